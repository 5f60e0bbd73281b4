/*
 * Checks the HTML5 games page and the VR screens against the test server. The web view must load
 * the server's /h5/index.html and hand link clicks to the in-app browser. The VR tab, the VR news
 * layout and the VR games list must each fill with ten rows, and a tapped position must open the
 * right detail screen.
 */
package com.pelvavik.thumb.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.HTML5GamesActivity;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.TabVRActivity;
import com.pelvavik.thumb.activity.VRGamesActivity;
import com.pelvavik.thumb.activity.VideoBetaDetailActivity;
import com.pelvavik.thumb.activity.WebpageBrowserActivity;
import com.pelvavik.thumb.activity.layout.VRGamesLayout;
import com.pelvavik.thumb.activity.layout.VRNewsLayout;
import com.pelvavik.thumb.activity.layout.VRVideoLayout;
import com.pelvavik.thumb.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Html5AndVrTest extends GamesTest {

	@Test
	public void html5PageComesFromTheServerAndLinksOpenTheBrowser() {
		Activity a = Robolectric.buildActivity(HTML5GamesActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.browserWebview);
		// The page URL is set after setup, so the test waits until the shadow records a load.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(server.url() + "/h5/index.html", shadowOf(web).getLastLoadedUrl());

		String link = "http://www.gamesite.example/h5/game1.html";
		// Calls the page's WebViewClient as a link tap would; the link must open
		// WebpageBrowserActivity with the fixed title instead of loading in place.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		Intent open = nextStarted(a);
		assertEquals(WebpageBrowserActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(link, open.getStringExtra("browser_url"));
		assertEquals("免下载小游戏", open.getStringExtra("browser_title"));
	}

	@Test
	public void vrTabShowsGamesAndVideos() {
		Activity a = Robolectric.buildActivity(TabVRActivity.class).setup().get();
		VRGamesLayout games = find(a, VRGamesLayout.class);
		ListView list = (ListView) games.findViewById(R.id.game_listview_news);
		waitFor(() -> rowCount(list) == 10);
		assertEquals("星际远征", rows(list, R.id.game_title).get(0));
		// Position 2, with no view, is expected to open game 1003.
		list.performItemClick(null, 2, 2);
		assertEquals("1003", nextStarted(a).getStringExtra("aid"));

		// Switching to the video tab by its label makes VRVideoLayout load its grid.
		withText(a, "VR视频").performClick();
		VRVideoLayout videos = find(a, VRVideoLayout.class);
		GridView grid = (GridView) videos.findViewById(R.id.img_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		// Grid cell 4 must open the video detail for 6104.
		grid.performItemClick(null, 4, 4);
		Intent v = nextStarted(a);
		assertEquals(VideoBetaDetailActivity.class.getName(), v.getComponent().getClassName());
		assertEquals("6104", v.getStringExtra("aid"));
	}

	@Test
	public void vrNewsLayoutListsTheVrNews() {
		Activity a = Robolectric.buildActivity(TabVRActivity.class).setup().get();
		// The news layout is built by hand, and pageSelected is called to make it load, as
		// selecting its page would.
		VRNewsLayout news = new VRNewsLayout(a);
		news.pageSelected();
		ListView list = (ListView) news.findViewById(R.id.Lv_news);
		waitFor(() -> rowCount(list) == 10);
	}

	@Test
	public void vrGamesScreenListsTheSameGames() {
		Activity a = Robolectric.buildActivity(VRGamesActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.Lv_vr_games);
		waitFor(() -> rowCount(list) == 10);
		// Reports the whole list as visible so that it asks for the next page; the 10 rows grow to
		// 13 and the last is 阴阳师.
		list.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		waitFor(() -> rowCount(list) == 13);
		assertEquals("阴阳师", rows(list, R.id.game_title).get(12));
		// Position 1 must open game 1001 in MyGameDetailActivity.
		list.performItemClick(null, 1, 1);
		Intent d = nextStarted(a);
		assertEquals(MyGameDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals("1001", d.getStringExtra("aid"));
	}
}
