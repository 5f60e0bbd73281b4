/*
 * Provides the shared setup and helpers for the home tests. Before each test, TabHostSupport
 * allows embedded activities so that MainActivity can host its tabs. home() fetches the home tab
 * from the host's LocalActivityManager by its tag. rows() counts data rows only, and drag() plays
 * one finger gesture on a view.
 */
package com.pelvavik.thumb.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.TabHostSupport;
import com.pelvavik.thumb.activity.MainActivity;
import com.pelvavik.thumb.activity.TabHomeActivity;

import org.junit.Before;

/** The tab host started as the launcher starts it, with the home tab in front. */
abstract class HomeTestBase extends ServerTest {

	@Before
	public void host() {
		TabHostSupport.allowEmbeddedActivities();
	}

	static TabHomeActivity home(MainActivity main) {
		// "home" is the tag the home tab is registered under; the cast fails if a different
		// activity sits there.
		return (TabHomeActivity) main.getLocalActivityManager().getActivity("home");
	}

	/** Rows of a list, without its own header(s) and footers. */
	static int rows(ListView list) {
		// For example, 11 items with one footer and no header count as 10 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger from (x, y) to (x + dx, y + dy). */
	static void drag(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// Events come 50 ms apart, with the move split into two halves so the view sees a steady
		// movement; with dx and dy both 0 the gesture is a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
