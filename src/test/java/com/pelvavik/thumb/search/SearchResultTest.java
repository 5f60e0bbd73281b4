/*
 * Drives SearchHanziResultActivity under Robolectric against the test server that ServerTest
 * provides, relying on its waitFor, requests, setNetwork and nextService helpers. search builds
 * the activity from a keyword intent and keeps its list. rows reads the game items back out of the
 * adapter. scrollToEnd scrolls until the last row shows, idling the main looper so list callbacks
 * run. The tests cover several behaviours: 25 results arriving as 10, 10 and 5; one request per
 * page; a row tap opening the detail; a row's download button starting the download service; and a
 * search screen opened with no keyword.
 */
package com.pelvavik.thumb.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.SearchHanziResultActivity;
import com.pelvavik.thumb.activity.TabSearchActivity;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.dao.SearchDao;
import com.pelvavik.thumb.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Keyword results, paged to the end, rows opening the detail or downloading. */
public class SearchResultTest extends ServerTest {

	/**
	 * Set by search, or by hand in optionsMenuSearchWaitsForAKeyword; each test builds a fresh
	 * activity, so nothing carries over between tests.
	 */
	private SearchHanziResultActivity activity;
	private PullToRefreshListView list;

	private void search(String keyword) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, SearchHanziResultActivity.class).putExtra("keyword", keyword);
		// setup() takes the activity through create, start, resume and visible, so its views are
		// inflated and findViewById works as soon as this returns.
		activity = Robolectric.buildActivity(SearchHanziResultActivity.class, intent).setup().get();
		list = (PullToRefreshListView) activity.findViewById(R.id.search_result_pageview_linearlayout);
	}

	/**
	 * Gives only the games the adapter holds, in adapter order, so its indexes differ from list
	 * positions wherever the list puts other entries first.
	 */
	private List<MyGameOrderItem> rows() {
		List<MyGameOrderItem> out = new ArrayList<MyGameOrderItem>();
		ListAdapter adapter = list.getAdapter();
		// The adapter may still be null before the first page arrives; the null check then gives
		// an empty list, so waitFor conditions stay false instead of throwing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Items that are not MyGameOrderItem, null included, are skipped, so the count covers
			// games only and not the footer.
			if (adapter.getItem(i) instanceof MyGameOrderItem) {
				out.add((MyGameOrderItem) adapter.getItem(i));
			}
		}
		return out;
	}

	/** Shows the list's last row, as a user scrolling to the end does. */
	private void scrollToEnd() {
		// Waits for the first rows to be laid out, because until then getLastVisiblePosition says
		// nothing about how far the list has scrolled.
		waitFor(() -> list.getChildCount() > 0);
		// The step count is capped at getCount(), so the loop ends even if scrolling stops moving.
		// For example, 10 rows plus a footer stop after at most 11 steps, and earlier once the
		// last position is visible.
		for (int i = 0; i < list.getCount() && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
			// Idling after each step lets the scroll listener, and any page load it posts, run
			// before the next check.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void resultsLoadMoreAtTheEndUntilAllAreShownAndRowsOpenTheDetail() {
		search("中文版");
		// The first page holds 10 games, so the list is complete once ten rows are read back.
		waitFor(() -> rows().size() == 10);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		// While more pages remain, exactly one footer is attached below the rows.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("星际远征", rows().get(0).getTitle());

		// the end is reported on each scroll step; the page it asks for is asked for once
		int first = requests("gamekey=%E4%B8%AD%E6%96%87%E7%89%88");
		scrollToEnd();
		// Reports the end again by hand, with the current positions, while the next page is
		// already pending; the request count checked below shows this second signal does not ask
		// again.
		list.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
		waitFor(() -> rows().size() == 20);
		assertEquals(first + 1, requests("gamekey=%E4%B8%AD%E6%96%87%E7%89%88"));
		scrollToEnd();
		// The last page brings 5 more, for 25 in all: 10 plus 10 plus 5.
		waitFor(() -> rows().size() == 25);
		assertEquals("阴阳师", rows().get(24).getTitle());
		// all 25 shown: the footer goes and the end asks for no further page
		assertEquals(0, list.getFooterViewsCount());
		int asked = requests("gamekey=%E4%B8%AD%E6%96%87%E7%89%88");
		scrollToEnd();
		assertEquals(asked, requests("gamekey=%E4%B8%AD%E6%96%87%E7%89%88"));

		// The assertions pair list position 2 with rows().get(1), so the list counts one entry
		// ahead of the games that rows() skips.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyGameDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(rows().get(1).getAid(), detail.getStringExtra("aid"));
		assertEquals(rows().get(1).getUhash(), detail.getStringExtra("uhash"));
	}

	@Test
	public void rowDownloadButtonQueuesTheDownload() {
		// The network type is set before the search, so the download click below runs on Wi-Fi.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		search("忍者");
		waitFor(() -> rows().size() == 2);
		// Adapter position 1 gives the row for rows().get(0), as the assertion below shows; the
		// view is built directly rather than taken from the laid-out list.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.game_download).performClick();
		// Idling runs whatever the click posted to the main thread before the started service is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The download is handed over as a started service whose intent carries a DownloadJob
		// under the key stormDownloadTaskKey.
		Intent service = nextService();
		assertEquals(rows().get(0).getAid(),
				((com.pelvavik.thumb.download.DownloadJob) service.getSerializableExtra("stormDownloadTaskKey")).downloadItem.aid);
	}

	@Test
	public void optionsMenuSearchWaitsForAKeyword() {
		TabSearchActivity tab = Robolectric.buildActivity(TabSearchActivity.class).setup().get();
		// The tab's search menu item opens the result screen; the intent it starts is reused
		// below.
		shadowOf(tab).clickMenuItem(R.id.search);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		// Built from the tab's intent, which carries no keyword, so no search starts and the
		// loading view stays hidden.
		activity = Robolectric.buildActivity(SearchHanziResultActivity.class, intent).setup().get();
		list = (PullToRefreshListView) activity.findViewById(R.id.search_result_pageview_linearlayout);
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

		((EditText) activity.findViewById(R.id.search_result_textinput)).setText("忍者");
		// Searching from the result screen's own box loads the same two results as passing the
		// keyword in the intent.
		activity.findViewById(R.id.search_result).performClick();
		waitFor(() -> rows().size() == 2);
		assertEquals("水果忍者", rows().get(0).getTitle());
		// The typed keyword is saved as the newest search record, at index 0.
		assertEquals("忍者", new SearchDao(activity).getSearchRecord()[0]);
	}
}
