/*
 * Turns server JSON for game topics into bean lists: a paged list of topics, one topic's detail,
 * and the entries listed under a topic. Each method checks a key with has() before reading it, so
 * an absent key becomes an empty string, false or 0 rather than an error. An exception is printed
 * and the method returns whatever items it had added by then. The topic list parser also writes
 * the page total and next-page cursor into shared static fields of GlobalVar. The detail parser
 * keeps the "list" field as text, the form the third method takes as its input.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.gameproject.GameProjectDetailItem;
import com.pelvavik.thumb.beans.gameproject.GameProjectDetailListItem;
import com.pelvavik.thumb.beans.gameproject.GameProjectListItem;
import com.pelvavik.thumb.utils.GlobalVar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameProjectJsonUtil {
	
	/**
	 * 原JsonObject解析法
	 * @param jsonObj
	 */
	public static ArrayList<GameProjectListItem> parseByJsonTopicGame(JSONObject jsonObj) {
		ArrayList<GameProjectListItem> listTopic = new ArrayList<GameProjectListItem>();
		try {
			JSONObject resultJson = null;
			JSONObject pageObj = null;
			JSONArray jaData = null;
			
			if (jsonObj.has("result")) {// json
				resultJson = jsonObj.getJSONObject("result");
			}
			if (resultJson.has("page")) {//page
				pageObj = resultJson.getJSONObject("page");
			}
			if ( resultJson.has("data")) {//data
				jaData = resultJson.getJSONArray("data");
			}
			// Paging values are stored before the items are read, so a failure inside the loop
			// still leaves the total and cursor updated; a page object lacking totle or nextpage
			// sets the matching GlobalVar field to 0.
			if (pageObj != null) {// page 相关
				int totle = pageObj.has("totle") ? pageObj.getInt("totle") : 0;
				int nextpage = pageObj.has("nextpage") ? pageObj.getInt("nextpage") : 0;
				GlobalVar.TOPIC_GAME_TOTALNUMBER = totle;
				GlobalVar.TOPIC_GAME_NEXTCURSOR = nextpage;
			}
			if (jaData != null) {
				// Each array element must be an object; getJSONObject throws otherwise, which ends
				// the loop and returns the items built before that element.
				for (int i = 0; i < jaData.length(); i++) {
					JSONObject obj = jaData.getJSONObject(i);
					String aid = obj.has("aid") ? obj.getString("aid") : "";
					String title = obj.has("title") ? obj.getString("title") : "";
					String shorttitle = obj.has("shorttitle") ? obj.getString("shorttitle") : "";
					String description = obj.has("description") ? obj.getString("description") : "";
					String litpic = obj.has("litpic") ? obj.getString("litpic") : "";
					String pubdate = obj.has("pubdate") ? obj.getString("pubdate") : "";
					String gameNum = obj.has("gamenum") ? obj.getString("gamenum") : "";
					GameProjectListItem objItem = new GameProjectListItem(aid, title, shorttitle, description, litpic, pubdate, gameNum);
					listTopic.add(objItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listTopic;
	}
	
	
	/**
	 * 解析专题详情  json
	 * @param tmpJson
	 */
	public static ArrayList<GameProjectDetailItem> parserByJsonTopicGameDetail(JSONObject tmpJson) {
		// Holds at most one item, because the detail response carries a single topic object under
		// result; an absent result yields an empty list.
		ArrayList<GameProjectDetailItem> listTopicdetail = new ArrayList<GameProjectDetailItem>();
		try {
			JSONObject resultJson = null;
			
			if (tmpJson.has("result")) {// json
				resultJson = tmpJson.getJSONObject("result");
			}
			
			if (resultJson != null) {
				String aid = resultJson.has("aid") ? resultJson.getString("aid") : "";
				String title = resultJson.has("title") ? resultJson.getString("title") : "";
				String shorttitle = resultJson.has("shorttitle") ? resultJson.getString("shorttitle") : "";
				String litpic = resultJson.has("litpic") ? resultJson.getString("litpic"): "";
				String count = resultJson.has("count") ? resultJson.getString("count") : "";
				// On Android's org.json, getString returns any value as text, so a nested list
				// array is kept here as its JSON string rather than parsed.
				String list = resultJson.has("list") ? resultJson.getString("list") : "";
				String description = resultJson.has("description") ? resultJson.getString("description") : "";
				GameProjectDetailItem objItem = new GameProjectDetailItem(aid, title, shorttitle, litpic, count, list, description);
				listTopicdetail.add(objItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listTopicdetail;
	}
	

	/**
	 * 解析专题详情下的列表
	 * @param tmpJson
	 */
	public static ArrayList<GameProjectDetailListItem> parserByJsonTopicGameDetailItem(String tmpJson) {
		ArrayList<GameProjectDetailListItem> listItem = new ArrayList<GameProjectDetailListItem>();
		JSONArray resultJsonArray = null;
		try {
			// The whole string must be a JSON array; text that is not one throws JSONException and
			// the method returns an empty list.
			resultJsonArray = new JSONArray(tmpJson);
			
			if (resultJsonArray != null) {// jsonarray
				for (int i = 0; i < resultJsonArray.length(); i++) {
					JSONObject resultJson = resultJsonArray.getJSONObject(i);
					String aid = resultJson.has("aid") ? resultJson.getString("aid") : "";
					String uhash = resultJson.has("uhash") ? resultJson.getString("uhash") : "";
					String title = resultJson.has("title") ? resultJson.getString("title") : "";
					String title2 = resultJson.has("title2") ? resultJson.getString("title2") : "";
					String litpic = resultJson.has("litpic") ? resultJson.getString("litpic"): "";
					String description = resultJson.has("description") ? resultJson.getString("description") : "";
					String softsize = resultJson.has("softsize") ? resultJson.getString("softsize") : "";
					String version = resultJson.has("version") ? resultJson.getString("version") : "";
					String softrank = resultJson.has("softrank") ? resultJson.getString("softrank") : "";
					String pubdate = resultJson.has("pubdate") ? resultJson.getString("pubdate") : "";
					String gupdatetime = resultJson.has("gupdatetime") ? resultJson.getString("gupdatetime") : "";
					// Each boolean flag defaults to false when its key is absent.
					boolean isrelation = resultJson.has("isrelation") ? resultJson.getBoolean("isrelation") : false;
					boolean isrvideo = resultJson.has("isrvideo") ? resultJson.getBoolean("isrvideo") : false;
					boolean isnew = resultJson.has("isnew") ? resultJson.getBoolean("isnew") : false;
					boolean hasapk = resultJson.has("haspack") ? resultJson.getBoolean("haspack") : false;
					// The bean takes haspack as an int, so true maps to 1 and false or a missing
					// key maps to 0.
					int haspack = hasapk ? 1 : 0;
					String gujian = resultJson.has("gujian") ? resultJson.getString("gujian") : "";
					String downloads = resultJson.has("downloads") ? resultJson.getString("downloads") : "";
					GameProjectDetailListItem objItem = new GameProjectDetailListItem(aid, uhash, title, title2, litpic, description, softsize, version, softrank, pubdate, gupdatetime, isrelation, 
							gujian, isrvideo, isnew, haspack, downloads);
					listItem.add(objItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listItem;
	}

}
