/*
 * Base activity for playback screens. It listens for phone call state from onCreate to onDestroy
 * and passes ringing and idle to subclass hooks. Between onStart and onStop it takes over window
 * brightness, switching system auto brightness off and back on. Two touch listeners turn vertical
 * drags into progress values, 5 to 100 on the left and 0 to 15 on the right, which go to the
 * abstract update methods; short taps toggle the control bar. Timer tasks post the playback
 * position and network-flow ticks to a Handler once a second.
 */
package com.pelvavik.thumb.media;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.FileListItem;
import com.pelvavik.thumb.beans.media.Notice;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.view.seekbar.VerticalSeekBar;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BasePlayerActivity extends Activity {

	private static final String TAG = "BasePlayerActivity";

	public static final int NONE_GESTURE_CONTROL = 1;// 非上下拉手势控制
	public static final int GESTURE_CONTROL = 0;// 上下拉手势控制
	public static boolean IS_PLAY_FROM_MEMERY = false;
	protected static final int DELAY_MILLIS = 2000;
	protected static final int INTERVAL = 260;
	public static final boolean PLAY_START_TIME_FROM_LAST_TIME = true;
	public static final boolean PLAY_START_TIME_FROM_HEAD = false;

	/**
	 * These codes are matched against LocalConfig.getSensitivity; the middle code and any unknown
	 * code keep the 5 pixel default dead zone.
	 */
	private static final int SENSITIVITY_HIGH = 0;
	private static final int SENSITIVITY_MIDDLE = 1;
	private static final int SENSITIVITY_LOW = 2;
	private static final int SENSITIVITY_DEFAULT_VALUE = 5;

	private Notice m_Notice;
	private StormPhoneStateListener mPhoneStateListener;
	protected TelephonyManager telManager;
	protected AudioManager mAudioManager;
	private UpdatePlayTimeTask mUpdatePlayTimeTask;
	private MonitorNetworkFlowTask monitorNetworkFlowTask;// 播放中间监听网络流量变化
	/**
	 * Set only when this activity itself switched auto brightness off, so
	 * saveOriginalScreenBrightness switches it back on only in that case.
	 */
	private boolean isAutoBrightness = false;
	/**
	 * Brightness as a 0..1 fraction, either the value stored in LocalConfig or the system setting
	 * divided by 255.
	 */
	protected float mBrightness;
	/**
	 * Pixel height of the vertical seek bar; a drag over this full height moves left progress by
	 * 100 and right progress by 15.
	 */
	protected float mVbHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPhoneStateListener = new StormPhoneStateListener();
		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The listener registered here stays active until onDestroy unregisters it with
		// LISTEN_NONE.
		telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mVbHeight = getResources().getDimension(R.dimen.vertical_seekbar_height);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read in onStart and saved in onStop, so the brightness takeover covers exactly the
		// visible period.
		readOriginalScreenBrightness();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		saveOriginalScreenBrightness();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	protected synchronized void startUpdatePlayTimeTask(MediaPlayer mediaplayer, Handler handler) {
		startUpdatePlayTimeTask(mediaplayer, handler, 0);
	}

	/**
	 * Any running task is cancelled first, so at most one update task is held; it posts what 5050
	 * every 1000 ms, starting after delayTime ms.
	 */
	protected synchronized void startUpdatePlayTimeTask(MediaPlayer mediaplayer, Handler handler, int delayTime) {
		LogHelper.i(TAG, "startUpdatePlayTimeTask, ");
		stopUpdatePlayTimeTask();

		if (mUpdatePlayTimeTask == null) {
			mUpdatePlayTimeTask = new UpdatePlayTimeTask(mediaplayer, handler, 5050);
			Timer mbUpdateTimer = new Timer();
			mbUpdateTimer.schedule(mUpdatePlayTimeTask, delayTime, 1000);
		}
	}

	protected synchronized void stopUpdatePlayTimeTask() {
		try {
			if (mUpdatePlayTimeTask != null) {
				mUpdatePlayTimeTask.cancel();
				mUpdatePlayTimeTask = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "stopUpdatePlayTimeTask, ", e);
		}
	}

	/**
	 * Same pattern as the play-time task, posting what 5026 every 1000 ms starting at once.
	 */
	protected void startMonitorNetworkFlow(Handler handler) {
		stopMonitorNetworkFlow();

		if (monitorNetworkFlowTask == null) {
			monitorNetworkFlowTask = new MonitorNetworkFlowTask(handler, 5026);
			Timer mbUpdateTimer = new Timer();
			mbUpdateTimer.schedule(monitorNetworkFlowTask, 0, 1000);
		}
	}

	protected void stopMonitorNetworkFlow() {
		if (monitorNetworkFlowTask != null) {
			monitorNetworkFlowTask.cancel();
			monitorNetworkFlowTask = null;
		}
	}

	protected void startNotice(String noticeText, Class<?> aClass) {
		m_Notice = Notice.getInstance(this);
		Intent intent = new Intent(this, aClass);
		// FLAG_UPDATE_CURRENT with request code 0 makes repeated calls update the same pending
		// intent instead of creating new ones.
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		m_Notice.setNotice(noticeText, pending);
	}

	protected void endNotice() {
		Notice.releaseInstance();
	}

	protected synchronized void doSaveSysToHistory(FileListItem fileBean, MediaPlayer mediaplayer, boolean isPlayToEnd) {
		if (fileBean == null || mediaplayer == null || mediaplayer == null) {
			return;
		}
		int currentPosition = 0;
		int totalDuration = 0;
		currentPosition = mediaplayer.getCurrentPosition();
		totalDuration = mediaplayer.getDuration();
	}

	protected abstract void callStateIdele();

	protected abstract void callStateRinging();

	// 横屏状态，底部导航条的onoff状态
	protected abstract void changeControlBarState();

	protected abstract void showLeftLayout();

	protected abstract void showRightLayout();

	protected abstract void removeLeftDismissMsg();

	protected abstract void removeRightDismissMsg();

	protected abstract void sendLeftDismissMsg();

	protected abstract void sendRightDismissMsg();

	protected final View.OnTouchListener onTouchLeftScreenListner = new View.OnTouchListener() {

		// These fields live in the single listener instance, so they carry state from ACTION_DOWN
		// to the MOVE and UP events of the same gesture.
		float downY = 0.0f;// 按下时记录当前Y坐标
		int original = 0;// 记录按下时SeekBar的当前进度
		MotionEvent down = null;
		MotionEvent up = null;
		Rect rect = new Rect();// 记录按钮的Rect

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down = MotionEvent.obtain(event);
				// 当初次按下时记录当前Y坐标和SeekBar的进度
				downY = event.getY();
				original = getLeftProgress();
				// The rect is taken from the view's bounds as reported by its parent; MOVE events
				// outside it are ignored.
				rect.left = v.getLeft();
				rect.right = v.getRight();
				rect.top = v.getTop();
				rect.bottom = v.getBottom();
				break;
			case MotionEvent.ACTION_MOVE:
				// 获取现在的Y坐标与初次按下时的Y坐标的差值
				// 如果x、y坐标不在当前Rect中，不做出反应
				float delY = downY - event.getY();
				if (rect.contains((int) event.getX(), (int) event.getY())) {
					// Dead zone: nothing happens until the finger has moved more than the
					// sensitivity threshold up or down from downY.
					if (delY > getSensitivity() || delY < -getSensitivity()) {
						showLeftLayout();

						// delY is downY minus current Y, so dragging up increases progress.
						// Example: mVbHeight 300 and delY 60 give move round(100*60/300) = 20;
						// original 40 gives index 60.
						int move = Math.round((100) * (delY) / (mVbHeight));
						int index = original + move;
						// Past a bound the anchor is reset to the current Y and the bound value,
						// so reversing direction responds at once instead of first undoing the
						// overshoot; the out-of-range index itself is still passed to
						// updateLeftProgress.
						if (index > 100) {
							downY = event.getY();
							original = 100;
						}
						if (index < 5) {
							downY = event.getY();
							original = 5;
						}
						updateLeftProgress(index);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// 记录Move结束时x、y坐标
				up = MotionEvent.obtain(event);
				// Only elapsed time decides a tap, so a drag that ends within 400 ms also toggles
				// the control bar.
				if (isConsiderTap(down, up)) {
					changeControlBarState();
				}
				// Both copies made with MotionEvent.obtain are recycled here, after their event
				// times have been read.
				recycleEvent(down, up);
				break;
			default:
				break;
			}
			return true;
		}
	};

	protected final VerticalSeekBar.OnSeekBarChangeListener onLeftSeekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
			LogHelper.i(TAG, "onProgressChanged, progress: " + progress);
			// Progress is floored at 5, so brightness never goes below 0.05; progress 3 gives 0.05
			// and progress 80 gives 0.8.
			int value = (progress <= 5) ? 5 : progress;
			float f = value / 100f;
			DeviceUtils.setScreenBrightness(BasePlayerActivity.this, f);
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			removeLeftDismissMsg();
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			sendLeftDismissMsg();
		}
	};

	protected abstract int getLeftProgress();

	protected final View.OnTouchListener onTouchRightScreenListener = new View.OnTouchListener() {

		float downY = 0.0f;// 按下时记录当前Y坐标
		int original = 0;// 记录按下时SeekBar的当前进度
		MotionEvent down = null;
		MotionEvent up = null;
		Rect rect = new Rect();// 记录按钮的Rect

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				down = MotionEvent.obtain(event);
				// 当初次按下时记录当前Y坐标和SeekBar的进度
				downY = event.getY();
				original = getRightProgress();
				// Unlike the left listener, the horizontal range starts at 0 and spans the view's
				// width, while top and bottom still come from the parent's coordinates.
				rect.left = 0;
				rect.right = v.getRight() - v.getLeft();
				rect.top = v.getTop();
				rect.bottom = v.getBottom();
				break;
			case MotionEvent.ACTION_MOVE:
				// 获取现在的Y坐标与初次按下时的Y坐标的差值
				// 如果x、y坐标不在当前Rect中，不做出反应
				if (rect.contains((int) event.getX(), (int) event.getY())) {
					float delY = downY - event.getY();
					if (delY > getSensitivity() || delY < -getSensitivity()) {
						showRightLayout();
						// Example: mVbHeight 300 and delY 100 give round(15*100/300) = 5 steps
						// added to the progress recorded at ACTION_DOWN.
						int move = Math.round((15) * (delY) / (mVbHeight));
						int index = original + move;

						if (index > 15) {
							downY = event.getY();
							original = 15;
						}
						if (index < 0) {
							downY = event.getY();
							original = 0;
						}
						updateRightProgress(index);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// 记录Move结束时x、y坐标
				up = MotionEvent.obtain(event);
				if (isConsiderTap(down, up)) {
					changeControlBarState();
				}
				recycleEvent(down, up);
				break;

			}
			return true;
		}
	};
	protected final VerticalSeekBar.OnSeekBarChangeListener onRightSeekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
			// Seek bar moves are forwarded unchanged, the same path a right-side drag takes.
			updateRightProgress(progress);
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			removeRightDismissMsg();
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			sendRightDismissMsg();
		}
	};

	protected abstract int getRightProgress();

	protected abstract void updateLeftProgress(int progress);

	protected abstract void updateRightProgress(int progress);

	private class StormPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 在通话结束的状态下
				callStateIdele();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 通话建立的状态下
				// The off-hook state is ignored; only ringing and the return to idle reach the
				// subclass.
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 想电话响起了的状态

				callStateRinging();

				break;
			}
		}
	}

	/**
	 * Posts the current position to the handler in a Bundle under "currentpositonmsgkey"; the
	 * value stays -1 when the player is null or getCurrentPosition throws.
	 */
	protected class UpdatePlayTimeTask extends TimerTask {
		int mmWhat = 0;
		Handler handler = null;
		MediaPlayer mediaPlayer; // FIXME 这里应该用弱引用

		public UpdatePlayTimeTask(MediaPlayer mediaplayer, Handler handler, int what) {
			mmWhat = what;
			this.handler = handler;
			this.mediaPlayer = mediaplayer;
		}

		@Override
		public void run() {
			int curpos = -1;
			try {
				if (mediaPlayer != null) {
					curpos = mediaPlayer.getCurrentPosition();
				}
			} catch (Exception e) {
				Log.e(TAG, "run, UpdatePlayTimeTask: ", e);
			}
			Bundle data = new Bundle();
			data.putInt("currentpositonmsgkey", curpos);
			HandlerUtils.sendMsg(handler, mmWhat, data);
		}
	}

	/**
	 * 播放过程中监听网络流量
	 * 
	 */
	protected class MonitorNetworkFlowTask extends TimerTask {
		int what = 0;
		Handler handler = null;

		public MonitorNetworkFlowTask(Handler handler, int what) {
			this.what = what;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Sends only the what code each tick; the receiving handler does the actual flow
			// check.
			HandlerUtils.sendMsg(handler, what);
		}
	}

	/**
	 * A stored value of -1.0 means none was saved; the system setting (0..255) is then scaled, for
	 * example 128 gives about 0.502, and the window brightness is left unchanged.
	 */
	private void readOriginalScreenBrightness() {
		if (DeviceUtils.isAutoBrightness(this)) {
			isAutoBrightness = true;
			DeviceUtils.stopAutoBrightness(this);
		}
		mBrightness = LocalConfig.getScreenBirghtness(this);
		if (mBrightness != -1.0f) {
			DeviceUtils.setScreenBrightness(this, mBrightness);
		} else {
			mBrightness = DeviceUtils.getSettingBrightness(this) / 255.0f;
		}
	}

	private void saveOriginalScreenBrightness() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// screenBrightness is -1 (BRIGHTNESS_OVERRIDE_NONE) if the window brightness was never
		// set, which readOriginalScreenBrightness treats as nothing stored.
		LocalConfig.setScreenBrightness(this, lp.screenBrightness);
		if (isAutoBrightness) {
			isAutoBrightness = false;
			DeviceUtils.startAutoBrightness(this);
		}
	}

	private void recycleEvent(MotionEvent down, MotionEvent up) {
		if (down != null) {
			down.recycle();
		}
		if (up != null) {
			up.recycle();
		}
	}

	private boolean isConsiderTap(MotionEvent down, MotionEvent up) {
		// Compares the event timestamps of the down and up copies; under 400 ms counts as a tap.
		return ((up.getEventTime() - down.getEventTime()) < 400);
	}

	/**
	 * Read from LocalConfig on every MOVE check; 3.75 pixels for high and 7.5 for low, so a
	 * smaller threshold reacts to shorter drags.
	 */
	private float getSensitivity() {
		float sensitivity = SENSITIVITY_DEFAULT_VALUE;
		switch (LocalConfig.getSensitivity(this)) {
		case SENSITIVITY_HIGH:
			sensitivity = 3.75f;
			break;
		case SENSITIVITY_MIDDLE:
			break;
		case SENSITIVITY_LOW:
			sensitivity = 7.5f;
			break;
		}
		return sensitivity;
	}

}
