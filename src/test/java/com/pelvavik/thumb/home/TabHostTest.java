/*
 * Drives MainActivity, the tab host, in Robolectric. It waits for the static tab height and the
 * home carousel to be laid out, then clicks each bottom radio button and checks that the embedded
 * activity and the front label follow. A tab_tag extra picks the tab too, whether it is given at
 * start or delivered later through a new intent. The gift-code and admin badges are read from
 * their TextViews once the server's data or a queued download sets them. The tab height is static
 * on MainActivity, so it outlives one instance; the first test checks that destroy puts it back to
 * 0.
 */
package com.pelvavik.thumb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.MainActivity;
import com.pelvavik.thumb.activity.TabAdminActivity;
import com.pelvavik.thumb.activity.TabGameCategoryActivity;
import com.pelvavik.thumb.activity.TabGameRankActivity;
import com.pelvavik.thumb.activity.TabHomeActivity;
import com.pelvavik.thumb.activity.TabVRActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tab host's five tabs, its bar height, the tab_tag extra and the gift-code badge (the admin badge: HomeListsTest, InstalledAppsTest). */
public class TabHostTest extends HomeTestBase {

	@Test
	public void tabsFollowTheBarAndTheExtraAndBadgesShowTheirCounts() {
		// setup() runs create, start and resume, so the host and its embedded home activity exist
		// before any wait begins.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The height is only non-zero once the bar has been measured; polling here keeps the later
		// checks from racing the layout.
		waitFor(() -> MainActivity.getTabHeight() > 0);
		// the home tab sized its carousel on the LAYOUT_FINISH broadcast
		final View focus = home(main).findViewById(R.id.focus_layout);
		// The carousel only has the full screen width after the broadcast; checked any earlier, it
		// would still hold its inflated width.
		waitFor(() -> focus.getLayoutParams().width == main.getResources().getDisplayMetrics().widthPixels);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabHomeActivity);
		TextView front = (TextView) main.findViewById(R.id.tab_front_text);
		assertEquals("首页", front.getText().toString());

		// the gift-code prompt counts the gifts of the server's gift data (gifts/gifts.json)
		final TextView sendnum = (TextView) main.findViewById(R.id.bot_prompt_text_sendnum);
		// The badge stays hidden until the gift data has arrived, so its visibility is the signal
		// that the count is ready to read.
		waitFor(() -> sendnum.getVisibility() == View.VISIBLE);
		assertEquals("16", sendnum.getText().toString());

		// The three arrays are parallel: index i pairs a radio button with the activity class and
		// the label it must bring up, e.g. i = 2 is radio_admin with TabAdminActivity.
		int[] radios = { R.id.radio_html5, R.id.radio_sendnum, R.id.radio_admin, R.id.radio_search };
		Class<?>[] tabs = { TabVRActivity.class, TabGameCategoryActivity.class, TabAdminActivity.class,
				TabGameRankActivity.class };
		String[] labels = { "VR游戏", "分类", "管理", "排行" };
		for (int i = 0; i < radios.length; i++) {
			main.findViewById(radios[i]).performClick();
			assertTrue(tabs[i].isInstance(main.getLocalActivityManager().getCurrentActivity()));
			assertEquals(labels[i], front.getText().toString());
		}

		// newIntent hands the extra to the running activity instead of starting another one, so
		// the same main instance is checked afterwards.
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("tab_tag", "home"));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabHomeActivity);

		controller.pause().stop().destroy();
		// The static height must be back at 0 after destroy, or the next host's first wait on a
		// height above 0 would pass on a stale value.
		assertEquals(0, MainActivity.getTabHeight());
	}

	@Test
	public void theTabTagExtraSelectsTheTabAtStart() {
		MainActivity main = startTabHost(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("tab_tag", "admin"));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabAdminActivity);
		assertEquals("管理", ((TextView) main.findViewById(R.id.tab_front_text)).getText().toString());
	}

	@Test
	public void theAdminTabShownAgainListsADownloadQueuedMeanwhile() {
		MainActivity main = startTabHost();
		main.findViewById(R.id.radio_admin).performClick();
		final TabAdminActivity admin = (TabAdminActivity) main.getLocalActivityManager().getCurrentActivity();
		// The empty page is seen first, so the download below is queued while the admin tab is
		// hidden.
		waitFor(() -> admin.findViewById(R.id.local_download_empty_page).getVisibility() == View.VISIBLE);

		main.findViewById(R.id.radio_home).performClick();
		final ListView games = (ListView) home(main).findViewById(R.id.game_listview_news);
		// getChildAt only returns rows that are laid out on screen, so the wait covers both the
		// row count and row 1 existing as a child.
		waitFor(() -> rows(games) == 10 && games.getChildAt(1) != null);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		games.getChildAt(1).findViewById(R.id.game_download).performClick();

		// queued: the tab's badge counts it
		final TextView badge = (TextView) main.findViewById(R.id.bot_prompt_text_admin);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		main.findViewById(R.id.radio_admin).performClick();
		final ListView downloads = (ListView) admin.findViewById(R.id.download_list);
		// The admin list changes only after the tab is shown again, so its count is polled after
		// the click.
		waitFor(() -> downloads.getAdapter().getCount() == 1);
		assertEquals(View.GONE, admin.findViewById(R.id.local_download_empty_page).getVisibility());
	}
}
