/*
 * Checks behaviour that screens share, using HotAppsActivity as a sample screen. It covers the
 * title bar with its back button and each options menu entry. It checks that the exit menu item
 * closes every open screen. It also checks the back key on the tab host. The exit test waits until
 * the sample screen, the tab host and the home tab are all finishing. The back test switches to
 * touch mode first, so the key events given to MainActivity reach the home tab.
 */
package com.pelvavik.thumb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.AboutActivity;
import com.pelvavik.thumb.activity.HotAppsActivity;
import com.pelvavik.thumb.activity.LoginActivity;
import com.pelvavik.thumb.activity.MainActivity;
import com.pelvavik.thumb.activity.SearchHanziResultActivity;
import com.pelvavik.thumb.activity.SettingActivity;
import com.pelvavik.thumb.activity.TabHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The title bar, the options menu, the exit broadcast and back twice to leave the tab host. */
public class CommonScreenTest extends HomeTestBase {

	@Test
	public void titleBarAndOptionsMenu() {
		HotAppsActivity screen = Robolectric.buildActivity(HotAppsActivity.class).setup().get();
		assertEquals("装机必备", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
		View back = screen.findViewById(R.id.titleLeft);
		assertEquals(View.VISIBLE, back.getVisibility());

		// clickMenuItem fires each menu id without opening the menu, and each started intent is
		// read straight away so the four are checked in order.
		shadowOf(screen).clickMenuItem(R.id.usercenter);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		shadowOf(screen).clickMenuItem(R.id.setting);
		assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
		shadowOf(screen).clickMenuItem(R.id.search);
		assertEquals(SearchHanziResultActivity.class.getName(), started().getComponent().getClassName());
		shadowOf(screen).clickMenuItem(R.id.about);
		assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());

		back.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitClosesEveryScreen() {
		MainActivity main = startTabHost();
		HotAppsActivity screen = Robolectric.buildActivity(HotAppsActivity.class).setup().get();
		shadowOf(screen).clickMenuItem(R.id.exit);
		// The other screens finish only when the exit signal reaches them, not inside the click,
		// so this waits instead of asserting at once.
		waitFor(() -> screen.isFinishing() && main.isFinishing() && home(main).isFinishing());
	}

	@Test
	public void backTwiceLeavesTheTabHost() {
		// in touch mode, as after a finger's tap, no view holds focus: the key reaches the tab host
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MainActivity main = startTabHost();
		TabHomeActivity home = home(main);
		// the tab host hands the back key to the home tab, which asks first
		pressBack(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing() || home.isFinishing());
		// the second press within two seconds finishes the tab (on a device its tab host with it)
		pressBack(main);
		// Only the home tab is checked as finishing, since here the tab host does not go with it.
		assertTrue(home.isFinishing());
	}

	/**
	 * Sends both halves of a press, because back handling can act on the key-down (onKeyDown) or
	 * on the key-up (the default onBackPressed).
	 */
	private static void pressBack(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
