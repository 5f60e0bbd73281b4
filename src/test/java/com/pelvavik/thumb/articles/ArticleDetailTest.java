/*
 * Exercises the article detail screen against the test server. Each test opens
 * ArticleDetailActivity with an "aid" extra and waits until the title text is filled. It then
 * checks the laid-out body, the intents that taps start, and the collect, download and retry
 * controls. next pops the activity's queued started intents one at a time, so consecutive calls
 * check successive intents.
 */
package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.ArticleCommentListActivity;
import com.pelvavik.thumb.activity.ArticleDetailActivity;
import com.pelvavik.thumb.activity.ImageSeeActivity;
import com.pelvavik.thumb.activity.LoginActivity;
import com.pelvavik.thumb.beans.media.WebItem;
import com.pelvavik.thumb.media.VideoBrowserActivity;
import com.pelvavik.thumb.media.WebVideoPlayerActivity;
import com.pelvavik.thumb.utils.MyTextUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An article's detail, its pictures, video, collection, download and comments. */
public class ArticleDetailTest extends ServerTest {

	/**
	 * Base of the picture URLs the server hands out; the picture of article 5001 is IMG plus
	 * "5001_1.png".
	 */
	static final String IMG = "http://img.imagehost.example/articles/";

	/**
	 * Builds the activity with the article id and runs it through create, start and resume; the
	 * detail loads afterwards, so callers wait with waitLoaded.
	 */
	static <T extends android.app.Activity> T open(Class<T> c, String aid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		intent.putExtra("aid", aid);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * The title stays empty until the detail has arrived, so a non-empty title marks the end of
	 * the load.
	 */
	static void waitLoaded(android.app.Activity a) {
		final TextView title = (TextView) a.findViewById(R.id.list_path_title);
		waitFor(() -> title.getText().length() > 0);
	}

	/**
	 * Each call takes the next started intent off the shadow's queue and checks its target class.
	 */
	static Intent next(android.app.Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void showsTheArticleWithItsPicturesAndVideos() {
		ArticleDetailActivity a = open(ArticleDetailActivity.class, "5001");
		waitLoaded(a);
		assertEquals("星际远征新手攻略", ((TextView) a.findViewById(R.id.list_path_title)).getText().toString());
		assertEquals("作者:小编阿星", ((TextView) a.findViewById(R.id.list_path_bianji)).getText().toString());
		// The expected date comes from the app's own formatter with the same number, so the check
		// follows whatever format and time zone that helper uses.
		assertEquals("时间:" + MyTextUtils.getDateString(1700100000L),
				((TextView) a.findViewById(R.id.list_path_time)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());

		// Text, picture, text and video; the paragraph with inline markup is left out.
		final LinearLayout body = (LinearLayout) a.findViewById(R.id.detail_lv);
		assertEquals(4, body.getChildCount());
		assertEquals("星际远征是一款太空策略游戏，新手先完成主线任务。", ((TextView) body.getChildAt(0)).getText().toString());
		assertEquals("舰队升级优先提升旗舰，资源不够时多做日常。", ((TextView) body.getChildAt(2)).getText().toString());
		// The picture is fetched after the body is laid out, so the click waits for its drawable;
		// the viewer then gets a one-element URL array and position 0.
		waitFor(() -> ((ImageView) body.getChildAt(1)).getDrawable() != null);
		body.getChildAt(1).performClick();
		Intent see = next(a, ImageSeeActivity.class);
		assertArrayEquals(new String[] { IMG + "5001_1.png" }, see.getStringArrayExtra("imageurl"));
		assertEquals(0, see.getIntExtra("position", -1));

		// Once its cover is in, the video frame plays the MP4 in the app's player.
		final FrameLayout video = (FrameLayout) body.getChildAt(3);
		// Two children in the frame is the sign the cover is in; only then is the click expected
		// to open the player.
		waitFor(() -> video.getChildCount() == 2);
		video.performClick();
		Intent play = next(a, WebVideoPlayerActivity.class);
		// Type 1 marks the MP4 case; 0 is only the default for a missing extra.
		assertEquals(1, play.getIntExtra("type", 0));
		assertEquals("http://www.gamesite.example/v/6001.mp4", ((WebItem) play.getSerializableExtra("webItem")).getUri());

		// A video given as a page opens the web video page.
		ArticleDetailActivity b = open(ArticleDetailActivity.class, "5003");
		waitLoaded(b);
		final LinearLayout body2 = (LinearLayout) b.findViewById(R.id.detail_lv);
		final FrameLayout page = (FrameLayout) body2.getChildAt(2);
		waitFor(() -> page.getChildCount() == 2);
		page.performClick();
		WebItem item = (WebItem) next(b, VideoBrowserActivity.class).getSerializableExtra("webItem");
		assertEquals("http://www.gamesite.example/play/6002.html", item.getUri());
		assertEquals("龙之谷传说职业选择", item.getAlbumTitle());
	}

	@Test
	public void aVideoWithoutACoverLeavesTheArticleShown() {
		// Article 5021's video has no cover, yet the body still has four children with the video
		// frame last.
		ArticleDetailActivity a = open(ArticleDetailActivity.class, "5021");
		waitLoaded(a);
		LinearLayout body = (LinearLayout) a.findViewById(R.id.detail_lv);
		assertEquals(4, body.getChildCount());
		assertTrue(body.getChildAt(3) instanceof FrameLayout);
	}

	@Test
	public void collectAsksForLoginThenCollectsAndUncollects() {
		// While signed out, a collect tap shows the login prompt toast and starts LoginActivity
		// instead.
		ArticleDetailActivity a = open(ArticleDetailActivity.class, "5002");
		waitLoaded(a);
		a.findViewById(R.id.news_collect).performClick();
		assertEquals(a.getString(R.string.login_prompt), ShadowToast.getTextOfLatestToast());
		next(a, LoginActivity.class);

		signIn("13800000002", "gamer8888");
		// The activity is opened anew after signing in, so its load sees the signed-in user.
		a = open(ArticleDetailActivity.class, "5002");
		waitLoaded(a);
		final Button collect = (Button) a.findViewById(R.id.news_collect);
		// The button is only read once it is enabled, which is when the article's collected state
		// is known.
		waitFor(() -> collect.isEnabled());
		// The starting state is read, not assumed, because the server keeps it; the expected toast
		// follows from it.
		boolean was = collect.isSelected();
		collect.performClick();
		waitFor(() -> collect.isEnabled());
		assertEquals(!was, collect.isSelected());
		// Clicking a selected button expects the cancel-collect toast, clicking an unselected one
		// the collect toast.
		assertEquals(a.getString(was ? R.string.common_cancelcollect_success : R.string.common_collect_success),
				ShadowToast.getTextOfLatestToast());

		// The site remembers it: the article opens again in its new state, and goes back.
		a = open(ArticleDetailActivity.class, "5002");
		waitLoaded(a);
		final Button again = (Button) a.findViewById(R.id.news_collect);
		waitFor(() -> again.isEnabled());
		assertEquals(!was, again.isSelected());
		// A second click restores the starting state, so the server is left as it was found.
		again.performClick();
		waitFor(() -> again.isEnabled());
		assertEquals(was, again.isSelected());
	}

	@Test
	public void downloadsAndComments() {
		// Wi-Fi is set first, since queueing a download checks the network type.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		ArticleDetailActivity a = open(ArticleDetailActivity.class, "5001");
		waitLoaded(a);

		// The article's game is queued for download.
		View download = a.findViewById(R.id.news_download);
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		// The download button starts a service whose intent carries the job under
		// "stormDownloadTaskKey"; only its non-empty string form is checked.
		Intent job = nextService();
		assertTrue(String.valueOf(job.getSerializableExtra("stormDownloadTaskKey")).length() > 0);

		a.findViewById(R.id.ms_comment_list).performClick();
		assertEquals("5001", next(a, ArticleCommentListActivity.class).getStringExtra("aid"));
	}

	@Test
	public void aFailedDetailOffersARetry() {
		// The server holds no article 9999, so the load fails: the retry view shows while the
		// loading view and the content stay hidden.
		ArticleDetailActivity a = open(ArticleDetailActivity.class, "9999");
		final View retry = a.findViewById(R.id.network_unavaliable);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.content_layout).getVisibility());
		// Counts the server's requests for this article before the retry, so the wait below can
		// prove a new request went out.
		int asked = requests("aid=9999");
		retry.performClick();
		// The loading view must show at once, before the retried request returns.
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
		// The retry fails the same way, so the retry view must come back.
		waitFor(() -> requests("aid=9999") > asked && retry.getVisibility() == View.VISIBLE);
	}
}
