/*
 * Checks SD card state whenever a broadcast reaches it and ignores the intent's own action. With a
 * mounted card and Wi-Fi it starts DownloadService with the auto action so saved downloads resume.
 * With a mounted card it also broadcasts a request to refresh the shown download count.
 */
package com.pelvavik.thumb.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;

/**
 * DownloadSDcardReceiver是SD卡广播监听器
 * @description  用于SD卡插入的时候拉起服务
 * 
 * */

public class DownloadSDcardReceiver extends BroadcastReceiver {

	public DownloadSDcardReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both checks are needed; on mobile data or with no card, nothing is started.
		if (SDCardUtil.isMounted()&&NetworkUtil.isWifiConnected(context)) {
			Intent downintent = new Intent(context, DownloadService.class);
			downintent.setAction("com.pelvavik.thumb.action.DOWNLOAD_AUTO");
			context.startService(downintent);

		}
		
		//通知左上角显示的下载数量
		if (SDCardUtil.isMounted()) {
			// Sent whenever the card is mounted, whether or not the service was started.
			Intent msgIntent = new Intent();
			msgIntent.setAction("com.pelvavik.thumb.action.DOWNLOAD_UPDATE_COUNT");
			context.sendBroadcast(msgIntent);
		}
	}

}
