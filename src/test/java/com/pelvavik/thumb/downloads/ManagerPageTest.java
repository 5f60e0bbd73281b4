/*
 * Tests the download manager page of TabAdminActivity against tasks written to disk: listing and
 * row states, resuming and pausing one task, starting and pausing all, deleting one and clearing
 * all, and installing finished apks. Started services do not run by themselves; the test takes
 * each intent with nextService and runs it through runService, so a download begins only when the
 * test says. While a task must stay running long enough to pause, server.state holds
 * downloads.delayMs at 2000. Each test removes that entry in finally so that later tests do not
 * inherit it.
 */
package com.pelvavik.thumb.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.TabAdminActivity;
import com.pelvavik.thumb.download.DownloadQueue;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 3 and 4 of the downloads: the download manager page and installing. */
public class ManagerPageTest extends DownloadsTestBase {

	private TabAdminActivity page;

	private ListView list() {
		return (ListView) page.findViewById(R.id.download_list);
	}

	/** The row of the list showing title (laid out by the list). */
	private View row(String title) {
		// A 2000-pixel height is enough for the few rows these tests write.
		return row(list(), 2000, R.id.TrackRowName, title);
	}

	private boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void open() {
		ActivityController<TabAdminActivity> c = Robolectric.buildActivity(TabAdminActivity.class).setup();
		page = c.get();
		// Any row ends the wait; the tests then check the exact count themselves.
		waitFor(() -> list().getAdapter().getCount() > 0);
	}

	@Test
	public void pageListsTheTasksOnDiskAndResumesAPausedOne() throws Exception {
		task("1002", "ua001", "龙之谷传说", 2000L, "1002.apk", -1, false);
		// 100 bytes plus suspend.info makes an unfinished, paused task, shown with a resume button
		// and the paused label; the complete apk above shows install instead.
		File paused = task("1004", "ua003", "三国战纪", 1000L, "1004.apk", 100, true);
		open();
		assertEquals(2, list().getAdapter().getCount());
		assertTrue(shown(row("龙之谷传说"), R.id.dowload_install));
		View p = row("三国战纪");
		assertTrue(shown(p, R.id.download_resume));
		assertEquals("已暂停", ((TextView) p.findViewById(R.id.TrackRowCodeRate)).getText().toString());
		// Only the prefix of the capacity line is checked, since its numbers come from the
		// shadowed StatFs.
		assertTrue(((TextView) page.findViewById(R.id.sd_capacity)).getText().toString().startsWith("总容量"));

		p.findViewById(R.id.download_resume).performClick();
		// Resuming deletes suspend.info at once, before any service has run.
		assertFalse(new File(paused, "suspend.info").exists());
		Intent it = nextService();
		assertEquals("com.pelvavik.thumb.action.DOWNLOAD_OPERATION", it.getAction());
		server.state.put("downloads.delayMs", 2000L);
		try {
			runService(it);
			// row() is called again on each check because it re-lays out the list and returns the
			// current view for the title.
			waitFor(() -> shown(row("三国战纪"), R.id.download_pause));
			// pause it again while it runs
			row("三国战纪").findViewById(R.id.download_pause).performClick();
			// Pausing writes suspend.info back and, once the running download stops, empties the
			// shared queue.
			waitFor(() -> new File(paused, "suspend.info").exists() && DownloadQueue.getAllTasksQueues().isEmpty());
			waitFor(() -> shown(row("三国战纪"), R.id.download_resume));
		} finally {
			server.state.remove("downloads.delayMs");
		}
	}

	@Test
	public void startAllThenPauseAll() throws Exception {
		File one = task("1002", "ua001", "龙之谷传说", 2000L, "1002.apk", 100, true);
		File two = task("1004", "ua003", "三国战纪", 1000L, "1004.apk", 100, true);
		open();
		assertEquals(View.VISIBLE, page.findViewById(R.id.all_begin_download).getVisibility());
		server.state.put("downloads.delayMs", 2000L);
		try {
			page.findViewById(R.id.all_begin_download).performClick();
			// Start-all removes both pause markers before any service runs.
			assertFalse(new File(one, "suspend.info").exists() || new File(two, "suspend.info").exists());
			runService(nextService());
			runService(nextService());
			// Each task got its own service intent, so running both puts two tasks in the queue.
			assertEquals(2, DownloadQueue.getAllTasksQueues().size());
			assertEquals(View.VISIBLE, page.findViewById(R.id.all_suspend_download).getVisibility());
			page.findViewById(R.id.all_suspend_download).performClick();
			// Pause-all writes both markers at once, but the queue empties and the rows switch to
			// resume only later, hence the wait below.
			assertTrue(new File(one, "suspend.info").exists() && new File(two, "suspend.info").exists());
			waitFor(() -> DownloadQueue.getAllTasksQueues().isEmpty() && shown(row("三国战纪"), R.id.download_resume)
					&& shown(row("龙之谷传说"), R.id.download_resume));
		} finally {
			server.state.remove("downloads.delayMs");
		}
	}

	@Test
	public void deleteOneThenClearAll() throws Exception {
		task("1002", "ua001", "龙之谷传说", 2000L, "1002.apk", -1, false);
		task("1004", "ua003", "三国战纪", 1000L, "1004.apk", 100, true);
		open();
		page.findViewById(R.id.deleteLocalDownloadTextId).performClick();
		row("三国战纪").findViewById(R.id.delete_one_downlaod_video_Layout).performClick();
		confirm();
		waitFor(() -> list().getAdapter().getCount() == 1);
		// Deleting one task removes its whole aid-uhash-title folder, not just its file.
		assertFalse(new File(root() + "1004-ua003-三国战纪").exists());

		page.findViewById(R.id.clearAllDwonloadLinearLayout).performClick();
		confirm();
		waitFor(() -> page.findViewById(R.id.local_download_empty_page).getVisibility() == View.VISIBLE);
		assertEquals("暂无下载任务", ((TextView) page.findViewById(R.id.nodata_message_one)).getText().toString());
		// Clearing leaves the download root empty. list() returns an array here, so the root
		// folder itself survives.
		assertEquals(0, new File(root()).list().length);
	}

	@Test
	public void finishedApksShowInstalledAndUpgradeStatesAndInstall() throws Exception {
		installed("com.example.game02", 11);
		installed("com.example.game03", 1);
		task("1002", "ua001", "龙之谷传说", 3000L, "1002.apk", -1, false);
		task("1003", "ua002", "极速狂飙", 2000L, "1003.apk", -1, false);
		File apk = task("1004", "ua003", "三国战纪", 1000L, "1004.apk", -1, false);
		open();
		assertTrue(shown(row("龙之谷传说"), R.id.download_installed));
		// Against the same served apks, game02 at version 11 shows as installed and game03 at
		// version 1 shows an upgrade.
		assertTrue(shown(row("极速狂飙"), R.id.download_upgrade));
		row("三国战纪").findViewById(R.id.dowload_install).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// For a complete apk the name is flag 0, then 1, its served length, 0 and 0, ending in
		// .apk.
		assertEquals(Uri.fromFile(new File(apk, "0-1-" + served("1004.apk").length + "-0-0.apk")), install.getData());

		// the row's send button hands the file to FlashTransfer
		installed("cn.andouya", 1);
		tap(row("三国战纪").findViewById(R.id.ft_button));
		// The send button hands over the same file path that the install intent pointed at.
		assertEquals(install.getData().getPath(), shadowOf(page).getNextStartedActivity().getStringExtra("a"));
	}
}
