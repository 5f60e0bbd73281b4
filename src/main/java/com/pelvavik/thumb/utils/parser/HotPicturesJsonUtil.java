/*
 * Parses the hot-pictures response. Each element of result.data becomes a HotPicItem with its aid,
 * title, cover image and list of image URLs. The page block's total and next cursor are then
 * written to the HOTPICS fields of GlobalVar. Missing keys fall back to empty strings or an empty
 * URL list, and a JSONException is printed and returns the items built so far.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.HotPicItem;
import com.pelvavik.thumb.utils.GlobalVar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotPicturesJsonUtil {

	/**
	 * 原JsonObject解析法
	 * @param strhotPics
	 */
	public static ArrayList<HotPicItem> parseByJsonHotPics(JSONObject strhotPics) {
		ArrayList<HotPicItem> listHotPics = new ArrayList<HotPicItem>();
		try {
			JSONObject resultJson = null;
			JSONObject pageJson = null;
			JSONArray jaData = null;
			
			if (strhotPics.has("result")) {// result
				resultJson = strhotPics.getJSONObject("result");
			}
			if (resultJson != null) {
				if (resultJson.has("data")) {// data
					jaData = resultJson.getJSONArray("data");
				}
				if (jaData != null) {
					for (int i = 0; i < jaData.length(); i++) {
						JSONObject obj = jaData.getJSONObject(i);
						String aid = obj.has("aid") ? obj.getString("aid") : "";
						String title = obj.has("title") ? obj.getString("title") : "";
						String litPic = obj.has("litpic") ? obj.getString("litpic") : "";
						// A missing imgurls key still gives the item an empty, non-null list.
						JSONArray imagesJsonArray = obj.has("imgurls") ? obj.getJSONArray("imgurls") : null;
						ArrayList<String> imageUrlsList = new ArrayList<String>();
						if (imagesJsonArray != null) {
							for (int j = 0; j < imagesJsonArray.length(); j++) {
								String path = imagesJsonArray.getString(j);
								imageUrlsList.add(path);
							}
						}
						HotPicItem objItem = new HotPicItem();
						objItem.aid = aid;
						objItem.title = title;
						objItem.litpic = litPic;
						objItem.images = imageUrlsList;
						listHotPics.add(objItem);
					}
				}
				// Page values are read after the items, so an exception while building items
				// leaves the shared paging fields unchanged; with no page object they also keep
				// their previous values.
				if (resultJson.has("page")) {
					pageJson = resultJson.getJSONObject("page");
				}
				if (pageJson != null) {
					int totle = pageJson != null && pageJson.has("totle") ? pageJson.getInt("totle") : 0;
					int nextpage =pageJson != null && pageJson.has("nextpage") ? pageJson.getInt("nextpage") : 0;
					GlobalVar.HOTPICS_TOTALNUMBER = totle;
					GlobalVar.HOTPICS_NEXTCURSOR = nextpage;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listHotPics;
	}

}
