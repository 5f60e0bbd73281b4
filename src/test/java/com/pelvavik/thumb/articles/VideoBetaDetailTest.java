/*
 * Drives VideoBetaDetailActivity through article 6002, and through id 6999, whose detail fails to
 * load. Opening, waiting and reading the next started activity all go through ArticleDetailTest's
 * static helpers. In the first test, each click that starts a screen is checked with next before
 * the following click, so every check sees the intent its own click produced. That test walks the
 * header, the body's text and video cell, the link button, the comment list, the collect button
 * and the title bar's right button.
 */
package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.ArticleCommentListActivity;
import com.pelvavik.thumb.activity.LoginActivity;
import com.pelvavik.thumb.activity.VideoBetaDetailActivity;
import com.pelvavik.thumb.beans.media.WebItem;
import com.pelvavik.thumb.media.VideoBrowserActivity;
import com.pelvavik.thumb.utils.MyTextUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** A video's detail, its video, its link button, comments, collection and a failed load. */
public class VideoBetaDetailTest extends ServerTest {

	@Test
	public void showsTheVideoAndItsLink() {
		VideoBetaDetailActivity a = ArticleDetailTest.open(VideoBetaDetailActivity.class, "6002");
		ArticleDetailTest.waitLoaded(a);
		assertEquals("龙之谷传说宣传片", ((TextView) a.findViewById(R.id.list_path_title)).getText().toString());
		assertEquals("视频组", ((TextView) a.findViewById(R.id.list_path_bianji)).getText().toString());
		// The expected text is built with the app's own MyTextUtils.getDateString from the seconds
		// value 1700500000, so the check follows whatever format and zone that helper uses.
		assertEquals("时间:" + MyTextUtils.getDateString(1700500000L),
				((TextView) a.findViewById(R.id.list_path_time)).getText().toString());
		final LinearLayout body = (LinearLayout) a.findViewById(R.id.detail_lv);
		// The test relies on the body's order: child 0 is the text block and child 1 is the video
		// cell.
		assertEquals("龙之谷传说官方宣传片。", ((TextView) body.getChildAt(0)).getText().toString());

		// Once its cover is in, the video opens its web page.
		final FrameLayout video = (FrameLayout) body.getChildAt(1);
		// The click is made only once the cell holds two children, the state the test treats as
		// the cover having arrived.
		waitFor(() -> video.getChildCount() == 2);
		video.performClick();
		WebItem item = (WebItem) ArticleDetailTest.next(a, VideoBrowserActivity.class).getSerializableExtra("webItem");
		assertEquals("http://www.gamesite.example/play/6002.html", item.getUri());

		// Its link is not an app: the button opens it in the browser.
		View link = a.findViewById(R.id.news_download);
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		// getNextStartedActivity reads Robolectric's record of started activities, so this is the
		// intent from the link button's click.
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.gamesite.example/game/1002.html", view.getDataString());

		a.findViewById(R.id.ms_comment_list).performClick();
		assertEquals("6002", ArticleDetailTest.next(a, ArticleCommentListActivity.class).getStringExtra("aid"));
		a.findViewById(R.id.news_collect).performClick();
		// Collecting here leads to LoginActivity; the test checks only that this screen was
		// started.
		ArticleDetailTest.next(a, LoginActivity.class);
		assertEquals(true, a.findViewById(R.id.titleRight).isShown());
		a.findViewById(R.id.titleRight).performClick();
		// ShadowDialog.getLatestDialog returns the last dialog created, so this checks that the
		// right title button opened a dialog.
		assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedDetailOffersARetry() {
		VideoBetaDetailActivity a = ArticleDetailTest.open(VideoBetaDetailActivity.class, "6999");
		final View retry = a.findViewById(R.id.network_unavaliable);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		// With the retry view showing, the loading view must be gone rather than merely covered.
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
	}
}
