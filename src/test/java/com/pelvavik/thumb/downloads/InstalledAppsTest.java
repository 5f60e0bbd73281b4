/*
 * Checks the installed-apps page, the second pager tab of TabAdminActivity, and the upgrade count
 * the app broadcasts. Packages are added through installed() with chosen version codes, so some
 * show an upgrade and others do not. The first test walks one row's buttons (uninstall, open, send
 * and upgrade), reading the intent each one started. The second test waits for the sticky count
 * broadcast, then for the badge on the main tab host.
 */
package com.pelvavik.thumb.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.TabHostSupport;
import com.pelvavik.thumb.activity.MainActivity;
import com.pelvavik.thumb.activity.TabAdminActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 6 and 7 of the downloads: the installed apps page, its upgrades and their count. */
public class InstalledAppsTest extends DownloadsTestBase {

	private TabAdminActivity page;

	private ListView list() {
		return (ListView) page.findViewById(R.id.list_mygame_mygameactivity);
	}

	private View row(String name) {
		// A 3000-pixel height lays out every installed row, so any of them can be found by name.
		return row(list(), 3000, R.id.app_text_appname, name);
	}

	@Test
	public void installedAppsShowTheirUpgradeWhichQueuesTheNewVersion() {
		installed("com.example.game03", 1);
		installed("com.example.other", 4);
		// This package is installed so that the send button has a target to hand files to.
		installed("cn.andouya", 1);
		page = Robolectric.buildActivity(TabAdminActivity.class).setup().get();
		((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1);
		waitFor(() -> list().getAdapter().getCount() >= 2);
		View game = row("com.example.game03");
		assertEquals(View.VISIBLE, game.findViewById(R.id.app_btn_upgrade).getVisibility());
		assertTrue(((TextView) game.findViewById(R.id.app_text_apptime)).getText().toString().startsWith("安装日期："));
		// com.example.other, at version 4, shows no upgrade button.
		assertEquals(View.GONE, row("com.example.other").findViewById(R.id.app_btn_upgrade).getVisibility());

		row("com.example.other").findViewById(R.id.app_btn_xiezai).performClick();
		Intent uninstall = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// The uninstall intent names the package with the package: scheme.
		assertEquals("package:com.example.other", uninstall.getDataString());

		// open it, and send it to FlashTransfer
		row("com.example.other").findViewById(R.id.app_image_icon).performClick();
		// Tapping the icon launches the main activity that installed() declares as pkg.Main.
		assertEquals("com.example.other.Main", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		row("com.example.other").findViewById(R.id.app_btn_ft).performClick();
		Intent ft = shadowOf(page).getNextStartedActivity();
		assertEquals("cn.andouya.action.SHARE_RES_FROM", ft.getAction());
		// The path handed over is the sourceDir that installed() set.
		assertEquals(new File(app.getFilesDir(), "com.example.other.apk").getPath(), ft.getStringExtra("a"));

		row("com.example.game03").findViewById(R.id.app_btn_upgrade).performClick();
		// The upgrade creates the task folder for aid 1003, named aid-uhash-title, under the
		// download root, then starts the operation service.
		waitFor(() -> new File(root() + "1003-ua002-极速狂飙").isDirectory());
		assertEquals("com.pelvavik.thumb.action.DOWNLOAD_OPERATION", nextService().getAction());
	}

	@Test
	public void theApplicationCountsTheUpgrades() {
		installed("com.example.game03", 1);
		installed("com.example.game05", 2);
		// Of these three packages the count must come to 2, so one of them is expected not to need
		// an upgrade.
		installed("com.example.game02", 11);
		waitFor(() -> {
			// registerReceiver with a null receiver returns the current sticky intent for the
			// action, or null if none has been sent; the wait ends once its upgrade_number is 2.
			Intent sticky = app.registerReceiver(null, new IntentFilter("com.pelvavik.thumb.action.UPGRADE_NUMBER"));
			return sticky != null && sticky.getIntExtra("upgrade_number", -1) == 2;
		});
		// the tab host's badge on the admin tab
		TabHostSupport.allowEmbeddedActivities();
		MainActivity host = startTabHost();
		TextView badge = (TextView) host.findViewById(R.id.bot_prompt_text_admin);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The badge shows the same count as the sticky broadcast.
		assertEquals("2", badge.getText().toString());
	}
}
