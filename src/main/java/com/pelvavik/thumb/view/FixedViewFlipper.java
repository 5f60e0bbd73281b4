/*
 * A ViewFlipper that, once a Handler is set, turns touch gestures into messages for that handler
 * and skips the ViewFlipper's own touch handling. A press cancels any pending auto-play message. A
 * horizontal drag beyond 45 pixels sends one swipe message. A release either reports a click, when
 * the finger moved less than 6 pixels, or re-arms auto-play after 5000 ms. The down point and the
 * mIsUp flag carry state across the touch phases, so each gesture yields at most one swipe or
 * click.
 */
package com.pelvavik.thumb.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.pelvavik.thumb.utils.LogHelper;

public class FixedViewFlipper extends ViewFlipper {
	private final static String TAG = "FixedViewFlipper";
	private float mDownX = 0, mDownY = 0, mMoveX = 0, mUpX = 0, mUpY = 0;
	/**
	 * Becomes true once the gesture has produced a swipe or has ended, which blocks further swipes
	 * and the click check until the next ACTION_DOWN.
	 */
	private boolean mIsUp = false;
	private Handler mHandler;
	
	public FixedViewFlipper(Context context) {
		super(context);
	}

	public FixedViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * While no handler is set, onTouchEvent passes every event to ViewFlipper unchanged.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		int sdkVersion = Build.VERSION.SDK_INT;
		// On this branch an IllegalArgumentException from the parent's detach is caught, and the
		// finally block stops flipping whether or not it was thrown.
		if (sdkVersion >= 7) {
			try {
				super.onDetachedFromWindow();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {				
				super.stopFlipping();
			}
		} else {
			super.onDetachedFromWindow();
		}
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		LogHelper.i(TAG, "onInterceptTouchEvent, action: " + ev.getAction());
		return super.onInterceptTouchEvent(ev);
	}
	
	// Message codes handled by the owner's handler:
	// 24577 show next / auto play, 24578 swipe to next, 24579 swipe to previous, 24580 click
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true while a handler is set keeps the MOVE and UP events of the gesture coming
		// to this view.
		boolean ret = true;
		if (mHandler == null) {
			ret = super.onTouchEvent(event);
		} else {
			int action = event.getAction();
			LogHelper.i(TAG, "onTouch, action: " + action);
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				if (mHandler.hasMessages(24577)) {
					// 首先停止自动轮播
					mHandler.removeMessages(24577);
				}
				mIsUp = false;
				mDownX = event.getX();
				mDownY = event.getY();
	
				break;
			}
	
			// 相对左x 跳动的距离
			case MotionEvent.ACTION_MOVE: {
				mMoveX = event.getX();
				// 监听滑动的距离，左右滑动
				if ((mMoveX - mDownX) > 45) {
					if (!mIsUp) {
						mHandler.sendEmptyMessage(24579);
						mIsUp = true;
						mDownX = mMoveX;
					}
				} else if ((mMoveX - mDownX) < -45) {
					if(!mIsUp) {
						mHandler.sendEmptyMessage(24578);
						mIsUp = true;
						mDownX = mMoveX;
					}
				}
				break;
			}
	
			// CANCEL falls through to UP, so an interrupted gesture is judged like a release.
			case MotionEvent.ACTION_CANCEL:
	
			case MotionEvent.ACTION_UP:
				mUpX = event.getX();
				mUpY = event.getY();
				if (!mIsUp && isClick()) {
					mHandler.sendEmptyMessage(24580);
				} else {
					mIsUp = true;
				}
				// 在允许轮播的条件下启动轮播
				if(!mHandler.hasMessages(24577)) {					
					mHandler.sendEmptyMessageDelayed(
							24577, 5000);
				}
	
				break;
			}
		}		
		return ret;
	}
	
	/**
	 * Uses the straight-line distance from down to up. For example, a release 3 px right and 4 px
	 * below the press gives 5, which is under 6, so it counts as a click.
	 */
	private boolean isClick() {
		boolean ret = false;
		float tempX = mUpX - mDownX;
		float tempY = mUpY - mDownY ;
		float result = (float) Math.sqrt(tempX * tempX + tempY * tempY);
		LogHelper.i(TAG, "isClick, result: " + result);
		if (result < 6) {
			ret = true;
		}
		return ret;
	}
}
