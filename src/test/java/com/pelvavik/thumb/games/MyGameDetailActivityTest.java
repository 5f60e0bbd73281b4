/*
 * Checks the game detail screen that a list row opens. It covers the header fields, the
 * introduction page with its screenshot and related-game grids, and the strategy, video and
 * comment pages. Those pages show a list when there are several items and inline content when
 * there is one. It also covers the download, gift-code and price-compare buttons, which are hidden
 * for a game that has neither. open() is reused by the collect and comment tests.
 */
package com.pelvavik.thumb.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ArticleDetailActivity;
import com.pelvavik.thumb.activity.ImageSeeActivity;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.RateDetailActivity;
import com.pelvavik.thumb.activity.SendnumDetailActivity;
import com.pelvavik.thumb.activity.VideoBetaDetailActivity;
import com.pelvavik.thumb.activity.layout.GameCommentLayout;
import com.pelvavik.thumb.activity.layout.GameDetailLayout;
import com.pelvavik.thumb.activity.layout.GameStrategyLayout;
import com.pelvavik.thumb.activity.layout.GameVideoLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyGameDetailActivityTest extends GamesTest {

	/** The detail screen as a list row opens it, once its header has loaded. */
	static Activity open(String aid) {
		// The intent carries aid and a placeholder uhash; open() waits for the header before
		// returning.
		Intent i = new Intent().setClassName("com.pelvavik.thumb", MyGameDetailActivity.class.getName())
				.putExtra("aid", aid).putExtra("uhash", "x");
		Activity a = Robolectric.buildActivity(MyGameDetailActivity.class, i).setup().get();
		// A non-empty title means the header has loaded, so callers can read header fields at
		// once.
		waitFor(() -> text(a, R.id.details_title).length() > 0);
		return a;
	}

	@Test
	public void headerAndIntroductionPage() {
		Activity a = open("1001");
		assertEquals("星际远征", text(a, R.id.details_title));
		assertEquals("版本:1.0.0 | 下载:50000次", text(a, R.id.details_version));
		assertEquals("12.5MB", text(a, R.id.game_size));
		assertEquals(1.0f, ((RatingBar) a.findViewById(R.id.details_ratingbar)).getRating(), 0.01);

		// The introduction's scroll view stays hidden until its content has loaded.
		waitFor(() -> a.findViewById(R.id.mygamedetail_scrollview).getVisibility() == View.VISIBLE);
		// the introduction is as wide as its page
		assertEquals(find(a, GameDetailLayout.class).getWidth(), a.findViewById(R.id.mygamedetail_scrollview).getWidth());
		assertTrue(text(a, R.id.details_extension).contains("星际远征是一款精品手机游戏"));
		GridView shots = (GridView) a.findViewById(R.id.details_game_gallery);
		assertEquals(3, shots.getAdapter().getCount());
		// The viewer gets the clicked index, 1, together with all three screenshot URLs, so it can
		// page between them.
		shots.performItemClick(null, 1, 1);
		Intent see = nextStarted(a);
		assertEquals(ImageSeeActivity.class.getName(), see.getComponent().getClassName());
		assertEquals(1, see.getIntExtra("position", -1));
		assertArrayEquals(new String[] { "http://img.imagehost.example/games/1001_s1.png",
				"http://img.imagehost.example/games/1001_s2.png", "http://img.imagehost.example/games/1001_s3.png" },
				see.getStringArrayExtra("imageurl"));

		GridView related = (GridView) a.findViewById(R.id.details_game_gallery_rgames);
		assertEquals(3, related.getAdapter().getCount());
		related.performItemClick(null, 2, 2);
		Intent other = nextStarted(a);
		assertEquals(MyGameDetailActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("1004", other.getStringExtra("aid"));
	}

	@Test
	public void strategyVideoAndCommentPagesOfAGameWithSeveralArticles() {
		Activity a = open("1001");
		withText(a, "攻略").performClick();
		ListView news = (ListView) find(a, GameStrategyLayout.class).findViewById(R.id.Lv_news);
		// Game 1001 has two articles, so the strategy page shows them as a list; its single video
		// is shown inline.
		waitFor(() -> rowCount(news) == 2);
		assertEquals(Arrays.asList("新手攻略", "星际远征舰队搭配详解"), rows(news, R.id.detail_rnews_title));
		news.performItemClick(null, 1, 1);
		Intent art = nextStarted(a);
		assertEquals(ArticleDetailActivity.class.getName(), art.getComponent().getClassName());
		assertEquals("5002", art.getStringExtra("aid"));

		// One video: shown inline.
		withText(a, "视频").performClick();
		GameVideoLayout video = find(a, GameVideoLayout.class);
		waitFor(() -> "星际远征实机演示".equals(text(video, R.id.list_path_title)));
		assertEquals(View.VISIBLE, video.findViewById(R.id.ll_content).getVisibility());

		withText(a, "评论").performClick();
		ListView comments = (ListView) find(a, GameCommentLayout.class).findViewById(R.id.list_comment);
		waitFor(() -> rowCount(comments) == 2);
		assertEquals(Arrays.asList("舰队系统很有深度", "画面很棒，推荐！"), rows(comments, R.id.detail_comment_content));
	}

	@Test
	public void strategyInlineAndVideoListOfAGameWithOneArticle() {
		Activity a = open("1002");
		withText(a, "攻略").performClick();
		GameStrategyLayout strategy = find(a, GameStrategyLayout.class);
		// Game 1002 has the opposite layout: one article shown inline and two videos shown as a
		// list.
		waitFor(() -> "龙之谷传说职业选择".equals(text(strategy, R.id.list_path_title)));
		assertEquals(View.VISIBLE, strategy.findViewById(R.id.ll_content).getVisibility());

		withText(a, "视频").performClick();
		ListView videos = (ListView) find(a, GameVideoLayout.class).findViewById(R.id.Lv_news);
		waitFor(() -> rowCount(videos) == 2);
		assertEquals(Arrays.asList("龙之谷传说宣传片", "龙之谷传说副本打法"), rows(videos, R.id.detail_rnews_title));
		videos.performItemClick(null, 1, 1);
		Intent v = nextStarted(a);
		assertEquals(VideoBetaDetailActivity.class.getName(), v.getComponent().getClassName());
		assertEquals("6003", v.getStringExtra("aid"));
	}

	@Test
	public void downloadGiftCodeAndCompare() {
		Activity a = open("1001");
		a.findViewById(R.id.game_download).performClick();
		// queued() waits for the service intent, so the click does not need to finish queueing on
		// the main thread.
		assertEquals("1001", queued().aid);

		a.findViewById(R.id.details_title_sendnum).performClick();
		Intent gift = nextStarted(a);
		assertEquals(SendnumDetailActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals("8001", gift.getStringExtra("id"));
		assertEquals("星际远征", gift.getStringExtra("title"));

		a.findViewById(R.id.details_title_rate).performClick();
		Intent rate = nextStarted(a);
		assertEquals(RateDetailActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("7001", rate.getStringExtra("aid"));

		// A game without gift codes or prices hides both buttons.
		Activity b = open("1005");
		assertEquals(View.GONE, b.findViewById(R.id.details_title_sendnum).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.details_title_rate).getVisibility());
	}
}
