/*
 * Shared helpers for the game-browsing tests, built on ServerTest. They read list rows the way the
 * adapter renders them, search the view tree by text or by class, read the next started activity
 * or queued download, and tap a row's download button. onWifi runs before every test, so queueing
 * never meets the mobile-network checks.
 */
package com.pelvavik.thumb.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.ServerTest;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the game browsing tests: rows as the lists show them.
 */
public abstract class GamesTest extends ServerTest {

	/** The texts of one view id in every row of a list, built as the list builds them. */
	static List<String> rows(ListView list, int textId) {
		// Rows are rendered by asking the adapter for fresh views with no view to reuse, so rows
		// that are not on screen are included too.
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		if (a == null) {
			return out;
		}
		// Header and footer positions are skipped. For example, one header, six games and one
		// footer give a count of 8, and the loop covers positions 1 to 6.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			View row = a.getView(i, null, list);
			out.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return out;
	}

	static int rowCount(ListView list) {
		ListAdapter a = list.getAdapter();
		// Same arithmetic as rows(): 8 - 1 - 1 gives 6 rows, and a list without an adapter counts
		// as empty.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The first view under root showing this text (a tab button, a dialog button). */
	static View withText(View root, String t) {
		// Searches depth first in child order, and the whole text must match exactly.
		if (root instanceof TextView && t.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = withText(g.getChildAt(i), t);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static View withText(Activity a, String t) {
		return withText(a.getWindow().getDecorView(), t);
	}

	/** The first view under root of this class (a page of a pager). */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> type) {
		// Searches depth first like withText, and isInstance lets a subclass of type match.
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				T v = find(g.getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static <T extends View> T find(Activity a, Class<T> type) {
		return find(a.getWindow().getDecorView(), type);
	}

	/**
	 * Waits until the application's start has run its own walk over the rank list's pages (it
	 * moves the same page cursor the rank tab reads), as it has by the time a user opens the tab;
	 * its end is the sticky upgrade-count broadcast.
	 */
	static void appStarted() {
		final android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		final android.content.IntentFilter done = new android.content.IntentFilter("com.pelvavik.thumb.action.UPGRADE_NUMBER");
		// registerReceiver with a null receiver returns the current sticky intent for the filter,
		// or null, so this polls until the broadcast has been sent.
		waitFor(() -> app.registerReceiver(null, done) != null);
	}

	/** The item of the next download the app hands to its download service (waits for it). */
	static com.pelvavik.thumb.download.DownloadItem queued() {
		// A one-element array lets the lambda hand back what it found, since a lambda cannot
		// assign a local variable.
		final com.pelvavik.thumb.download.DownloadItem[] d = new com.pelvavik.thumb.download.DownloadItem[1];
		// Each poll takes one started service intent off the recorded queue, so waiting here
		// consumes it.
		waitFor(() -> (d[0] = nextQueued()) != null);
		return d[0];
	}

	private static com.pelvavik.thumb.download.DownloadItem nextQueued() {
		Intent it = nextService();
		return it == null ? null
				: ((com.pelvavik.thumb.download.DownloadJob) it.getSerializableExtra("stormDownloadTaskKey")).downloadItem;
	}

	/** The phone on Wi-Fi, where the app queues downloads without asking. */
	@org.junit.Before
	public void onWifi() {
		setNetwork(android.net.ConnectivityManager.TYPE_WIFI);
	}

	/** Taps the download button of a list's row (0 = first row). */
	static void download(ListView list, int row) {
		// The row index is offset by the header count and the row is rendered fresh; idling the
		// main looper then runs any work the click posted.
		View v = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		v.findViewById(com.pelvavik.thumb.R.id.game_download).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
