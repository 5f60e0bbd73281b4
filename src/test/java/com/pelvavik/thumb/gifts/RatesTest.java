/*
 * Tests the rate list on the gift tab's second page and the rate detail screen, reusing
 * GiftCodesTest's list helpers. The list test lets the gift list load first, then switches tab by
 * clicking the title layout's second child and waits for the rate rows. The detail test checks the
 * platform rows and follows the event and gift links into the browser screen. It fetches the
 * address that screen loads to show the server answers, then shares through the dialog of the
 * title-bar button.
 */
package com.pelvavik.thumb.gifts;

import static com.pelvavik.thumb.gifts.GiftCodesTest.loadedList;
import static com.pelvavik.thumb.gifts.GiftCodesTest.rows;
import static com.pelvavik.thumb.gifts.GiftCodesTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.RateDetailActivity;
import com.pelvavik.thumb.activity.ShareActivity;
import com.pelvavik.thumb.activity.TabSendnumActivity;
import com.pelvavik.thumb.activity.WebpageBrowserActivity;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.view.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rate list (second page of the gift tab) and rate detail against the stand-in game site. */
public class RatesTest extends ServerTest {

	@After
	public void settle() {
		quiet();
	}


	@Test
	public void secondTabListsRatesAndOpensDetail() {
		TabSendnumActivity a = Robolectric.buildActivity(TabSendnumActivity.class).setup().get();
		loadedList(a, R.id.sendnum_list, 10);
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.top_title_father_layout);
		// Child 1 of the title layout is the second tab; clicking it shows the rate list in the
		// same activity.
		tabs.getChildAt(1).performClick();
		PullToRefreshListView list = loadedList(a, R.id.rate_listview, 10);
		View row = rows(list).getView(0, null, list);
		assertEquals("天空之城各平台比价", text(row, R.id.tab_rate_title));
		// Ratings are floats, so they are compared within 0.01.
		assertEquals(2.5f, ((RatingBar) row.findViewById(R.id.tab_rate_ratingbar)).getRating(), 0.01f);
		assertEquals(true, text(row, R.id.tab_rate_context).startsWith("版本：2.0"));

		// As in the gift list, position 1 is data row 0, because one header comes first.
		list.performItemClick(row, 1, 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(RateDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("7001", started.getStringExtra("aid"));
		// The title extra is the bare game name, not the row's longer title.
		assertEquals("天空之城", started.getStringExtra("title"));
	}

	@Test
	public void detailShowsPlatformsOpensPagesAndShares() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RateDetailActivity.class);
		i.putExtra("aid", "7002").putExtra("title", "龙之谷");
		final RateDetailActivity d = Robolectric.buildActivity(RateDetailActivity.class, i).setup().get();
		final ListView list = (ListView) d.findViewById(R.id.rate_detail_listview);
		// This plain ListView's adapter count equals the number of platforms, which is 3 for game
		// 7002.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("龙之谷在各平台的充值比例、礼包和活动对比。", text(d.getWindow().getDecorView(), R.id.rate_detail_title_content));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("平台：百度", text(row, R.id.rate_detail_item_platform));
		assertEquals("比例：1:20", text(row, R.id.rate_detail_item_scale));

		// A row's event button opens the browser screen with that platform's event page, titled
		// with the row's platform label.
		row.findViewById(R.id.rate_detail_item_huodong_see).performClick();
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(WebpageBrowserActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.gamesite.example/huodong/7002_1.html", web.getStringExtra("browser_url"));
		assertEquals("平台：百度", web.getStringExtra("browser_title"));
		// the gift and event pages each come from the stand-in
		assertEquals(200, loadedPageStatus(web));
		// The gift button of the same row does the same for its gift page, and that page must
		// answer 200 too.
		row.findViewById(R.id.rate_detail_item_libao_see).performClick();
		assertEquals(200, loadedPageStatus(shadowOf(d).getNextStartedActivity()));

		assertEquals(true, d.findViewById(R.id.titleRight).isShown());
		d.findViewById(R.id.titleRight).performClick();
		// The title-bar button shows a share dialog, and getLatestDialog picks it up to click a
		// channel.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ll_popup_item_sina).performClick();
		Intent share = shadowOf(d).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The ShareItem travels as a Serializable extra; it holds the chosen channel and the
		// game's page for aid 7002.
		ShareItem item = (ShareItem) share.getSerializableExtra("shareItem");
		assertEquals(5, item.shareChannel);
		assertEquals("http://www.gamesite.example/game/7002", item.url);
	}

	/** The answer to the address the browser screen opened for the intent loads. */
	private static int loadedPageStatus(Intent intent) throws Exception {
		// setup() runs the browser screen's onCreate, which loads the page; getLastLoadedUrl then
		// reads the address it used.
		WebpageBrowserActivity b = Robolectric.buildActivity(WebpageBrowserActivity.class, intent).setup().get();
		String url = shadowOf((WebView) b.findViewById(R.id.browserWebview)).getLastLoadedUrl();
		// Makes a real HTTP request from the test to that address, so a 200 shows the path exists
		// on the server, not just in the intent.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}
}
