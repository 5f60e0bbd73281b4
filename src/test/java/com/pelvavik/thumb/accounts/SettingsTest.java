/*
 * Drives the settings screen and checks that its choices persist in LocalConfig and PushConfig and
 * show in a freshly built screen. It also checks that clearing the cache removes thumbnails and
 * that an update check shows a dialog. The two switches whose start values are not fixed are read
 * first and expected to flip. The others are expected on afterwards, which holds only when they
 * start off.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.SettingActivity;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.dao.PushConfig;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AccountsTest {

	@Test
	public void switchesAndDownloadCountAreKept() {
		Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		boolean gprs = LocalConfig.is3GDlEnabled(a);
		boolean push = PushConfig.getInstance(a).isGetNotice();
		a.findViewById(R.id.dl_3g_layout_1).performClick();
		a.findViewById(R.id.toggle_3g_vp).performClick();
		a.findViewById(R.id.delete_autodelete_layout).performClick();
		a.findViewById(R.id.push_layout).performClick();
		a.findViewById(R.id.dl_count_layout).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog2_listview);
		// Position 4 picks the fifth choice, which the checks below expect to be stored as a
		// download count of 5.
		choices.performItemClick(null, 4, 4);

		assertEquals(!gprs, LocalConfig.is3GDlEnabled(a));
		assertTrue(LocalConfig.is3GVPEnabled(a));
		assertTrue(LocalConfig.isDlAutoDelete(a));
		assertEquals(!push, PushConfig.getInstance(a).isGetNotice());
		assertEquals(5, LocalConfig.getDlCount(a));
		assertEquals("5", ((TextView) a.findViewById(R.id.setting_dl_count)).getText().toString());
		// A new activity has none of the first screen's views, so its label must come from the
		// stored count.
		Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("5", ((TextView) again.findViewById(R.id.setting_dl_count)).getText().toString());
	}

	@Test
	public void clearCacheAndCheckForUpdates() throws Exception {
		// Seeds one file in the thumbnail directory so the clear has something to remove.
		File thumbs = new File(SDCardUtil.getDlThumbnailDir());
		thumbs.mkdirs();
		new File(thumbs, "old.png").createNewFile();
		Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.clear_cache_layout).performClick();
		confirm();
		waitFor(() -> string(R.string.seting_clear_success).equals(toast()));
		assertFalse(new File(thumbs, "old.png").exists());

		// the server's latest version (update/latest.json) is newer: the update dialog shows
		a.findViewById(R.id.check_upgrade_layout).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Once the dialog is up, the loading indicator must be hidden again.
		assertEquals(android.view.View.GONE, a.findViewById(R.id.loading).getVisibility());
	}
}
