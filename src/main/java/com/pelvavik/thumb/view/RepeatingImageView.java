/*
 * Turns touches into clicks. A tap clicks once on release. A press held past 400 ms clicks every
 * 200 ms from then on, and does not click again on release.
 */
package com.pelvavik.thumb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose click fires once on a tap and again and again while it is held down.
 */
public class RepeatingImageView extends ImageView {

	private static final long FIRST_DELAY = 400;
	private static final long INTERVAL = 200;

	private int mRepeats;

	/**
	 * Posts itself again after each click, so it runs until removeCallbacks on release or cancel.
	 * A press held 900 ms clicks at 400, 600 and 800 ms.
	 */
	private final Runnable mRepeater = new Runnable() {
		@Override
		public void run() {
			mRepeats++;
			performClick();
			postDelayed(this, INTERVAL);
		}
	};

	public RepeatingImageView(Context context) {
		super(context);
	}

	public RepeatingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mRepeats = 0;
			setPressed(true);
			postDelayed(mRepeater, FIRST_DELAY);
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mRepeater);
			setPressed(false);
			// A count above zero means the held press has already clicked, so the release adds no
			// click. ACTION_DOWN resets the count for each press.
			if (mRepeats == 0) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mRepeater);
			setPressed(false);
			break;
		}
		// Returning true keeps the later UP and CANCEL events coming. super is never called, so
		// ImageView's own click handling does not run.
		return true;
	}
}
