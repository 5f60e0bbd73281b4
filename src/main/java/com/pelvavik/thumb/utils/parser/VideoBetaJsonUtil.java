/*
 * Parses video list responses into VideoBetaListItem beans. Two list parsers share the same
 * per-entry mapping and differ only in which pair of static GlobalVar paging fields receives
 * "totle" and "nextpage". A third builds a list of at most one element from the fields of "result"
 * itself. All three catch JSONException, log it and return the items built before the failure.
 */
package com.pelvavik.thumb.utils.parser;

import android.util.Log;

import com.pelvavik.thumb.beans.videobeta.VideoBetaListItem;
import com.pelvavik.thumb.utils.GlobalVar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoBetaJsonUtil {
	
	private static final String TAG = "VideoBetaJsonUtil";

	/**
	 * Returns an empty list when "result" or "data" is missing. Paging fields default to 0 for
	 * absent keys, but keep their previous values when "page" itself is absent.
	 */
	public static ArrayList<VideoBetaListItem> parseByJsonVideoBeta(JSONObject jobject) {
		ArrayList<VideoBetaListItem> list = new ArrayList<VideoBetaListItem>();
		try {
			JSONObject result_Array = jobject.has("result") ? jobject
					.getJSONObject("result") : null;

			if (result_Array != null) {
				JSONArray data_Array = result_Array.has("data") ? result_Array
						.getJSONArray("data") : null;
				if (data_Array != null) {
					for (int i = 0; i < data_Array.length(); i++) {
						JSONObject tmpObject = (JSONObject) data_Array.getJSONObject(i);

						VideoBetaListItem _item = new VideoBetaListItem();
						_item.aid = tmpObject.has("aid") ? tmpObject.getString("aid") : "";
						_item.title = tmpObject.has("title") ? tmpObject.getString("title") : "";
						
						// replaceAll takes a regular expression, but a lone colon has no special
						// meaning there, so every colon is replaced: "Part 1: Intro" becomes "Part
						// 1- Intro". Titles without a colon keep their text unchanged.
						if(_item.title.contains(":")){
							_item.title = _item.title.replaceAll(":", "-");
						}
						_item.shorttitle = tmpObject.has("shorttitle") ? tmpObject.getString("shorttitle") : "";
						_item.pubdate = tmpObject.has("pubdate") ? tmpObject.getString("pubdate") : "";
						_item.description = tmpObject.has("description") ? tmpObject.getString("description") : "";
						_item.litpic = tmpObject.has("litpic") ? tmpObject.getString("litpic") : "";
						_item.download = tmpObject.has("download") ? tmpObject.getString("download") : "";
						_item.downurl = tmpObject.has("downurl") ? tmpObject.getString("downurl") : "";
						
						list.add(_item);

					}
				}
				
				JSONObject page_object = result_Array.has("page") ? result_Array.getJSONObject("page"): null;
				if (page_object != null) {
					GlobalVar.VIDEOBETA_TOTALNUMBER = page_object.has("totle") ? page_object.getInt("totle"): 0;
					GlobalVar.VIDEOBETA_NEXTCURSOR =  page_object.has("nextpage") ? page_object.getInt("nextpage"): 0;
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseByJsonVideoBeta, ", e);
		}

		return list;
	}
	
	/**
	 * Uses the same per-entry mapping as parseByJsonVideoBeta, including the colon replacement.
	 * The paging values go to the VR_NEWS fields, leaving the VIDEOBETA fields untouched.
	 */
	public static ArrayList<VideoBetaListItem> parseByJsonVideoVR(JSONObject jobject) {
		ArrayList<VideoBetaListItem> list = new ArrayList<VideoBetaListItem>();
		try {
			JSONObject result_Array = jobject.has("result") ? jobject
					.getJSONObject("result") : null;

			if (result_Array != null) {
				JSONArray data_Array = result_Array.has("data") ? result_Array
						.getJSONArray("data") : null;
				if (data_Array != null) {
					for (int i = 0; i < data_Array.length(); i++) {
						JSONObject tmpObject = (JSONObject) data_Array.getJSONObject(i);

						VideoBetaListItem _item = new VideoBetaListItem();
						_item.aid = tmpObject.has("aid") ? tmpObject.getString("aid") : "";
						_item.title = tmpObject.has("title") ? tmpObject.getString("title") : "";
						
						if(_item.title.contains(":")){
							_item.title = _item.title.replaceAll(":", "-");
						}
						_item.shorttitle = tmpObject.has("shorttitle") ? tmpObject.getString("shorttitle") : "";
						_item.pubdate = tmpObject.has("pubdate") ? tmpObject.getString("pubdate") : "";
						_item.description = tmpObject.has("description") ? tmpObject.getString("description") : "";
						_item.litpic = tmpObject.has("litpic") ? tmpObject.getString("litpic") : "";
						_item.download = tmpObject.has("download") ? tmpObject.getString("download") : "";
						_item.downurl = tmpObject.has("downurl") ? tmpObject.getString("downurl") : "";
						
						list.add(_item);

					}
				}
				
				JSONObject page_object = result_Array.has("page") ? result_Array.getJSONObject("page"): null;
				if (page_object != null) {
					GlobalVar.VR_NEWS_TOTALNUMBER = page_object.has("totle") ? page_object.getInt("totle"): 0;
					GlobalVar.VR_NEWS_NEXTCURSOR =  page_object.has("nextpage") ? page_object.getInt("nextpage"): 0;
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseByJsonVideoBeta, ", e);
		}

		return list;
	}
	
	/**
	 * Reads one item directly from "result" rather than from a "data" array, so the list is empty
	 * or holds one element. The title is not colon-replaced here, and pubdate and description are
	 * set to empty strings. download and downurl are not assigned, and no paging fields are
	 * written.
	 */
	public static ArrayList<VideoBetaListItem> parseByJsonVideoBetaTop(JSONObject jobject) {
		ArrayList<VideoBetaListItem> list = new ArrayList<VideoBetaListItem>();
		try {
			JSONObject result_Array = jobject.has("result") ? jobject
					.getJSONObject("result") : null;

			if (result_Array != null) {
				VideoBetaListItem _item=new VideoBetaListItem();
				_item.aid = result_Array.has("aid") ? result_Array.getString("aid") : "";
				_item.title = result_Array.has("title") ? result_Array.getString("title") : "";
				_item.shorttitle = result_Array.has("shorttitle") ? result_Array.getString("shorttitle") : "";
				_item.pubdate = "";
				_item.description = "";
				_item.litpic = result_Array.has("litpic") ? result_Array.getString("litpic") : "";
				
				list.add(_item);
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseByJsonVideoBeta, ", e);
		}
		return list;
	}
}
