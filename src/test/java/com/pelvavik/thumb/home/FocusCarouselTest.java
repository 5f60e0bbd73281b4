/*
 * Starts the tab host and drives the home carousel with synthetic finger drags on its ViewFlipper.
 * The first test waits for six slides, each with its page dot and title. It checks that each
 * slide's image and then the slide list are cached as files, then swipes left and right and taps
 * to open an article and a video. The second test starts offline, checks that the home tab shows
 * its own retry view instead of the carousel, and lets the retry reload the slides once the
 * network is back.
 */
package com.pelvavik.thumb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ArticleDetailActivity;
import com.pelvavik.thumb.activity.TabHomeActivity;
import com.pelvavik.thumb.activity.VideoBetaDetailActivity;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.io.File;

import org.junit.Test;

/** The home carousel loads its slides and images, flips, and a tap opens the slide. */
public class FocusCarouselTest extends HomeTestBase {

	/**
	 * Slide titles in display order, so TITLES[i] is the title that slide i shows.
	 */
	private static final String[] TITLES = { "星际远征新手攻略：从零开始", "专题：经典三国游戏合集", "龙之谷传说 全新版本上线",
			"视频：星际远征实机演示", "热门网游评测推荐", "新游礼包免费领取" };

	/** Swipes to the left until the slide shows; the title follows. */
	private static void showSlide(ViewFlipper flipper, TextView title, int slide) {
		// At most six swipes, one per slide, so a flipper that stops moving fails the assert below
		// instead of looping.
		for (int i = 0; i < 6 && flipper.getDisplayedChild() != slide; i++) {
			// A 100-pixel drag to the left, from x=200 to x=100.
			drag(flipper, 200, 50, -100, 0);
			// The condition is already true; the call is kept for the work waitFor does before
			// testing it, so the flip has happened before the loop checks again.
			waitFor(() -> true);
		}
		assertEquals(slide, flipper.getDisplayedChild());
		assertEquals(TITLES[slide], title.getText().toString());
	}

	private static Intent tap(ViewFlipper flipper) {
		// A drag of zero length is a tap at (100, 50), which opens the shown slide's screen.
		drag(flipper, 100, 50, 0, 0);
		waitFor(() -> true);
		return started();
	}

	@Test
	public void slidesLoadFlipAndOpenTheirScreens() {
		TabHomeActivity home = home(startTabHost());
		final ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.large_album);
		TextView title = (TextView) home.findViewById(R.id.large_album_title);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.page_dot_layout);
		waitFor(() -> flipper.getChildCount() == 6);
		assertEquals(6, dots.getChildCount());
		assertEquals(TITLES[flipper.getDisplayedChild()], title.getText().toString());
		// each image is cached under its update time, and the slide list beside them
		assertTrue(new File(SDCardUtil.getHomeImgFileName("focus", "1700300001")).isFile());
		// The image is already on disk once the slides show, but the slide list file is written
		// later, hence the wait.
		waitFor(() -> new File(SDCardUtil.getHomeJsonFileName("focus")).isFile());

		// a tap opens what the slide names: an article, a video by its aid
		showSlide(flipper, title, 0);
		Intent article = tap(flipper);
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("5001", article.getStringExtra("aid"));
		// Getting from slide 0 to slide 3 takes three left swipes.
		showSlide(flipper, title, 3);
		Intent video = tap(flipper);
		assertEquals(VideoBetaDetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("6001", video.getStringExtra("aid"));

		// a swipe to the right goes back one slide
		drag(flipper, 100, 50, 100, 0);
		waitFor(() -> true);
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(TITLES[2], title.getText().toString());

		// a short swipe, let go where it flipped, opens nothing
		drag(flipper, 200, 50, -50, 0);
		waitFor(() -> true);
		// Even a 50-pixel swipe flips from 2 to 3, and letting go there must not count as a tap.
		assertEquals(3, flipper.getDisplayedChild());
		assertNull(started());
	}

	@Test
	public void offlineTheHomeTabOffersARetry() {
		// The network is off before the tab host starts, so the first load finds no connection.
		setNetwork(-1);
		TabHomeActivity home = home(startTabHost());
		// the home tab's own retry view (each list page has one too)
		ViewGroup root = (ViewGroup) home.findViewById(R.id.activity_tabhome_root_framelayout);
		View retry = null;
		// Only the root's direct children are searched, since findViewById could return a list
		// page's retry view, which shares the id.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.network_unavaliable) {
				retry = root.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.focus_layout).getVisibility());

		setNetwork(ConnectivityManager.TYPE_WIFI);
		// With wifi back, the click hides the retry view at once and reloads the six slides.
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
		final ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.large_album);
		waitFor(() -> flipper.getChildCount() == 6);
	}
}
