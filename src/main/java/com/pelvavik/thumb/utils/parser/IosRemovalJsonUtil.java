/*
 * Turns the result.data array of the removal-list response into IosRemovalItem beans. Each text
 * field is copied with an empty-string default and each flag with a false default. After the
 * items, the method records the page total and next cursor in the IOSREMOVAL fields of GlobalVar.
 * A JSONException is printed and the list built so far is returned.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.IosRemovalItem;
import com.pelvavik.thumb.utils.GlobalVar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IosRemovalJsonUtil {
	
	/**
	 * 原JsonObject解析法
	 * @param strIosRemoval
	 */
	public static ArrayList<IosRemovalItem> parseByJsonIosRemoval(JSONObject strIosRemoval) {
		ArrayList<IosRemovalItem> listIosRemoval = new ArrayList<IosRemovalItem>();
		try {
			JSONObject resultJson = null;
			JSONObject pageJson = null;
			JSONArray jaData = null;
			
			if (strIosRemoval.has("result")) {// result
				resultJson = strIosRemoval.getJSONObject("result");
			}
			if (resultJson != null) {
				if (resultJson.has("data")) {// data
					jaData = resultJson.getJSONArray("data");
				}
				// An absent data array skips item building but still reaches the paging step
				// below.
				if (jaData != null) {
					for (int i = 0; i < jaData.length(); i++) {
						JSONObject obj = jaData.getJSONObject(i);
						String aid = obj.has("aid") ? obj.getString("aid") : "";
						String litpic = obj.has("litpic") ? obj.getString("litpic") : "";
						String uhash = obj.has("uhash") ? obj.getString("uhash") : "";
						String title = obj.has("title") ? obj.getString("title") : "";
						String title2 = obj.has("title2") ? obj.getString("title2") : "";
						String description = obj.has("description") ? obj.getString("description") : "";
						String softsize = obj.has("softsize") ? obj.getString("softsize") : "";
						String version = obj.has("version") ? obj.getString("version") : "";
						String softrank = obj.has("softrank") ? obj.getString("softrank") : "";
						String pubdate = obj.has("pubdate") ? obj.getString("pubdate") : "";
						String gupdatetime = obj.has("gupdatetime") ? obj.getString("gupdatetime") : "";
						String gujian = obj.has("gujian") ? obj.getString("gujian") : "";
						boolean isrelation = obj.has("isrelation") ? obj.getBoolean("isrelation") : false;
						boolean isrvideo = obj.has("isrvideo") ? obj.getBoolean("isrvideo") : false;
						boolean isnew = obj.has("isnew") ? obj.getBoolean("isnew") : false;
						boolean haspack = obj.has("haspack") ? obj.getBoolean("haspack") : false;
						// haspack is stored in apkFlag as an int, 1 for true and 0 otherwise.
						int apkFlag = haspack ? 1 : 0;
						String downloads = obj.has("downloads") ? obj.getString("downloads") : "";
						IosRemovalItem objItem = new IosRemovalItem();
						objItem.aid = aid;
						objItem.litpic = litpic;
						objItem.uhash = uhash;
						objItem.title = title;
						objItem.title2 = title2;
						objItem.description = description;
						objItem.softsize = softsize;
						objItem.version = version;
						objItem.softrank = softrank;
						objItem.pubdate = pubdate;
						objItem.gupdatetime = gupdatetime;
						objItem.gujian = gujian;
						objItem.isrelation = isrelation;
						objItem.isrvideo = isrvideo;
						objItem.isnew = isnew;
						objItem.apkFlag = apkFlag;
						objItem.downloads = downloads;
						listIosRemoval.add(objItem);
					}
				}
				if (resultJson.has("page")) {
					pageJson = resultJson.getJSONObject("page");
				}
				// These assignments run whenever result exists, so a missing page object or key
				// resets the value to 0; for example, a page of {"totle": 40} sets the total to 40
				// and the cursor to 0.
				int totle = pageJson != null && pageJson.has("totle") ? pageJson.getInt("totle") : 0;
				int nextpage =pageJson != null && pageJson.has("nextpage") ? pageJson.getInt("nextpage") : 0;
				GlobalVar.IOSREMOVAL_TOTALNUMBER = totle;
				GlobalVar.IOSREMOVAL_NEXTCURSOR = nextpage;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listIosRemoval;
	}

}
