/*
 * Parses raw Sina Weibo JSON strings into a friend list, an error code and a hot-topic list. An
 * empty string only logs a warning and yields an empty list or 0. getFriendLists also stores the
 * paging cursor and total count in shared static fields of GlobalVar. Each method catches parse
 * errors and returns what it had built so far.
 */
package com.pelvavik.thumb.utils.parser;

import android.util.Log;

import com.pelvavik.thumb.beans.WeiboFriendsItem;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName:SinaJsonUtils
 * Function: 新浪接口解析类
 *
 */
public class SinaJsonUtils {
	private static final String TAG = "SinaJsonUtils";
	
	/** 返回好友列表*/
	public static ArrayList<WeiboFriendsItem> getFriendLists(String json){
		ArrayList<WeiboFriendsItem> lists = new ArrayList<WeiboFriendsItem>();
		if(MyTextUtils.isEmpty(json)){
			LogHelper.w(TAG, "getFriendLists, json is null.");
		}else{
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("users");
				// The paging values are stored before the user loop, so they update even when a
				// later user entry fails to parse. A missing users array throws before they are
				// touched.
				GlobalVar.SINA_NEXTCURSOR = jsonObject.getInt("next_cursor");
				GlobalVar.SINA_TOTALNUMBER = jsonObject.getInt("total_number");
				int size = jsonArray.length();
				for(int i=0;i<size;i++){
					JSONObject tempObject = jsonArray.getJSONObject(i);
					WeiboFriendsItem item = new WeiboFriendsItem();
					item.uname = tempObject.getString("screen_name");
					item.face = tempObject.getString("avatar_large");
					lists.add(item);
				}
			} catch (JSONException e) {
				Log.e(TAG, "getFriendLists, ", e);
			}
		}
		
		return lists;
	}
	
	/** 返回错误码 */
	public static int getErrorCode(String json){
		// 0 is also the result for an empty string, a missing error_code or unparsable text.
		int error_code=0;
		if(MyTextUtils.isEmpty(json)){
			LogHelper.w(TAG, "getErrorCode, json is null.");
		}else{
			try {
				JSONObject jsonObject = new JSONObject(json);
				error_code = jsonObject.getInt("error_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return error_code;
	}
	
	/** 返回热门话题列表*/
	public static ArrayList<String> getTopicLists(String json){
		ArrayList<String> lists = new ArrayList<String>();
		if(MyTextUtils.isEmpty(json)){
			LogHelper.w(TAG, "getFriendLists, json is null.");
		}else{
			LogHelper.i(TAG, "getTopicLists, json = "+json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONObject jsontrends = jsonObject.getJSONObject("trends");
				
				// Only the first key under trends is used, and its value is read as the topic
				// array; trends {"k":[{"name":"a"}]} yields the single entry #a#.
				JSONArray names = jsontrends.names();
				// An empty trends object has no names, so the empty list returns early.
				if(names == null){
					return lists;
				}
				LogHelper.i(TAG, "getTopicLists, name = "+names.getString(0));
				String title = names.getString(0);
				
				JSONArray jsonArray = jsontrends.getJSONArray(title);
				int size = jsonArray.length();
				for(int i=0;i<size;i++){
					JSONObject tempObject = jsonArray.getJSONObject(i);
					String topicItem = tempObject.getString("name");
					lists.add("#"+topicItem+"#");
				}
			} catch (JSONException e) {
				Log.e(TAG, "getFriendLists, ", e);
			}
		}
		
		return lists;
	}
}
