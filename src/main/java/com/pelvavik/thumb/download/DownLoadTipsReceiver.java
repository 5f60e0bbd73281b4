/*
 * Shows one toast for each tip key that arrives in the "tipsAction" extra, the form that
 * DownloadUtil.sendDownLoadTipsBroadcast sends. Keys are compared exactly, case included, against
 * a fixed chain of strings, so the first match wins. For the file-not-found and I/O keys, the
 * message is chosen when the broadcast arrives, from the SD card mount state, the network type and
 * the card capacity. A null intent, missing extras or an empty key only logs a warning, and an
 * unknown key shows nothing.
 */
package com.pelvavik.thumb.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardHelper;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ToastUtils;

public class DownLoadTipsReceiver extends BroadcastReceiver {
	
	private static final String TAG = "DownLoadTipsReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			LogHelper.w(TAG, "onReceive, intent is null.");
		} else {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				LogHelper.w(TAG, "onReceive, bundle is null.");
			} else {
				String tipsAction = bundle.getString("tipsAction");
				if (MyTextUtils.isEmpty(tipsAction)) {
					LogHelper.w(TAG, "onReceive, tipsAction is null.");
				} else if (tipsAction.equals("site not found")) {
					ToastUtils.toast(context, R.string.toast_not_site_tips);
				}else if(tipsAction.equals("NetWorkException")){//网络错误提示
					ToastUtils.toast(context, R.string.network_fail_pause);
				}else if(tipsAction.equals("com.pelvavik.thumb.action.RESOURCE_EXISTS")){//影片不存在提示
					ToastUtils.toast(context, R.string.toast_resource_unexists);
				}else if(tipsAction.equals("DownFileCreateException")){//文件创建失败提示
					ToastUtils.toast(context, R.string.download_fail);
				}else if(tipsAction.equals("FileNotFoundException")){
					// The same key gives an unmounted-card message when storage is gone, and the
					// site-not-found message otherwise.
					if (!SDCardUtil.isMounted()) {
						ToastUtils.toast(context, R.string.sdcard_unmount);
					} else {
						ToastUtils.toast(context, R.string.toast_not_site_tips);
					}
				}else if(tipsAction.equals("DownloadErrorException")){
					ToastUtils.toast(context, R.string.download_lack_erro_msg);
				}else if(tipsAction.equals("SocketTimeoutException")){
					ToastUtils.toast(context, R.string.network_fail_pause);
				}else if (tipsAction.equals("IOException")) {
					// Order matters: a mobile connection gets the Wi-Fi-only tip first, no Wi-Fi
					// then means a network pause, then an unmounted card is reported, and capacity
					// is checked only with Wi-Fi and a mounted card.
					if (NetworkUtil.is3GConnected(context)) {
						ToastUtils.toast(context,R.string.download_wifi_only_tips);
				    } else if (!NetworkUtil.isWifiConnected(context)) {
				    	ToastUtils.toast(context, R.string.network_fail_pause);
				    } else if (!SDCardUtil.isMounted()) {
				    	ToastUtils.toast(context, R.string.sdcard_unmount);
				    } else {
				    	// A second capacity value of zero or less picks the no-space message; any
				    	// value above zero falls back to the generic failure.
				    	if (SDCardHelper.getSDCardCapacityInfo()[1] <= 0.0) {
				    		 ToastUtils.toast(context, R.string.sd_no_space);
				    	}else{
				    		ToastUtils.toast(context, R.string.download_fail);
				    	}
				    }
				}else if(tipsAction.equals("DOWNCHILDTASKERROR")){//子任务下载失败提示
					ToastUtils.toast(context, R.string.download_fail);
				}else if(tipsAction.equals("com.pelvavik.thumb.action.CONNECT_FAIL")){//网络异常
					ToastUtils.toast(context, R.string.download_netError);
				}else if(tipsAction.equals("com.pelvavik.thumb.action.3G_ENDDOWNLOAD")){//网络类型变换后的提示
					ToastUtils.toast(context, R.string.network_3g2g_no_downloading);
				}else if (tipsAction.equals("com.pelvavik.thumb.action.SD_UNMOUNTED")) {
			    	ToastUtils.toast(context, R.string.sdcard_unmount);
			    }else if (tipsAction.equals("com.pelvavik.thumb.action.SD_NOSPACE")||tipsAction.equals("NotCapacityException")) {//空间不足提示
			    	ToastUtils.toast(context, R.string.sd_no_space);
			    }else if (tipsAction.equals("com.pelvavik.thumb.action.TASK_EXISTS")) {//任务已经存在
					ToastUtils.toast(context, R.string.toast_task_exists);
				}else if(tipsAction.equals("appedTaskError")){
					ToastUtils.toast(context, R.string.download_fail);
				}else if(tipsAction.equals("appedTaskSuccess")){
					// Keys not listed here fall through with no toast and no log line.
					ToastUtils.toast(context, R.string.toast_queue_success_tips);
				}
			}
			
		}
		
	}

}
