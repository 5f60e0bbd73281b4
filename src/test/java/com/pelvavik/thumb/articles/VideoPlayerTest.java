/*
 * Plays an MP4 in WebVideoPlayerActivity under Robolectric's ShadowMediaPlayer and steps through
 * its controls in a single test: play and pause, five-second skips, seeking, volume and brightness
 * gestures, sharing and completion. The media player is private, so player() reads it by
 * reflection each time. It stays null until the activity creates it after the surface appears.
 * Each seek leaves the shadow player out of STARTED for a while, so the test waits for STARTED
 * again before reading the position. All the steps share that one player and its state, so their
 * order matters.
 */
package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.ShareActivity;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.media.WebItem;
import com.pelvavik.thumb.media.WebVideoPlayerActivity;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.view.seekbar.VerticalSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The native player plays an article's MP4 behind the site's redirect, with its controls. */
public class VideoPlayerTest extends ServerTest {

	/**
	 * Assigned in the test before player() or drag are called; both read through it.
	 */
	private WebVideoPlayerActivity a;

	private MediaPlayer player() {
		// Reads the activity's field named mediaPlayer by reflection; renaming that field breaks
		// this helper at run time, not at compile time.
		return ReflectionHelpers.getField(a, "mediaPlayer");
	}

	/**
	 * Sends a down, a move 500 ms later and an up at 600 ms, all at x 10, so the swipe is
	 * vertical; a toY smaller than fromY is an upward drag.
	 */
	private void drag(int viewId, float fromY, float toY) {
		View v = a.findViewById(viewId);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void playsTheRedirectedVideoWithItsControls() {
		// The video host answers the site's address with a redirect; the player opens where it leads.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/6001.mp4"), new MediaInfo(60000, 0));
		WebItem item = new WebItem();
		item.setUri("http://www.gamesite.example/v/6001.mp4");
		item.setAlbumTitle("星际远征实机演示");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebVideoPlayerActivity.class);
		intent.putExtra("webItem", item);
		intent.putExtra("type", 1);
		a = Robolectric.buildActivity(WebVideoPlayerActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) a.findViewById(R.id.videoPalyer_sysDecode_surfaceView);
		// The fake surface holder does not announce a surface on its own, so each registered
		// surfaceCreated callback is called by hand; the wait for a started player depends on
		// this.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
		waitFor(() -> player() != null && shadowOf(player()).getState() == State.STARTED);
		ShadowMediaPlayer shadow = shadowOf(player());
		// The player's source is the redirected address, while the server log shows that the
		// item's own path was the one requested.
		assertEquals(DataSource.toDataSource(server.url() + "/files/6001.mp4"), shadow.getDataSource());
		assertTrue(server.log.toString().contains("/v/6001.mp4"));
		assertEquals(View.GONE, a.findViewById(R.id.videoPlayer_loadingLayout).getVisibility());
		SeekBar seekBar = (SeekBar) a.findViewById(R.id.videoPlayer_ctrlbar_seekbar);
		assertEquals(60000, seekBar.getMax());
		// The bar's max equals the registered 60000 ms duration, so its progress counts in
		// milliseconds.
		assertEquals(MyTextUtils.getStringTime(60000), ((TextView) a.findViewById(R.id.videoPlayer_durationTime)).getText().toString());

		// Play / pause.
		ImageView playPause = (ImageView) a.findViewById(R.id.videoPlayer_ctrlbar_playpause);
		playPause.performClick();
		assertEquals(State.PAUSED, shadow.getState());
		assertEquals(R.drawable.movie_ctrlbar_btn_play_selector, shadowOf(playPause.getDrawable()).getCreatedFromResId());
		playPause.performClick();
		assertEquals(State.STARTED, shadow.getState());

		// Five seconds forward and back; playing again once the seek completes.
		a.findViewById(R.id.videoPlayer_ctrlbar_foreward).performClick();
		waitFor(() -> shadow.getState() == State.STARTED);
		// The third argument is a 500 ms tolerance for time played between the seek and the read.
		assertEquals(5000, player().getCurrentPosition(), 500);
		a.findViewById(R.id.videoPlayer_ctrlbar_backward).performClick();
		waitFor(() -> shadow.getState() == State.STARTED);
		assertEquals(0, player().getCurrentPosition(), 500);

		// A drag of the progress bar to the very end seeks to five seconds before it.
		seekBar.setProgress(59500);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		waitFor(() -> shadow.getState() == State.STARTED);
		assertEquals(55000, player().getCurrentPosition(), 500);

		// An upward drag on the right half raises the music volume; a downward one on the left half
		// dims the screen.
		VerticalSeekBar volume = (VerticalSeekBar) a.findViewById(R.id.vsb_right_volume);
		drag(R.id.videoPlayer_ctrlbar_gesture_right, 200, 150);
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// After a 50-pixel upward drag, the on-screen bar and the STREAM_MUSIC volume both read 5,
		// so the bar mirrors the audio manager.
		assertEquals(5, volume.getProgress());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, volume.getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// One volume-up key press adds one step, taking the bar from 5 to 6.
		assertEquals(6, volume.getProgress());
		VerticalSeekBar light = (VerticalSeekBar) a.findViewById(R.id.vsb_left_light);
		int before = light.getProgress();
		drag(R.id.videoPlayer_ctrlbar_gesture_left, 170, 200);
		// A 30-pixel downward drag on the left half lowers the brightness bar by 20 from wherever
		// it started.
		assertEquals(before - 20, light.getProgress());
		// The window brightness is the bar's progress over 100; for example, progress 50 gives
		// 0.5. The 0.001 tolerance absorbs float rounding.
		assertEquals(light.getProgress() / 100f, a.getWindow().getAttributes().screenBrightness, 0.001f);

		// Share pauses and hands the video to the share screen.
		a.findViewById(R.id.videoPlayer_ctrlbar_share).performClick();
		assertEquals(State.PAUSED, shadow.getState());
		// Picking that item in the latest dialog starts ShareActivity. Its ShareItem carries the
		// item's original address, not the redirect target.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_popup_item_sina).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		ShareItem shared = (ShareItem) share.getSerializableExtra("shareItem");
		assertEquals("http://www.gamesite.example/v/6001.mp4", shared.videoUrl);
		assertEquals(5, shared.shareChannel);
		assertEquals(3, shared.type);

		// The end of the video closes the player.
		shadow.invokeCompletionListener();
		waitFor(() -> a.isFinishing());
	}
}
