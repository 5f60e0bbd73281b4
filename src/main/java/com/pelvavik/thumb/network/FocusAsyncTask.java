/*
 * Downloads the home screen's focus slides. doInBackground fetches the getslide JSON and skips
 * items whose timestamp already appears in the home activity's temporary focus map. It downloads
 * the rest one by one, posts each finished item to the handler, then caches the raw JSON on the SD
 * card. onPostExecute turns the boolean result into a LOAD_SUCCESS or LOAD_FAIL broadcast tagged
 * "focus". The task is cancelled up front when there is no network, and onCancelled sets the flag
 * that is handed to each image download.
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

public class FocusAsyncTask extends AsyncTask<JSONObject, Void, Boolean> {

	/**
	 * Both the loop cap and the success threshold are built on this value. The loop keeps
	 * downloading while saveCount is at most 5, and the task reports success only when new plus
	 * already-present slides reach 6.
	 */
	private static final int IMAGE_COUNT = 5;


	private static final String TAG = "FocusAsyncTask";
	private Context mContext;

	private TabHomeActivity mHomeLayout;
	/**
	 * Set only in onCancelled; its current value is passed into each NetworkUtil.doGetImage call.
	 */
	private boolean isCanceled;
	private Handler mHandler;

	public FocusAsyncTask(Context context, TabHomeActivity homeLayout,
			Handler handler, HashMap<Integer, Long> lastMts) {
		this.mContext = context;
		this.mHandler = handler;
		this.mHomeLayout = homeLayout;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (!NetworkUtil.isNetworkAvaliable(mContext)) {
			LogHelper.w(TAG, "onPreExecute, network is disconnected.");
			// Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, so
			// neither broadcast is sent.
			cancel(true);

		}
	}

	@Override
	protected Boolean doInBackground(JSONObject... params) {

		JSONObject jsonObject = NetworkJsonUtil.doGetJSONObject(mContext,
				"http://api.example/papi/index.php?c=news&a=getslide");
		int saveCount = 0, oldPics = 0;
		try {
			// A null response or a status other than 1 returns false without saving the JSON; a
			// missing "status" key throws JSONException, which is caught below.
			if (jsonObject != null && jsonObject.getInt("status") == 1) {
				LogHelper.i(TAG, "doInBackground,focus jsonObject = "
						+ jsonObject.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				int len = jsonArray.length();

				ArrayList<ImgChildItem> children = new ArrayList<ImgChildItem>();

				// Stops at the end of the array or once saveCount passes IMAGE_COUNT, so at most
				// six new images are downloaded; slides already present do not count toward that
				// cap.
				for (int i = 0; i < len && saveCount <= IMAGE_COUNT; i++) {
					ImgChildItem focusItem = new ImgChildItem();
					JSONObject tempObj = jsonArray.getJSONObject(i);
					focusItem.aid = (tempObj.getString("aid"));
					focusItem.timeStamp = (tempObj.getLong("updatetime"));
					focusItem.title = (tempObj.getString("title"));
					focusItem.shorttitle = (tempObj.getString("shorttitle"));
					focusItem.litpic = (tempObj.getString("litpic"));
					focusItem.type = (tempObj.getString("type"));

					// position is the slot among newly downloaded items; an already-present item
					// gets the current saveCount but does not advance it.
					focusItem.position = saveCount;
					// The local file name is derived from the update time, not from the aid.
					focusItem.path = SDCardUtil.getHomeImgFileName("focus",
							"" + focusItem.timeStamp);

					// Existing slides are matched on timestamp only and counted in oldPics,
					// without being downloaded or sent to the handler.
					if (isFocusExists(focusItem.timeStamp)) {
						LogHelper.w(TAG, "doInBackground, id: " + focusItem.aid
								+ " ,title: " + focusItem.title
								+ " has exists. path = " + focusItem.path);
						oldPics++;
					} else {
						boolean isSuccess = NetworkUtil.doGetImage(
								isCanceled, focusItem);
						// A failed download is skipped: the item is neither counted nor posted,
						// and the loop moves on to the next slide.
						if (isSuccess) {
							LogHelper.v(TAG, "doInBackground, pos: "
									+ saveCount + " ,title: " + focusItem.title
									+ " has been downloaded.");
							children.add(focusItem);

							// Sent before saveCount is incremented, so the arg carries the item's
							// zero-based position among new downloads.
							HandlerUtils.sendMsg(mHandler,
									24576,
									saveCount, focusItem);
							saveCount++;
						}
					}
				}

				// Reached even if every download failed; it is skipped only when a JSONException
				// aborts the loop, and then the counts gathered so far still decide the result.
				saveFocusJsonFile(jsonObject.toString());

			} else {
				LogHelper.w(TAG, "doInBackground, jsonObject is null.");
				return false;
			}
		} catch (JSONException e) {
			Log.e(TAG, "doInBackground, url: http://api.example/papi/index.php?c=news&a=getslide", e);
		}

		LogHelper.i(TAG, "doInBackground, totalFocus: "
				+ (saveCount + oldPics));
		// Example: 2 new downloads plus 4 existing slides gives 6, so true; 5 in total gives
		// false.
		if (saveCount + oldPics >= IMAGE_COUNT + 1) {
			return true;
		} else {
			return false;
		}
	}

	private void saveFocusJsonFile(String jsonString) {
		// Without a mounted card the JSON is simply not cached; the task's result does not depend
		// on this.
		if (!SDCardUtil.isMounted()) {
			LogHelper.w(TAG, "saveFocusJsonData, sdcard was unmounted.");
			return;
		}

		String path = SDCardUtil.getHomeJsonFileName("focus");
		if (!FileUtil.createFile(path)) {
			LogHelper.w(TAG, "saveFocusJsonData, path: " + path
					+ " was created failed.");
			return;
		}
		File file = new File(path);
		FileHelper.setIni(file, jsonString);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		LogHelper.i(TAG, "onPostExecute, result: " + result);
		if (result) {
			sendBroadcast(mContext, "com.pelvavik.thumb.action.LOAD_SUCCESS", "focus");
		} else {
			// A failed load with the SD card unmounted sends no broadcast at all.
			if (SDCardUtil.isMounted()) {
				sendBroadcast(mContext, "com.pelvavik.thumb.action.LOAD_FAIL", "focus");
			}
		}
		super.onPostExecute(result);
	}

	private void sendBroadcast(Context context, String action, String name) {
		Intent intent = new Intent(action);
		// Receivers read the column name from this extra; this task always passes "focus".
		intent.putExtra("columnactivity_column_name", name);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.isCanceled = true;
	}

	/**
	 * Returns false for a null or empty map. Any exception thrown while iterating is printed, and
	 * the method then returns false unless a match was already found.
	 */
	private boolean isFocusExists(long timeStamp) {
		boolean isExists = false;

		HashMap<Integer, ImgChildItem> map = mHomeLayout.getTempFocusMap();
		if (map == null || map.isEmpty()) {
			LogHelper.w(TAG, "isFocusExists, map is null.");
			return isExists;
		}

		try {
			for (ImgChildItem focusItem : map.values()) {
				if (focusItem.timeStamp == timeStamp) {
					isExists = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isExists;
	}
}
