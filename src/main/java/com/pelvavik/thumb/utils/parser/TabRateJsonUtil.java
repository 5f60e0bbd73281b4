/*
 * Parses home-page rate tab responses: a paged item list, a detail summary map, and a list of
 * detail entries read from a bare JSON array. Every field is read only when its key is present and
 * otherwise falls back to an empty string, false or 0, so a missing key never aborts parsing. The
 * list parser also stores the next page and total count in GlobalVar's shared static fields.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.RateDetailItem;
import com.pelvavik.thumb.beans.TabRateItem;
import com.pelvavik.thumb.utils.GlobalVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName:TabRateJsonUtil
 * Function: 首页版本库解析类
 *
 */
public class TabRateJsonUtil {
	/**
	 * 解析首页版本库数据
	 * @param jsonObject
	 * @return
	 */
	public static ArrayList<TabRateItem> parseByJsonTabRate(JSONObject jsonObject){
		// Stays empty when result or data is missing; items parsed before an exception are kept.
		ArrayList<TabRateItem> orderItemLists = new ArrayList<TabRateItem>();
		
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
						
						// Each key is read only when present, so an absent field becomes an empty
						// string rather than an exception.
						String aid="";
						if(obj.has("aid"))
							aid=obj.getString("aid");
						String title="";
						if(obj.has("title"))
							title=obj.getString("title");
						String title2="";
						if(obj.has("title2"))
							title2=obj.getString("title2");
						String uhash="";
						if(obj.has("uhash"))
							uhash=obj.getString("uhash");
						String description="";
						if(obj.has("description"))
							description=obj.getString("description");
						String softsize="";
						if(obj.has("softsize"))
							softsize=obj.getString("softsize");
						String version="";
						if(obj.has("version"))
							version=obj.getString("version");
						String litpic="";
						if(obj.has("litpic"))
							litpic=obj.getString("litpic");
						String softrank="";
						if(obj.has("softrank"))
							softrank=obj.getString("softrank");
						String pubdate="";
						if(obj.has("pubdate"))
							pubdate=obj.getString("pubdate");
						String gupdatetime="";
						if(obj.has("gupdatetime"))
							gupdatetime=obj.getString("gupdatetime");
						String bijia="";
						if(obj.has("bijia"))
							bijia=obj.getString("bijia");
						// tag is read as a boolean; a value that cannot be read as one throws and
						// ends the whole loop, leaving only the earlier items.
						boolean taginfo=false;
						if(obj.has("tag"))
							taginfo=obj.getBoolean("tag");
						
						TabRateItem item = new TabRateItem(aid, title, title2, uhash, description, softsize, version, litpic, softrank, pubdate, gupdatetime, bijia, taginfo);
						orderItemLists.add(item);
					}
				}
				
				// Paging is read after the items, so an exception in the data loop leaves the
				// previous GlobalVar values unchanged.
				JSONObject pageObject=null;
				if(result_Array.has("page"))
					pageObject=result_Array.getJSONObject("page");
				int totalCount=0;
				// The total uses the key spelled totle; for a page like {"totle":45,"nextpage":2}
				// the shared values become 45 and 2.
				if(pageObject!=null && pageObject.has("totle"))
					totalCount=pageObject.getInt("totle");
				
				int next_cursor=0;
				if(pageObject!=null && pageObject.has("nextpage"))
					next_cursor=pageObject.getInt("nextpage");
				// Both values are written whenever result exists, so a response without page
				// resets them to 0.
				GlobalVar.TAB_RATE_NEXTCURSOR = next_cursor;
				GlobalVar.TAB_RATE_TOTALNUMBER = totalCount;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderItemLists;
	}
	
	/**
	 * 解析首页版本库详情数据
	 * */
	public static Map<String, Object> parseByJsonRateDetail(JSONObject jsonObject){
		// Holds the four string keys aid, litpic, description and rgames. The map is empty when
		// result is missing or a read fails, because every put happens after all reads.
		Map<String, Object> map = new HashMap<String, Object>();
		
		try {
			JSONObject result_Array = null;
			if(jsonObject.has("result"))
				result_Array=jsonObject.getJSONObject("result");
			
			if(result_Array!=null){
				String aid = "";
				if(result_Array.has("aid"))
					aid = result_Array.getString("aid");
				String litpic = "";
				if(result_Array.has("litpic"))
					litpic = result_Array.getString("litpic");
				String description = "";
				if(result_Array.has("description"))
					description = result_Array.getString("description");
				String rgames = "";
				if(result_Array.has("rgames"))
					rgames = result_Array.getString("rgames");
				
				map.put("aid", aid);
				map.put("litpic", litpic);
				map.put("description", description);
				map.put("rgames", rgames);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 解析首页版本库详情内容
	 * */
	public static ArrayList<RateDetailItem> parserByJsonRateDetailItem(String json){
		ArrayList<RateDetailItem> lists = new ArrayList<RateDetailItem>();
		
		try {
			// The input is a bare JSON array string, not a wrapped result object; text that is not
			// an array throws and an empty list is returned.
			JSONArray dataArray = new JSONArray(json);
			for(int i=0;i<dataArray.length();i++){
				JSONObject obj=dataArray.getJSONObject(i);
				
				String aid="";
				if(obj.has("aid"))
					aid=obj.getString("aid");
				String uhash="";
				if(obj.has("uhash"))
					uhash=obj.getString("uhash");
				String title="";
				if(obj.has("title"))
					title=obj.getString("title");
				String title2="";
				if(obj.has("title2"))
					title2=obj.getString("title2");
				String litpic="";
				if(obj.has("litpic"))
					litpic=obj.getString("litpic");
				String softsize="";
				if(obj.has("softsize"))
					softsize=obj.getString("softsize");
				String version="";
				if(obj.has("version"))
					version=obj.getString("version");
				String softrank="";
				if(obj.has("softrank"))
					softrank=obj.getString("softrank");
				String gupdatetime="";
				if(obj.has("gupdatetime"))
					gupdatetime=obj.getString("gupdatetime");
				String operator="";
				if(obj.has("operator"))
					operator=obj.getString("operator");
				String paypro="";
				if(obj.has("paypro"))
					paypro=obj.getString("paypro");
				String giftinfo="";
				if(obj.has("giftinfo"))
					giftinfo=obj.getString("giftinfo");
				String libaourl="";
				if(obj.has("libaourl"))
					libaourl=obj.getString("libaourl");
				String activeinfo="";
				if(obj.has("activeinfo"))
					activeinfo=obj.getString("activeinfo");
				String activeurl="";
				if(obj.has("activeurl"))
					activeurl=obj.getString("activeurl");
				String activeendtime="";
				if(obj.has("activeendtime"))
					activeendtime=obj.getString("activeendtime");
				String officiclurl="";
				if(obj.has("officiclurl"))
					officiclurl=obj.getString("officiclurl");
				boolean haspackFlag=false;
				if(obj.has("haspack"))
					haspackFlag=obj.getBoolean("haspack");
				// The boolean is passed on as an int: true as 1, and false or absent as 0.
				int haspack = haspackFlag ? 1 : 0;
				
				RateDetailItem item = new RateDetailItem(aid, uhash, title, title2, litpic, softsize, version, softrank, gupdatetime, operator, paypro, giftinfo, libaourl, activeinfo, activeurl, activeendtime, officiclurl, haspack);
				lists.add(item);
			}
		} catch (JSONException e) {
			// Entries parsed before a failing element are still returned.
			e.printStackTrace();
		}
		return lists;
	}
}
