/*
 * Tests queueing a game download through DwonQuoteEnter and running the download service. Queueing
 * checks the SD card, then the network, then the 3G setting. It makes a folder named
 * aid-uhash-title under root() holding one subfolder starting "site-0-", and starts the service
 * with a DownloadJob. The engine tests run that service intent and fetch files from the test
 * server. They also check that the download count limit holds later tasks back until
 * DOWNLOAD_NEXT, that a download resumes from the bytes on disk through a Range header, and that
 * failures and a full card pause the task with a suspend.info file.
 */
package com.pelvavik.thumb.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.DownloadJob;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.download.DownloadQueue;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.download.util.DownloadJsonUtil;
import com.pelvavik.thumb.utils.CommonUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2 of the downloads: queueing a download and the download engine. */
public class QueueAndEngineTest extends DownloadsTestBase {

	/**
	 * A plain Activity is the context handed to DwonQuoteEnter.
	 */
	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A row of the game lists, as the list parsers build it. */
	static MyGameOrderItem game(String aid, String uhash, String title, boolean pack) {
		// Only aid, uhash, title and the pack flag, sent as 1 or 0, vary; every other constructor
		// argument is a fixed filler.
		return new MyGameOrderItem("25", "3", "2", aid, "", uhash, title, "", "", "1M", "1.0", "", "", "",
				null, null, null, false, "", false, false, pack ? 1 : 0, "", "", "");
	}

	/**
	 * Returns the first entry inside the game folder, or null; listFiles gives null for a folder
	 * that does not exist.
	 */
	private static File second(File first) {
		File[] s = first.listFiles();
		return s == null || s.length == 0 ? null : s[0];
	}

	/**
	 * Finds a file by its ending, so the test need not know the file name the engine chooses.
	 */
	private static File child(File second, String ext) {
		File[] f = second.listFiles((d, n) -> n.endsWith(ext));
		return f == null || f.length == 0 ? null : f[0];
	}

	@Test
	public void queueingMakesTheTaskFoldersAndStartsTheService() {
		// Queues game 1003 as a recommended item at position 0; the toast comes asynchronously,
		// hence the wait.
		new DwonQuoteEnter(activity()).downloadTaskJob(DownloadConverter.convertMyGameRecomItem(game("1003", "ua002", "极速狂飙", false), 0));
		waitFor(() -> "已加入下载队列".equals(ShadowToast.getTextOfLatestToast()));
		File second = second(new File(root() + "1003-ua002-极速狂飙"));
		assertTrue(second.getName().startsWith("site-0-"));
		Intent it = nextService();
		assertEquals("com.pelvavik.thumb.action.DOWNLOAD_OPERATION", it.getAction());
		DownloadJob job = (DownloadJob) it.getSerializableExtra("stormDownloadTaskKey");
		// The job sent to the service names the same subfolder that was created on disk.
		assertEquals(second.getPath(), job.downloadItem.secondDir);

		// the same game again: the task exists
		new DwonQuoteEnter(activity()).downloadTaskJob(DownloadConverter.convertMyGameRecomItem(game("1003", "ua002", "极速狂飙", false), 0));
		waitFor(() -> "任务已在下载列表中".equals(ShadowToast.getTextOfLatestToast()));
		// Still one subfolder and no second service start, so the duplicate is caught before
		// anything is written.
		assertEquals(1, new File(root() + "1003-ua002-极速狂飙").list().length);
		assertNull(nextService());
	}

	@Test
	public void aGameGivenAsJsonIsConvertedForTheQueue() {
		DownloadJsonItem item = DownloadJsonUtil.convertJsonItem(
				"{\"result\":{\"data\":[{\"aid\":\"1003\",\"uhash\":\"ua002\",\"title\":\"极速狂飙\"}]}}");
		assertEquals("极速狂飙", item.title);
		// The download URL is built from aid and uhash by the same CommonUtils call, so the JSON
		// need not carry one.
		assertEquals(CommonUtils.getAppUrl("1003", "ua002"), item.downurl);
	}

