/*
 * Starts DownloadService with the auto-download action on each broadcast, but does nothing while
 * the SD card is unmounted. Wi-Fi always qualifies. A mobile connection qualifies only when
 * LocalConfig enables 3G downloads. Both paths also set NewDownloadUtil.wifiOpenState to true.
 */
package com.pelvavik.thumb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.DownloadService;
import com.pelvavik.thumb.download.util.NewDownloadUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;

public class NetworkReveiver extends BroadcastReceiver {
	private static final String TAG = "NetworkReveiver";

	@Override
	public void onReceive(Context ctx, Intent intent) {

		if (!SDCardUtil.isMounted()) {
			LogHelper.w(TAG, "onReceive, sdcard was unmounted...");
			return;
		}

		if (NetworkUtil.isWifiConnected(ctx)) {
			LogHelper.i(TAG, "onReceive, wifi connected....");
			NewDownloadUtil.wifiOpenState = true;
			Intent dintent = new Intent(ctx, DownloadService.class);
			dintent.setAction("com.pelvavik.thumb.action.DOWNLOAD_AUTO");
			ctx.startService(dintent);
		}

		// This check is separate from the Wi-Fi one, so if both report connected, the service is
		// started twice with the same action.
		if (LocalConfig.is3GDlEnabled(ctx)) {
			if (NetworkUtil.is3GConnected(ctx)) {
				LogHelper.i(TAG, "onReceive, 3G/2G connected....");
				NewDownloadUtil.wifiOpenState = true;
				Intent dintent = new Intent(ctx, DownloadService.class);
				dintent.setAction("com.pelvavik.thumb.action.DOWNLOAD_AUTO");
				ctx.startService(dintent);
			}
		} else {
			LogHelper.w(TAG, "onReceive, 3g don't allowed to download...");
		}

	}

}
