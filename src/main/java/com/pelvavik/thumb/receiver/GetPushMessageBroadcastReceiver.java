/*
 * Relays every broadcast it receives to PushMessageService, setting the isGetNotice extra to true
 * only when the incoming intent has the push-message action and its own isGetNotice extra is true.
 * After starting the service, it marks the notice service as started in PushConfig.
 */
package com.pelvavik.thumb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvavik.thumb.dao.PushConfig;
import com.pelvavik.thumb.service.PushMessageService;
import com.pelvavik.thumb.utils.LogHelper;

public class GetPushMessageBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "GetPushMessageBroadcastReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent pIntent = new Intent(context, PushMessageService.class);	
		LogHelper.i(TAG, "onReceive, action: "+intent.getAction()+" ,boolean: "+intent.getBooleanExtra("isGetNotice", false));
		if(intent != null && "com.pelvavik.thumb.action.receiver.PUSH_MESSAGE".equals(intent.getAction()) && intent.getBooleanExtra("isGetNotice", false)){
			pIntent.putExtra("isGetNotice", true);
		}else{
			pIntent.putExtra("isGetNotice", false);
		}
		context.startService(pIntent);
		
		// The started flag is only ever set to true here, never cleared, whatever isGetNotice was.
		PushConfig config = PushConfig.getInstance(context);
		if(!config.isGetNoticeServiceStarted()){
			config.setGetNoticeServiceStarted(true);
		}
	}
}
