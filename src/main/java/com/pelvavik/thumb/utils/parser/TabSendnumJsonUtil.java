/*
 * Parses home-page code-giveaway responses: a paged list, a detail entry, the key and send counts
 * after a request, and a plain message. Absent keys fall back to an empty string, false or 0. The
 * list parser writes the next page and total into GlobalVar. The detail parser returns null unless
 * result exists and every read succeeds, so callers must check for null.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.SendnumDetailItem;
import com.pelvavik.thumb.beans.TabSendnumItem;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName:TabSendnumJsonUtil
 * Function: 首页发号页解析类
 *
 */
public class TabSendnumJsonUtil {
	private static final String TAG="TabSendnumJsonUtil";
	
	/**
	 * 解析发号页交换列表项
	 * @param jsonObject
	 * @return
	 */
	public static ArrayList<TabSendnumItem> parseByJsonTabSendnum(JSONObject jsonObject){
		// Empty when result or data is missing; items parsed before an exception are kept.
		ArrayList<TabSendnumItem> orderItemLists = new ArrayList<TabSendnumItem>();
		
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
						
						String id="";
						if(obj.has("id"))
							id=obj.getString("id");
						// The item title comes from the key title1, not title.
						String title="";
						if(obj.has("title1"))
							title=obj.getString("title1");
						String title2="";
						if(obj.has("title2"))
							title2=obj.getString("title2");
						String description="";
						if(obj.has("description"))
							description=obj.getString("description");
						String litpic="";
						if(obj.has("litpic"))
							litpic=obj.getString("litpic");
						boolean p1=false;
						if(obj.has("p1"))
							p1=obj.getBoolean("p1");
						boolean p2=false;
						if(obj.has("p2"))
							p2=obj.getBoolean("p2");
						boolean p3=false;
						if(obj.has("p3"))
							p3=obj.getBoolean("p3");
						String starttime="";
						if(obj.has("starttime"))
							starttime=obj.getString("starttime");
						String endtime="";
						if(obj.has("endtime"))
							endtime=obj.getString("endtime");
						// isget is read as an int and defaults to 0 when absent; a non-numeric
						// value throws and stops the loop.
						int isget=0;
						if(obj.has("isget"))
							isget=obj.getInt("isget");
						
						TabSendnumItem item = new TabSendnumItem(id, title, title2, description, litpic, p1, p2, p3, starttime, endtime, isget);
						orderItemLists.add(item);
					}
				}
				
				// Paging is read only after the item loop, so a failure there leaves the GlobalVar
				// values from the previous call.
				JSONObject pageObject=null;
				if(result_Array.has("page"))
					pageObject=result_Array.getJSONObject("page");
				int totalCount=0;
				// The total uses the key spelled totle; a page {"totle":30,"nextpage":3} stores 30
				// and 3, and a missing page stores 0 for both.
				if(pageObject!=null && pageObject.has("totle"))
					totalCount=pageObject.getInt("totle");
				
				int next_cursor=0;
				if(pageObject!=null && pageObject.has("nextpage"))
					next_cursor=pageObject.getInt("nextpage");
				GlobalVar.TAB_SENDNUM_NEXTCURSOR = next_cursor;
				GlobalVar.TAB_SENDNUM_TOTALNUMBER = totalCount;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderItemLists;
	}
	
	/**
	 * 解析发号页面详情页
	 * @param jsonData
	 * @return
	 */
	public static SendnumDetailItem parseByJsonSendnumDetail(String jsonData){
		// Stays null when result is missing, when the string is not a JSON object, or when any
		// field read throws, because the item is built only after all reads.
		SendnumDetailItem sendnumDetailItem = null;
		
		try {
			// The argument is the raw response text, parsed here rather than by the caller.
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONObject result_Array = null;
			if(jsonObject.has("result"))
				result_Array=jsonObject.getJSONObject("result");
			
			if(result_Array!=null){
				String id="";
				if(result_Array.has("id"))
					id=result_Array.getString("id");
				String download="";
				if(result_Array.has("download"))
					download=result_Array.getString("download");
				String title="";
				// As in the list, the title is taken from title1.
				if(result_Array.has("title1"))
					title=result_Array.getString("title1");
				String title2="";
				if(result_Array.has("title2"))
					title2=result_Array.getString("title2");
				String description="";
				if(result_Array.has("description"))
					description=result_Array.getString("description");
				String summary="";
				if(result_Array.has("summary"))
					summary=result_Array.getString("summary");
				String litpic="";
				if(result_Array.has("litpic"))
					litpic=result_Array.getString("litpic");
				boolean p1=false;
				if(result_Array.has("p1"))
					p1=result_Array.getBoolean("p1");
				boolean p2=false;
				if(result_Array.has("p2"))
					p2=result_Array.getBoolean("p2");
				boolean p3=false;
				if(result_Array.has("p3"))
					p3=result_Array.getBoolean("p3");
				String starttime="";
				if(result_Array.has("starttime"))
					starttime=result_Array.getString("starttime");
				String endtime="";
				if(result_Array.has("endtime"))
					endtime=result_Array.getString("endtime");
				int isget=0;
				if(result_Array.has("isget"))
					isget=result_Array.getInt("isget");
				int keycount=0;
				if(result_Array.has("keycount"))
					keycount=result_Array.getInt("keycount");
				int sendcount=0;
				if(result_Array.has("sendcount"))
					sendcount=result_Array.getInt("sendcount");
				String formhash="";
				if(result_Array.has("formhash"))
					formhash=result_Array.getString("formhash");
				String card="";
				if(result_Array.has("card"))
					card=result_Array.getString("card");
				boolean haspackFlag = false;
				if(result_Array.has("haspack"))
					haspackFlag=result_Array.getBoolean("haspack");
				// haspack is passed as an int: true becomes 1, and false or absent becomes 0.
				int haspack = haspackFlag ? 1 : 0;
				
				sendnumDetailItem = new SendnumDetailItem(id, download, title, title2, description, summary, litpic, p1, p2, p3, starttime, endtime, isget, keycount, sendcount, formhash, card, haspack);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return sendnumDetailItem;
	}
	
	/**
	 * 解析发号页面详情页无key插入数量
	 * @param jsonData
	 * @return
	 */
	public static HashMap<String, String> parseByJsonSendnumDetailNumber(String jsonData){
		// Has the keys code, sendcount and keycount when result exists, and otherwise stays empty.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONObject result_Array = null;
			if(jsonObject.has("result"))
				result_Array=jsonObject.getJSONObject("result");
			
			if(result_Array!=null){
				String code="";
				if(result_Array.has("code"))
					code=result_Array.getString("code");
				
				int keycount=0;
				// keycount and sendcount default to 0; a present but non-numeric value throws
				// before the puts, which leaves the map empty.
				if(result_Array.has("keycount"))
					keycount=result_Array.getInt("keycount");
				
				int sendcount=0;
				if(result_Array.has("sendcount"))
					sendcount=result_Array.getInt("sendcount");
				
				hashMap.put("code", code);
				// Counts are stored as decimal strings, so a sendcount of 12 becomes "12" and an
				// absent one "0".
				hashMap.put("sendcount", sendcount+"");
				hashMap.put("keycount", keycount+"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return hashMap;
	}
	
	/**
	 * 解析返回的msg
	 * @param jsonObject
	 * @return
	 */
	public static String parseByJsonMsg(JSONObject jsonObject){
		// An empty string is returned for a null object or an absent msg key.
		String msg="";
		
		if(jsonObject==null){
			LogHelper.w(TAG, "parseByJsonMsg, object is null.");
		}else{
			try {
				
				if(jsonObject.has("msg"))
					msg=jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}
}
