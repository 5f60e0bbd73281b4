package com.pelvavik.thumb.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.TabHostSupport;
import com.pelvavik.thumb.activity.MainActivity;
import com.pelvavik.thumb.activity.TabHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tab host started as the launcher starts it, with the home tab in front. */
abstract class HomeTestBase extends ServerTest {

	@Before
	public void host() {
		TabHostSupport.allowEmbeddedActivities();
	}

	/** Tab hosts a test started; closed after it, so no later test finds a shell running. */
	private static final List<ActivityController<MainActivity>> hosts = new ArrayList<ActivityController<MainActivity>>();

	@After
	public void closeTabHosts() {
		for (ActivityController<MainActivity> host : hosts) {
			host.pause().stop().destroy();
		}
		hosts.clear();
	}

	static MainActivity startTabHost(Intent intent) {
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class, intent).setup();
		hosts.add(host);
		return host.get();
	}

	static MainActivity startTabHost() {
		return startTabHost(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	static TabHomeActivity home(MainActivity main) {
		return (TabHomeActivity) main.getLocalActivityManager().getActivity("home");
	}

	/** The next activity the app asked for. */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Rows of a list, without its own header(s) and footers. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger from (x, y) to (x + dx, y + dy). */
	static void drag(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
