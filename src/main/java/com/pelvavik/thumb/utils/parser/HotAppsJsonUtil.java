/*
 * Reads the hot-apps response and copies the type, title and litpic of each element of result.data
 * into a HotAppsItem, using an empty string for any absent key. A missing result or data object
 * gives an empty list. A JSONException is printed and ends parsing, and the items added before it
 * are returned.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.HotAppsItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门
 *
 */

public class HotAppsJsonUtil {
	
	/**
	 * 原JsonObject解析法
	 * @param strHotApps
	 */
	public static ArrayList<HotAppsItem> parseByJsonHotApps(JSONObject strHotApps) {
		ArrayList<HotAppsItem> listHotApps = new ArrayList<HotAppsItem>();
		try {
			JSONObject resultJson = null;
			JSONArray jaData = null;
			
			if (strHotApps.has("result")) {// result
				resultJson = strHotApps.getJSONObject("result");
			}
			
			if (resultJson != null) {
				if (resultJson.has("data")) {// data
					jaData = resultJson.getJSONArray("data");
				}
				if (jaData != null) {
					for (int i = 0; i < jaData.length(); i++) {
						JSONObject obj = jaData.getJSONObject(i);
						String type = obj.has("type") ? obj.getString("type") : "";
						String title = obj.has("title") ? obj.getString("title") : "";
						String litpic = obj.has("litpic") ? obj.getString("litpic") : "";
						HotAppsItem objItem = new HotAppsItem();
						objItem.type = type;
						objItem.title = title;
						objItem.litpic = litpic;
						listHotApps.add(objItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listHotApps;
	}

}