	@Test
	public void queueingChecksCardNetworkAnd3GInThatOrder() {
		Activity a = activity();
		// Card removed and no network (-1) at once: the card is checked first, so its toast is the
		// one shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		setNetwork(-1);
		new DwonQuoteEnter(a).downloadTaskJob(DownloadConverter.convertMyGameRecomItem(game("1004", "ua003", "三国战纪", false), 0));
		waitFor(() -> "SD卡不可用，下载已暂停".equals(ShadowToast.getTextOfLatestToast()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new DwonQuoteEnter(a).downloadTaskJob(DownloadConverter.convertMyGameRecomItem(game("1004", "ua003", "三国战纪", false), 0));
		// With the card back, the missing network is reported next.
		waitFor(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		new DwonQuoteEnter(a).downloadTaskJob(DownloadConverter.convertMyGameRecomItem(game("1004", "ua003", "三国战纪", false), 0));
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("2G/3G网络下不允许下载"));
		// On mobile data no game folder is made until the 3G setting allows it; the folder then
		// exists with no wait, so it is created synchronously.
		assertFalse(new File(root() + "1004-ua003-三国战纪").exists());
		setting3G(true);
		new DwonQuoteEnter(a).downloadTaskJob(DownloadConverter.convertMyGameRecomItem(game("1004", "ua003", "三国战纪", false), 0));
		assertTrue(new File(root() + "1004-ua003-三国战纪").exists());
	}

	@Test
	public void engineDownloadsTheFileThenStartsTheNextWaitingTask() throws Exception {
		// One download at a time and a 2000 ms server delay keep the first task running while the
		// second is queued.
		LocalConfig.setDlCount(app, 1);
		server.state.put("downloads.delayMs", 2000L);
		try {
			Activity a = activity();
			new DwonQuoteEnter(a).downloadTaskJob(DownloadConverter.convertMyGameRecomItem(game("1005", "ua004", "开心消消乐", false), 0));
			runService(nextService());
			// a second task waits: the queue holds one
			new DwonQuoteEnter(a).downloadTaskJob(DownloadConverter.convertMyGameRecomItem(game("1007", "ua006", "title7", false), 0));
			// The single slot is taken, so the second queueing starts no service.
			assertNull(nextService());
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// The running download is expected as notification id 3; tapping it opens MainActivity
			// on the "admin" tab.
			waitFor(() -> shadowOf(nm).getNotification(3) != null);
			Notification n = shadowOf(nm).getNotification(3);
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals("com.pelvavik.thumb.activity.MainActivity", tap.getComponent().getClassName());
			assertEquals("admin", tap.getStringExtra("tab_tag"));
		} finally {
			// Removed in finally so a failed assertion cannot leave the server slow for later
			// tests.
			server.state.remove("downloads.delayMs");
		}
		File first = second(new File(root() + "1005-ua004-开心消消乐"));
		// Waits for the apk and an empty queue together, since the file can appear before the
		// engine lets go of the task.
		waitFor(() -> child(first, ".apk") != null && DownloadQueue.getAllTasksQueues().isEmpty());
		assertArrayEquals(served("1005.apk"), Files.readAllBytes(child(first, ".apk").toPath()));
		// progress went out while it ran
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.pelvavik.thumb.action.UPDATE".equals(i.getAction())
				&& "1".equals(i.getStringExtra("actionTag")) && ((DownloadJob) i.getSerializableExtra("nowTaskJob")).currentProcess > 0));
		// Finishing the first task starts DOWNLOAD_NEXT, not a new operation; running it downloads
		// the waiting game 1007.
		Intent next = nextService();
		assertEquals("com.pelvavik.thumb.action.DOWNLOAD_NEXT", next.getAction());
		runService(next);
		File other = second(new File(root() + "1007-ua006-title7"));
		waitFor(() -> child(other, ".apk") != null);
		assertArrayEquals(served("1007.apk"), Files.readAllBytes(child(other, ".apk").toPath()));
	}

	@Test
	public void resumeContinuesFromTheBytesOnDiskButNotForPausedTasks() throws Exception {
		// The Range headers asserted below, bytes=200- and bytes=300-, match the fifth argument of
		// these calls, so that argument is the byte count already on disk.
		File second = task("1008", "ua007", "title8", 1000L, "1008.apk", 200, false);
		File pack = task("1011", "ua00a", "title11", 900L, "1011.zip", 300, false);
		File paused = task("1010", "ua009", "title10", 1100L, "1010.apk", 150, true);
		// DOWNLOAD_AUTO resumes the stored tasks without any queueing step; the paused task must
		// not be downloaded.
		runService(new Intent(app, com.pelvavik.thumb.download.DownloadService.class).setAction("com.pelvavik.thumb.action.DOWNLOAD_AUTO"));
		waitFor(() -> child(second, ".apk") != null && child(pack, ".zip") != null);
		assertEquals("bytes=200-", server.state.get("downloads.range.1008.apk"));
		assertArrayEquals(served("1008.apk"), Files.readAllBytes(child(second, ".apk").toPath()));
		// a data pack keeps its kind
		assertEquals("bytes=300-", server.state.get("downloads.range.1011.zip"));
		assertArrayEquals(served("1011.zip"), Files.readAllBytes(child(pack, ".zip").toPath()));
		// The paused task's .down record stays in place under a name that includes the full size
		// of 1010.apk.
		assertTrue(new File(paused, "0-1-" + served("1010.apk").length + "-0-0.down").exists());
	}

	@Test
	public void aFileWithNoSizeIsNotReportedFinished() {
		Activity a = activity();
		// The server has no file for this game, so no size is known: the task ends paused with
		// suspend.info, the queue empties, a failure toast shows and no apk is written.
		new DwonQuoteEnter(a).downloadTaskJob(DownloadConverter.convertMyGameRecomItem(game("9999", "none", "gone", false), 0));
		runService(nextService());
		File second = second(new File(root() + "9999-none-gone"));
		waitFor(() -> new File(second, "suspend.info").exists() && DownloadQueue.getAllTasksQueues().isEmpty());
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(child(second, ".apk"));
	}

	@Test
	public void aCardWithoutRoomPausesTheTask() {
		// With no free space, the task is paused with suspend.info and the card-full toast instead
		// of writing the apk.
		setFreeSpace(0);
		Activity a = activity();
		new DwonQuoteEnter(a).downloadTaskJob(DownloadConverter.convertMyGameRecomItem(game("1009", "ua008", "title9", false), 0));
		runService(nextService());
		File second = second(new File(root() + "1009-ua008-title9"));
		waitFor(() -> "SD卡空间不足".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> DownloadQueue.getAllTasksQueues().isEmpty());
		assertTrue(new File(second, "suspend.info").exists());
		assertNull(child(second, ".apk"));
	}
}
