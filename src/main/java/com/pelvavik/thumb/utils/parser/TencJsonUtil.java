/*
 * Turns a friend-list JSON string into WeiboFriendsItem objects. It also records the paging values
 * from the same response in static GlobalVar fields, so those fields describe the most recently
 * parsed page.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.WeiboFriendsItem;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencJsonUtil {

	private static final String TAG = "TencJsonUtil";
	
	/**
	 * Returns an empty list for empty input or when "data" is absent. If a JSONException occurs
	 * partway, the items added before it are kept and returned.
	 */
	public static ArrayList<WeiboFriendsItem> getFriendLists(String result) {
		ArrayList<WeiboFriendsItem> lists = new ArrayList<WeiboFriendsItem>();
		if (MyTextUtils.isEmpty(result)) {
			LogHelper.i(TAG, "getFriendLists, json is null");
			return lists;
		}

		try {
			JSONObject jobject = new JSONObject(result);
			JSONObject data_object = jobject.has("data") ? jobject
					.getJSONObject("data") : null;

			if (data_object != null) {
				// The paging fields change only when "data" exists, so a response without it
				// leaves the previous page's values in place.
				GlobalVar.TENC_TOTALNUMBER = data_object.has("curnum") ? data_object
						.getInt("curnum") : 0;
				GlobalVar.TENC_HASNEXT = data_object.has("hasnext") ? data_object
						.getInt("hasnext") : 0;
						
				GlobalVar.TENC_NEXTCURSOR = data_object.has("nextstartpos") ? data_object
						.getInt("nextstartpos") : 0;
				JSONArray info_array = data_object.has("info") ? data_object
						.getJSONArray("info") : null;

				if (info_array != null) {
					for (int i = 0; i < info_array.length(); i++) {
						JSONObject info = info_array.getJSONObject(i);
						WeiboFriendsItem item = new WeiboFriendsItem();
						String uname = info.has("name") ? info
								.getString("name") : "";
						String unamei = info.has("nick") ? info
								.getString("nick") : "";
						String face = info.has("head") ? info
								.getString("head") : "";
						item.uname = unamei;
						item.uid =uname ;
						// "/50" is appended even when "head" is missing, so an absent head gives
						// the face "/50".
						item.face = face + "/50";
						lists.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
}
