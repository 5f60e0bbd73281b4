/*
 * Converts a push response into a PushMessage. The bean holds the status and, only when the status
 * is 1, a one-element list built from the result object. A null input or any parse error is logged
 * and the bean is still returned, so callers never receive null.
 */
package com.pelvavik.thumb.utils.parser;

import android.util.Log;

import com.pelvavik.thumb.beans.push.PushMessage;
import com.pelvavik.thumb.beans.push.PushMessageItem;
import com.pelvavik.thumb.utils.LogHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName:PushJsonUtil
 * Function: 消息推送解析类
 *
 */
public class PushJsonUtil {
	private static final String TAG="PushJsonUtil";

	public static PushMessage parseByJsonPushMsg(JSONObject jsonObject){
		PushMessage pushMessage = new PushMessage();
		if (jsonObject == null) {
			LogHelper.w(TAG, "parseByJsonPushMsg, jsonObject is null.");
		}else{
			try {
				int status = jsonObject.getInt("status");
				pushMessage.setStatus(status);
				if (status == 1) {
					ArrayList<PushMessageItem> pushMessageItemArrayList = new ArrayList<PushMessageItem>();
					JSONObject resultObject = jsonObject.getJSONObject("result");
					PushMessageItem pushMessageItem = new PushMessageItem();
					pushMessageItem.aid = resultObject.getLong("aid");
					pushMessageItem.title = resultObject.getString("title");
					pushMessageItem.type = resultObject.getString("type");
					// Both times arrive in seconds and are stored in milliseconds, so an
					// intervaltime of 60 becomes 60000.
					pushMessageItem.intervaltime = resultObject.getLong("intervaltime")*1000L;
					pushMessageItem.sendtime = resultObject.getLong("sendtime")*1000L;
					pushMessageItem.body = resultObject.getString("body");
					pushMessageItem.litpic = resultObject.getString("litpic");
					pushMessageItemArrayList.add(pushMessageItem);
					// The list is attached only after every field read succeeds; a missing key
					// throws first, leaving the status set but no item list.
					pushMessage.setPushMessageItemArrayList(pushMessageItemArrayList);
				}
			} catch (JSONException e) {
				Log.e(TAG, "getPullMessage, ", e);
			}
		}
		return pushMessage;
	}
}
