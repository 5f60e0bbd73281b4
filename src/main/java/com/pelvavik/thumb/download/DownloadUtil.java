/*
 * Sends a tip key as the "tipsAction" extra of a DOWNLOAD_TIPS broadcast, the form that
 * DownLoadTipsReceiver reads.
 */
package com.pelvavik.thumb.download;

import android.content.Context;
import android.content.Intent;

public class DownloadUtil {
	public static void sendDownLoadTipsBroadcast(Context context,
			String tipsAction) {
		Intent intent = new Intent();
		intent.setAction("com.pelvavik.thumb.action.DOWNLOAD_TIPS");
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("tipsAction", tipsAction);
		context.sendBroadcast(intent);
	}
}
