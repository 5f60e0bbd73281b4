/*
 * Tests the category tab and the category detail screen against the stub server. The tab lists
 * four categories, and a click opens CategoryDetailActivity with the category's title and gametype
 * as extras. That screen lists six games: a row opens the game detail, and a row's download button
 * queues a download. Other cases swap the stub's category route for a non-JSON reply or an empty
 * result and restore the saved route in finally. The last case feeds a failed reply to a
 * pull-to-refresh and checks that the spinner stops.
 */
package com.pelvavik.thumb.games;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.CategoryDetailActivity;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.TabGameCategoryActivity;
import com.pelvavik.thumb.stub.StubServer;
import com.pelvavik.thumb.view.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CategoryTest extends GamesTest {

	@Test
	public void categoryOpensItsGamesAndAGameItsDetail() {
		Activity tab = Robolectric.buildActivity(TabGameCategoryActivity.class).setup().get();
		ListView cats = (ListView) tab.findViewById(R.id.game_listview_news);
		waitFor(() -> rowCount(cats) == 4);
		assertEquals(Arrays.asList("动作冒险", "休闲益智", "角色扮演", "赛车竞速"), rows(cats, R.id.mygame_category_typename));

		// Position 2 is the third category; its name and its gametype "3" are what the detail
		// intent carries.
		cats.performItemClick(null, 2, 2);
		Intent open = nextStarted(tab);
		assertEquals(CategoryDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("角色扮演", open.getStringExtra("title"));
		assertEquals("3", open.getStringExtra("gametype"));

		Activity games = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
		ListView list = (ListView) games.findViewById(R.id.category_detail_listview);
		waitFor(() -> rowCount(list) == 6);
		assertEquals(Arrays.asList("极速狂飙", "植物守卫战", "梦幻西游", "地铁跑酷", "火影忍者", "全民枪战"),
				rows(list, R.id.game_title));
		// Item-click positions count the list's header rows, whereas download() below takes a row
		// index that skips them.
		list.performItemClick(null, 1, 1);
		Intent detail = nextStarted(games);
		assertEquals(MyGameDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("aid"));

		// Row 5 is the sixth game, and tapping its button queues aid 1023 through the download
		// service.
		download(list, 5);
		assertEquals("1023", queued().aid);
	}

	@Test
	public void aReplyThatIsNotJsonShowsTheRetryViewAndARetryLoads() throws Exception {
		// With two arguments, server.api returns the current route, saved here so the finally
		// block can put it back.
		StubServer.Route real = server.api("game", "category");
		server.api("game", "category", r -> "<html>502 Bad Gateway</html>");
		Activity tab;
		try {
			tab = Robolectric.buildActivity(TabGameCategoryActivity.class).setup().get();
			final View retry = tab.findViewById(R.id.network_unavaliable);
			waitFor(() -> retry.getVisibility() == View.VISIBLE);
			// A reply that is not JSON ends loading and shows the retry view instead of rows.
			assertEquals(View.GONE, tab.findViewById(R.id.loading).getVisibility());
		} finally {
			server.api("game", "category", real);
		}
		// The real route is restored by now, so a click on the retry view loads the four
		// categories again.
		tab.findViewById(R.id.network_unavaliable).performClick();
		ListView cats = (ListView) tab.findViewById(R.id.game_listview_news);
		waitFor(() -> rowCount(cats) == 4);
	}

	@Test
	public void anEmptyCategoryListLoadsAsNoRows() {
		StubServer.Route real = server.api("game", "category");
		// An empty result array still counts as a successful load: the loading view goes away and
		// the list has zero rows.
		server.api("game", "category", r -> "{\"result\":[]}");
		try {
			final Activity tab = Robolectric.buildActivity(TabGameCategoryActivity.class).setup().get();
			waitFor(() -> tab.findViewById(R.id.loading).getVisibility() == View.GONE);
			assertEquals(0, rowCount((ListView) tab.findViewById(R.id.game_listview_news)));
		} finally {
			server.api("game", "category", real);
		}
	}

	@Test
	public void aFailedRefreshEndsItsSpinner() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
				.putExtra("title", "角色扮演").putExtra("gametype", "3");
		Activity games = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) games.findViewById(R.id.category_detail_listview);
		// The first load must finish before the refresh, so that the refresh is the only request
		// that meets the failing route.
		waitFor(() -> rowCount(list) == 6);
		final View spinner = list.findViewById(R.id.head_progressBar);
		StubServer.Route real = server.api("game", "categorygames");
		server.api("game", "categorygames", r -> "<html>502 Bad Gateway</html>");
		try {
			// Before the drag, the list is told its first visible item is 0. The touch sequence
			// then pulls 2000 pixels down and releases.
			list.onScroll(list, 0, 1, list.getCount());
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 2000, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 2000, 0));
			// The spinner is visible right after the release, so a refresh really started; the
			// failed reply must then hide it.
			assertEquals(View.VISIBLE, spinner.getVisibility());
			waitFor(() -> spinner.getVisibility() == View.GONE);
		} finally {
			server.api("game", "categorygames", real);
		}
	}
}
