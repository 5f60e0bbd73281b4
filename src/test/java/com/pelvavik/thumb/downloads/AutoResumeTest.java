package com.pelvavik.thumb.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;

import org.junit.Test;

/** Job 8 of the downloads: a network change or a mounted card starts the waiting tasks. */
public class AutoResumeTest extends DownloadsTestBase {

	@Test
	public void networkChangeStartsWaitingTasksButNotPausedOnes() throws Exception {
		File waiting = task("1008", "ua007", "title8", 2000L, "1008.apk", 150, false);
		File paused = task("1010", "ua009", "title10", 1000L, "1010.apk", 150, true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> true);
		Intent auto = nextService();
		assertEquals("com.pelvavik.thumb.action.DOWNLOAD_AUTO", auto.getAction());
		runService(auto);
		File done = new File(waiting, "0-1-" + served("1008.apk").length + "-0-0.apk");
		waitFor(() -> done.exists());
		assertTrue(new File(paused, "0-1-" + served("1010.apk").length + "-0-0.down").exists());
	}

	@Test
	public void mobileNetworkStartsTasksOnlyWhenTheSettingAllows() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> true);
		assertNull(nextService());
		setting3G(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> true);
		assertEquals("com.pelvavik.thumb.action.DOWNLOAD_AUTO", nextService().getAction());
	}

	@Test
	public void mountedCardStartsWaitingTasks() {
		// (the host's receiver table keeps the filter's action only, so the card's path is left out)
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		waitFor(() -> true);
		assertEquals("com.pelvavik.thumb.action.DOWNLOAD_AUTO", nextService().getAction());
	}
}
