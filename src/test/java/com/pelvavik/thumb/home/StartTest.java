/*
 * Follows the launcher's path on a first start, from SplashActivity to GuideActivity and on to
 * MainActivity. It pages the guide to its last page, where the start button appears, and checks
 * the start count that LocalConfig holds. A second splash must then go straight to the tab host.
 * Skipping the guide also opens the tab host, but leaves the count at 0, so the next start shows
 * the guide again.
 */
package com.pelvavik.thumb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.GuideActivity;
import com.pelvavik.thumb.activity.MainActivity;
import com.pelvavik.thumb.activity.SplashActivity;
import com.pelvavik.thumb.dao.LocalConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher shows the guide on a first start and the tab host afterwards. */
public class StartTest extends HomeTestBase {

	@Test
	public void firstStartShowsTheGuideThatRecordsItselfDone() {
		// On a first start the splash finishes at once and starts the guide.
		assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
		Intent guideIntent = started();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.newhandhelp_viewpage);
		View start = guide.findViewById(R.id.newhandhelp_start);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) guide.findViewById(R.id.guid_page_dot_layout)).getChildCount());
		assertEquals(View.GONE, start.getVisibility());

		// Only the last of the four pages shows the start button.
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, start.getVisibility());
		// By this point the guide has already stored a start count of 2, before the start button
		// is pressed.
		assertEquals(2, LocalConfig.getAppStartTimes(guide));
		start.performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// The second splash now starts MainActivity instead of the guide.
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void skippingTheGuideOpensTheTabHostButShowsTheGuideAgainNextTime() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.newhandhelp_back).performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		// Skipping writes no start count, so it stays 0.
		assertEquals(0, LocalConfig.getAppStartTimes(RuntimeEnvironment.getApplication()));
	}
}
