/*
 * Reads search responses: hot-word titles, the result list and the total hit count. Each method
 * goes down through result and then data or page, skips any level that is absent, and returns an
 * empty list or 0 instead of null. The result list is handed to MyGameJsonUtil, so search results
 * share its order-list format.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName:SearchJsonUtil
 * Function: 搜索解析类
 *
 */
public class SearchJsonUtil {
	private static final String TAG="SearchJsonUtil";
	/**
	 * 解析热词数据
	 * @param jsonObject
	 * @return
	 */
	public static ArrayList<String> parseByJsonHotwords(JSONObject jsonObject){
		ArrayList<String> orderItemLists = new ArrayList<String>();
		
		try {
			JSONObject result_Array = null;
			if(jsonObject.has("result"))
				result_Array=jsonObject.getJSONObject("result");
			if(result_Array!=null){
				JSONArray dataArray = null;
				if(result_Array.has("data"))
					dataArray = result_Array.getJSONArray("data");
				
				if(dataArray!=null){
					for(int i=0;i<dataArray.length();i++){
						JSONObject obj=dataArray.getJSONObject(i);
						String title="";
						if(obj.has("title"))
							title=obj.getString("title");
						// Missing or empty titles are dropped, so the list can be shorter than the
						// data array.
						if(!MyTextUtils.isEmpty(title))
							orderItemLists.add(title);
					}
				}
			}
		} catch (JSONException e) {
			// A failure midway returns the titles collected before it.
			e.printStackTrace();
		}
		return orderItemLists;
	}
	
	/**
	 * 解析搜索数据
	 * @param jsonObject
	 * @return
	 */
	public static ArrayList<MyGameOrderItem> parseByJsonSearch(JSONObject jsonObject){
		return MyGameJsonUtil.parseByJsonOrder(jsonObject);
	}
	
	/**
	 * 获取搜索结果数
	 * @param jsonObject
	 * @return
	 */
	public static int getResultCountByJsonSearch(JSONObject jsonObject){
		int count=0;
		
		try {
			JSONObject result_Array = null;
			if(jsonObject.has("result"))
				result_Array=jsonObject.getJSONObject("result");
			
			if(result_Array!=null){
				JSONObject pageObject=null;
				if(result_Array.has("page"))
					pageObject=result_Array.getJSONObject("page");
				// The total is read from the key spelled totle; without page or that key the count
				// stays 0.
				if(pageObject!=null && pageObject.has("totle"))
					count=pageObject.getInt("totle");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}
}
