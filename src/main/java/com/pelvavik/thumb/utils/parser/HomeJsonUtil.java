/*
 * Builds home-screen image entries from two JSON strings, the focus carousel and the topic strip,
 * and parses each one only when its status field is 1. Each entry gets a local file path from
 * SDCardUtil under the "focus" or "topic" group. Focus entries are kept only when that file
 * already exists, while topic entries are kept regardless. Fields are read without has() checks,
 * so a missing key throws JSONException, which is logged and ends the parse with the entries
 * collected so far.
 */
package com.pelvavik.thumb.utils.parser;

import android.util.Log;

import com.pelvavik.thumb.beans.ImgChildItem;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeJsonUtil {

	private static final String TAG = "HomeJsonUtil";
	
	/**
	 *  解析焦点图信息
	 * @param focusWhereJson
	 */
	public static ArrayList<ImgChildItem> parseFocus(String focusWhereJson) {
		ArrayList<ImgChildItem> listFocus = new ArrayList<ImgChildItem>();
		// 只需要5个图片
		int IMAGE_COUNT = 5;
		// 满足条件的图片数量
		int curCount = 0;
		try {
			JSONObject jsonObj = new JSONObject(focusWhereJson);
			// A status other than 1 skips parsing and returns an empty list.
			if (jsonObj != null && jsonObj.getInt("status") == 1) {// json解析正常
				JSONArray resultJson = jsonObj.getJSONArray("result");
				int len = resultJson.length();
				for (int i = 0; i < len && curCount <= IMAGE_COUNT; i++) {
					ImgChildItem item = new ImgChildItem();
					JSONObject mObj = resultJson.getJSONObject(i);
					item.aid = mObj.getString("aid");
					item.timeStamp = mObj.getLong("updatetime");
					item.title = mObj.getString("title");
					item.shorttitle = mObj.getString("shorttitle");
					item.litpic = mObj.getString("litpic");
					item.type = mObj.getString("type");
					// 本地图片
					item.path = SDCardUtil.getHomeImgFileName("focus", item.timeStamp + "");
					// position counts only kept entries: if the first entry's image file is
					// missing, the second entry gets position 0.
					item.position = curCount;
					// 图片不存在，就不要显示了
					if (FileUtil.isExist(item.path)) {
						listFocus.add(item);
						curCount++;
					}
				}
			} else {
				LogHelper.w(TAG, "parseFocus, jsonObject is null.");
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseFocus, ", e);
		}
		return listFocus;
	}

	/**
	 *  解析专题信息
	 * @param topicWhereJson
	 */
	public static ArrayList<ImgChildItem> parseTopic(String topicWhereJson) {
		ArrayList<ImgChildItem> listTopic = new ArrayList<ImgChildItem>();
		int IMAGE_COUNT = 3;
		// 满足条件的图片数量
		int curCount = 0;

		try {
			JSONObject jsonObj = new JSONObject(topicWhereJson);
			if (jsonObj != null && jsonObj.getInt("status") == 1) {// json解析正常
				JSONArray resultJson = jsonObj.getJSONArray("result");
				int len = resultJson.length();

				for (int i = 0; i < len && curCount <= IMAGE_COUNT; i++, curCount++) {
					ImgChildItem item = new ImgChildItem();
					JSONObject mObj = resultJson.getJSONObject(i);
					item.url = mObj.getString("url");
					item.title = mObj.getString("title");
					item.type = mObj.getString("type");
					item.litpic = mObj.getString("litpic");
					// 本地图片
					item.path = SDCardUtil.getHomeImgFileName("topic", item.title);
					// curCount advances with i on every pass, so position equals the entry's index
					// in result.
					item.position = curCount;
					listTopic.add(item);
				}
			} else {
				LogHelper.w(TAG, "parseTopic, jsonObject is null.");
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseTopic, ", e);
		}

		
		return listTopic;
	}
}
