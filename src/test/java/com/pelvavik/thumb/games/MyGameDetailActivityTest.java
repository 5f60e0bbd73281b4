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
import com.pelvavik.thumb.activity.VideoBetaDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyGameDetailActivityTest extends GamesTest {

	static Activity open(String aid) {
		Intent i = new Intent().putExtra("aid", aid).putExtra("uhash", "x");
		Activity a = Robolectric.buildActivity(MyGameDetailActivity.class,
				i.setClassName("com.pelvavik.thumb", MyGameDetailActivity.class.getName())).setup().get();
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
		assertEquals(View.VISIBLE, a.findViewById(R.id.details_title_sendnum).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.details_title_rate).getVisibility());

		waitFor(() -> a.findViewById(R.id.mygamedetail_scrollview).getVisibility() == View.VISIBLE);
		assertTrue(text(a, R.id.details_extension).contains("星际远征是一款精品手机游戏"));
		GridView shots = (GridView) a.findViewById(R.id.details_game_gallery);
		assertEquals(3, shots.getAdapter().getCount());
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
	public void strategyAndVideoPagesListOrShowInline() {
		Activity a = open("1001");
		withText(a, "攻略").performClick();
		ListView news = (ListView) a.findViewById(R.id.Lv_news);
		waitFor(() -> rowCount(news) == 2);
		assertEquals("新手攻略", rows(news, R.id.detail_rnews_title).get(0));
		assertEquals("星际远征舰队搭配详解", rows(news, R.id.detail_rnews_title).get(1));
		news.performItemClick(null, 1, 1);
		Intent art = nextStarted(a);
		assertEquals(ArticleDetailActivity.class.getName(), art.getComponent().getClassName());
		assertEquals("5002", art.getStringExtra("aid"));

		Activity b = open("1002");
		withText(b, "视频").performClick();
		View videoPage = withText(b, "视频");
		waitFor(() -> withText(b, "龙之谷传说副本打法") != null);
		// ... (continued after articles' data is known)
	}
}
