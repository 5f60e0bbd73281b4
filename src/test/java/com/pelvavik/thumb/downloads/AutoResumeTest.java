/*
 * Sends a connectivity change and a media-mounted broadcast and checks whether each makes the app
 * start a service with the DOWNLOAD_AUTO action. On a mobile network nothing starts until the
 * mobile-data download setting is turned on with setting3G. The base class otherwise leaves the
 * network on Wi-Fi.
 */
package com.pelvavik.thumb.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;

/** A network change or a mounted card starts the waiting tasks. */
public class AutoResumeTest extends DownloadsTestBase {

	@Test
	public void mobileNetworkStartsTasksOnlyWhenTheSettingAllows() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> true);
		// No service is started while the mobile-data download setting is off.
		assertNull(nextService());
		setting3G(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> true);
		// The same broadcast, sent again once the setting is on, now starts the auto-download
		// service.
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
