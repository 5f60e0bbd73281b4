/*
 * Starts the tab host and drives the home tab's recommend, topics and news pages through their
 * ListViews. Rows are counted without header and footer views. The last page is reached by
 * scrolling, as a finger would, until the final row shows, which makes the list load more. Each
 * test then opens a row and checks the activity and extras it starts. The topics test also taps
 * the iOS-ports and must-have entries in the page's header.
 */
package com.pelvavik.thumb.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ArticleDetailActivity;
import com.pelvavik.thumb.activity.GameProjectDetailActivity;
import com.pelvavik.thumb.activity.HotAppsActivity;
import com.pelvavik.thumb.activity.IosRemovalActivity;
import com.pelvavik.thumb.activity.MainActivity;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.TabHomeActivity;

import org.junit.Test;

/** Jobs 5-7: the home screen's recommend, topics and news pages. */
public class HomeListsTest extends HomeTestBase {

	/** Scrolls a list by a finger's moves to its last row, which asks its OnLoadListener for more. */
	private static void scrollToEnd(ListView list) {
		// Scrolling does nothing until rows are laid out, so this waits for the first children.
		waitFor(() -> list.getChildCount() > 0);
		// At most 40 half-height steps, so a list that stops moving ends the loop; it stops once
		// the last row is visible.
		for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
	}

	@Test
	public void recommendPagesRefreshesAndOpensTheGame() {
		MainActivity main = startTabHost();
		TabHomeActivity home = home(main);
		final ListView list = (ListView) home.findViewById(R.id.game_listview_news);
		waitFor(() -> rows(list) == 10);
		assertEquals(1, list.getFooterViewsCount());

		scrollToEnd(list);
		// The second page adds only 4 rows (14 - 10), which ends the list and removes the footer.
		waitFor(() -> rows(list) == 14);
		assertEquals(0, list.getFooterViewsCount());

		// pulled down from the top, the list reloads its first page
		for (int i = 0; i < 40 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		// One more full-height scroll up at the top, then a 400-pixel downward drag from y=10,
		// makes the pull that reloads page one.
		list.scrollListBy(-list.getHeight());
		drag(list, 50, 10, 0, 400);
		waitFor(() -> rows(list) == 10);

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent game = started();
		assertEquals(MyGameDetailActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("1003", game.getStringExtra("aid"));
	}

	@Test
	public void topicsShowTheirHeaderAndOpenTheTopic() {
		TabHomeActivity home = home(startTabHost());
		// The page switches have plain numeric ids: 1 opens the topics page and, below, 2 opens
		// the news page.
		home.findViewById(1).performClick();
		final ListView list = (ListView) home.findViewById(R.id.gametopic_listview);
		waitFor(() -> rows(list) == 2);

		tap(home.findViewById(R.id.special_ios));
		Intent ios = started();
		assertEquals(IosRemovalActivity.class.getName(), ios.getComponent().getClassName());
		assertEquals("iosramoval", ios.getStringExtra("typefrom"));
		tap(home.findViewById(R.id.special_must));
		assertEquals(HotAppsActivity.class.getName(), started().getComponent().getClassName());

		// Position 2 opens topic 9001, the one that TopicAndHotAppsTest loads.
		list.performItemClick(null, 2, 2);
		Intent topic = started();
		assertEquals(GameProjectDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("9001", topic.getStringExtra("aid"));
		assertEquals("经典三国游戏专题", topic.getStringExtra("title"));
	}

	@Test
	public void newsPagesToTheEndAndOpensTheArticle() {
		TabHomeActivity home = home(startTabHost());
		home.findViewById(2).performClick();
		final ListView list = (ListView) home.findViewById(R.id.Lv_news);
		waitFor(() -> rows(list) == 10);
		assertEquals(1, list.getFooterViewsCount());

		scrollToEnd(list);
		// 12 rows are all the server has (10 + 2), so the second page is the last.
		waitFor(() -> rows(list) == 12);
		// all the server's news are shown: the loading footer goes
		assertEquals(0, list.getFooterViewsCount());

		list.performItemClick(null, 1, 1);
		Intent article = started();
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
	}
}
