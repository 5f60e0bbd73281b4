/*
 * Fetches the media topic list as JSON in the background, downloads a thumbnail image for each of
 * the first entries, and reports the outcome by broadcast. onPreExecute cancels the task when
 * there is no network, so onCancelled runs instead of onPostExecute. doInBackground posts each
 * item to the caller's Handler as soon as its download finishes, then caches the raw JSON on the
 * SD card. Its Boolean result decides whether onPostExecute broadcasts LOAD_SUCCESS or LOAD_FAIL,
 * tagged with "topic".
 */
package com.pelvavik.thumb.network;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.pelvavik.thumb.activity.TabHomeActivity;
import com.pelvavik.thumb.beans.ImgChildItem;
import com.pelvavik.thumb.service.NetworkJsonUtil;
import com.pelvavik.thumb.utils.FileHelper;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicAsyncTask extends AsyncTask<JSONObject, Void, Boolean> {
	private static final String TAG = "TopicAsyncTask";

    /**
     * Because the loop breaks only when totalPlate exceeds this value, up to IMAGE_COUNT + 1
     * entries (four) are processed.
     */
    private static final int IMAGE_COUNT = 3;
	
	/**
	 * Set once the task is cancelled; its value is handed to each image download.
	 */
	private boolean isCanceled;
	private Context mContext;
	private Handler mHandler;
	
	public TopicAsyncTask(Context context, TabHomeActivity layout, Handler handler
	        , HashMap<Integer, Long> map) {
		this.mContext = context;
		this.mHandler = handler;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!NetworkUtil.isNetworkAvaliable(mContext)) {
			LogHelper.w(TAG, "onPreExecute, network is disconnected.");
			// Cancelling here stops the work before the request is made.
			cancel(true);
		}
	}
	
	@Override
	protected Boolean doInBackground(JSONObject... params) {   
	    int totalPlate = 0;
	    int oldtotalPlate = 0;
		final String url = "http://www.api-host.example/papi/index.php?c=media";
		JSONObject jsonObject = NetworkJsonUtil.doGetJSONObject(mContext, url);
		try {
		    // A null response or any status other than 1 fails the task at once, without touching
		    // the cached JSON.
		    if (jsonObject != null && jsonObject.getInt("status") == 1) {
    			LogHelper.i(TAG, "doInBackground,jsonObject = "
    				    + jsonObject.toString());
    			JSONArray array = jsonObject.getJSONArray("result");
    			int length = array.length();
    			ImgChildItem plateItem = null;
    			ArrayList<ImgChildItem> plateList = new ArrayList<ImgChildItem>();
    			for (int i = 0; i < length; i++) {
    			    // Traced: after entries 0 to 3 totalPlate is 4, so the check stops before
    			    // entry 4 and extra entries are ignored.
    			    if(totalPlate > IMAGE_COUNT){
    			   	    break;
    			     }
    				plateItem = new ImgChildItem();
    				JSONObject tempObj = array.getJSONObject(i);
                    plateItem.title = tempObj.getString("title");
    				plateItem.url = tempObj.getString("url"); 
    				plateItem.type = tempObj.getString("type");
    				plateItem.litpic = tempObj.getString("litpic");
    				// The image path is built from the "topic" column and the entry's title.
    				plateItem.path = SDCardUtil.getHomeImgFileName("topic",
    						plateItem.title);
    				plateItem.position = i;
    				plateItem.isSuccess = false;
    				boolean isSuccess = NetworkUtil.doGetImage(isCanceled, plateItem);
    				if (isSuccess) {	
    					LogHelper.i(TAG, "doInBackground, isSuccess. position: "
    							+ totalPlate + " ,path: " + plateItem.path);
    				    plateItem.isSuccess = true;
    				}
    				// Items are counted and posted whether or not their image download succeeded.
    				plateList.add(plateItem);
    				// Posts the item with its array index, so the receiver can place it while
    				// later downloads are still running.
    				HandlerUtils.sendMsg(mHandler, i, plateItem);
    			    totalPlate++;
    			}
	            // Reached only when every processed entry parsed, because a JSONException skips
	            // straight to the catch.
	            saveTopicJsonData(jsonObject.toString());
	            
		    } else {
	            LogHelper.w(TAG, "doInBackground, jsonObject is null.");
	            return false;
	        }
		} catch (JSONException e) {
			// After a parse error the count so far still decides the result.
			Log.e(TAG, "doInBackground, url: " + url, e);
		}
		LogHelper.i(TAG, "doInBackground, totalPlate: " + (totalPlate + oldtotalPlate));
        // Success requires four processed entries. A response with three or fewer entries, or a
        // parse failure before the fourth, returns false.
        if (totalPlate + oldtotalPlate >= (3 + 1)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		LogHelper.i(TAG, "onPostExecute, result: " + result);
		if (result) {
		    sendBroadcast(mContext,
					"com.pelvavik.thumb.action.LOAD_SUCCESS",
					"topic");
		} else if (SDCardUtil.isMounted()) {
			sendBroadcast(mContext,
					"com.pelvavik.thumb.action.LOAD_FAIL",
					"topic");
		}
		super.onPostExecute(result);
	}

	private void sendBroadcast(Context context, String action, String extra) {
		Intent intent = new Intent(action);
		intent.putExtra("columnactivity_column_name", extra);
		context.sendBroadcast(intent);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		isCanceled = true;
	}
	
	/**
	 * The cache is written only when the SD card is mounted and the target file could be created;
	 * otherwise it only logs a warning.
	 */
	private void saveTopicJsonData(String jsonStr) {
		if (!SDCardUtil.isMounted()) {
			LogHelper.w(TAG, "saveTopicJsonData, sdcard was unmounted.");
		} else {
			String path = SDCardUtil.getHomeJsonFileName("topic");
			boolean isCreated = FileUtil.createFile(path);
			if (!isCreated) {
				LogHelper.w(TAG, "saveTopicJsonData, path: "
						+ path + " was created failed.");
			} else {
				File f = new File(path);
				FileHelper.setIni(f, jsonStr);
			}
		}
	}
}
