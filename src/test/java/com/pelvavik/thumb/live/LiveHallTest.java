/*
 * Opens the live module's MainActivity and reads its ExpandableListView through texts(). texts()
 * walks every adapter row depth-first and collects the visible TextView texts in order, so checks
 * can compare sections and anchors by index. The tests cover opening the hall from the home title
 * button, the pull-to-refresh header driven by synthetic touch events, recreation, and a fetch
 * failed through the server's state map followed by a retry. activity and list are set by openHall
 * or inline, and the helpers read them.
 */
package com.pelvavik.thumb.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravevex.live.R;
import com.bravevex.live.activity.MainActivity;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.TabHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The live hall, its refresh, and a failed fetch with its retry. */
public class LiveHallTest extends ServerTest {

	private MainActivity activity;
	private ExpandableListView list;

	/**
	 * Builds a fully started activity and caches its list; texts() needs this to have run first.
	 */
	private void openHall() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ExpandableListView) activity.findViewById(R.id.lv_content);
	}

	/** Every text the list shows, row by row (headers, sections, anchors). */
	private List<String> texts() {
		List<String> out = new ArrayList<String>();
		// The adapter counts the header rows as well as the hall's rows, so the indexes include
		// the pull header at 0.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes every row freshly inflated, so rows off screen are read too
			// and no view is reused.
			collect(adapter.getView(i, null, list), out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Visibility is checked only on the TextView itself: a hidden TextView is skipped, but a
		// visible one inside a gone layout is still collected.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void hallShowsNonEmptySectionsWithAnchorsAndAds() {
		// the home screen's title button opens the live module
		TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		home.findViewById(com.pelvavik.thumb.R.id.titleSave).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		list = (ExpandableListView) activity.findViewById(R.id.lv_content);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.l_loadingview).getVisibility());
		List<String> texts = texts();
		// sections in order, the anchors of each by viewers, the ads above
		assertTrue(texts.contains("新主播招募中"));
		assertTrue(texts.indexOf("周末歌会") < texts.indexOf("风云榜"));
		// Starting at the section title come the first anchor's name and viewer count, then the
		// second's, with the higher count (4520) before the lower (3210), then two more texts.
		assertEquals(List.of("风云榜", "大卫", "4520人在看", "小鹿", "3210人在看", "推荐", "小鹿"),
				texts.subList(texts.indexOf("风云榜"), texts.indexOf("风云榜") + 7));
		assertTrue(texts.indexOf("热火") > texts.indexOf("女神"));
		assertFalse("the empty section is left out", texts.contains("搞笑"));
	}

	@Test
	public void pullRefreshesTheHall() {
		openHall();
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// The request count is taken before the pull, so the later greater-than check proves that
		// the pull made a new request.
		int before = requests("/api/mainpage.php");
		// the list's first header is the pull-to-refresh header
		TextView label = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.pull_to_refresh_yy_text);
		assertEquals("下拉刷新", label.getText().toString());
		// at rest the header takes no room above the hall
		final View header = list.getChildAt(0);
		assertEquals(0, header.getHeight());

		// All events share the down time t and step 50 ms apart; y moves 10, then 100, then 400, a
		// drag far enough for the label to switch to its release text.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		assertEquals("释放更新", label.getText().toString());
		waitFor(() -> header.getHeight() > 0);
		// Releasing while the release label shows starts loading, and the label changes at once.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		assertEquals("加载中", label.getText().toString());

		// The label returns to its first text once the load ends; the header then collapses back
		// to a height of 0.
		waitFor(() -> "下拉刷新".equals(label.getText().toString()));
		assertTrue(requests("/api/mainpage.php") > before);
		waitFor(() -> header.getHeight() == 0);
		assertTrue(texts().contains("风云榜"));
	}

	@Test
	public void aRecreatedScreenHoldsOneHall() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.recreate();
		// After recreate, the fragment container must hold exactly one child, not a second hall
		// added on top of the restored one.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.live_fragment)).getChildCount());
	}

	@Test
	public void failedFetchShowsRetryAndRetryFetchesAgain() {
		// Set before openHall so the first fetch fails; removed in finally so the retry, and any
		// later test, reach a working server even if the wait throws.
		server.state.put("live.down", Boolean.TRUE);
		View retry;
		try {
			openHall();
			retry = activity.findViewById(R.id.l_retryview);
			// A final copy is made for the lambda, because retry is assigned inside the try and
			// read after it.
			final View r = retry;
			waitFor(() -> r.getVisibility() == View.VISIBLE);
		} finally {
			server.state.remove("live.down");
		}
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.l_loadingview).getVisibility());

		retry.performClick();
		// Right after the click, the loading view is shown and the retry view hidden, before the
		// new fetch ends.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.l_loadingview).getVisibility());
		assertEquals(View.GONE, retry.getVisibility());
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertTrue(texts().contains("大卫"));
	}
}
