/*
 * Turns game-detail JSON responses into bean objects. The detail parser reads the "result" object
 * into a MyGameDetailsItem and keeps the related-games, related-news and related-video sections as
 * raw JSON text. The three list parsers each take one of those strings and return a list of items.
 * The comment parser builds a list from a separate response and also writes paging numbers into
 * static GlobalVar fields. Missing keys become empty strings, false or zero, and each JSON error
 * is printed rather than thrown.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.mygame.MyGameDetailCommentItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailRgameItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailRnewsItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailRvideoItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailsItem;
import com.pelvavik.thumb.utils.GlobalVar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGameDetailJsonUtil {

	/**
	 * Returns null when the response has no "result" key, or when any JSONException occurs, for
	 * example if "result" is not an object or imgurls is not array text. Otherwise every field is
	 * filled, and absent string keys are left as "".
	 */
	public static MyGameDetailsItem parseByJsonMyGameDetail(JSONObject jsonObject) {

		try {
			JSONObject jsonResult = null;
			if (jsonObject.has("result")) {
				jsonResult = jsonObject.getJSONObject("result");
			}

			if (jsonResult != null) {
				String aid = "";
				if (jsonResult.has("aid")) {
					aid = jsonResult.getString("aid");
				}
				
				String title = "";
				if (jsonResult.has("title")) {
					title = jsonResult.getString("title");
				}
				
				String title2 = "";
				if (jsonResult.has("title2")) {
					title2 = jsonResult.getString("title2");
				}
				
				String description = "";
				if (jsonResult.has("description")) {
					description = jsonResult.getString("description");
				}
				
				String litpic = "";
				if (jsonResult.has("litpic")) {
					litpic = jsonResult.getString("litpic");
				}
				
				String softrank = "";
				if (jsonResult.has("softrank")) {
					softrank = jsonResult.getString("softrank");
				}
				
				String softsize = "";
				if (jsonResult.has("softsize")) {
					softsize = jsonResult.getString("softsize");
				}
				
				String version = "";
				if (jsonResult.has("version")) {
					version = jsonResult.getString("version");
				}
				
				String gupdatetime = "";
				if (jsonResult.has("gupdatetime")) {
					gupdatetime = jsonResult.getString("gupdatetime");
				}
				
				String imgurls = "";
				if (jsonResult.has("imgurls")) {
					imgurls = jsonResult.getString("imgurls");
				}
				
				String uhash = "";
				if (jsonResult.has("uhash")) {
					uhash = jsonResult.getString("uhash");
				}
				
				String rgames = "";
				if (jsonResult.has("rgames")) {
					rgames = jsonResult.getString("rgames");
				}
				
				String rnews = "";
				if (jsonResult.has("rnews")) {
					rnews = jsonResult.getString("rnews");
				}
				
				String rvideo = "";
				if (jsonResult.has("rvideo")) {
					rvideo = jsonResult.getString("rvideo");
				}
				
				String bijia = "";
				if (jsonResult.has("bijia")) {
					bijia = jsonResult.getString("bijia");
				}
				
				String fahao = "";
				if (jsonResult.has("fahao")) {
					fahao = jsonResult.getString("fahao");
				}
				
				String downloads = "";
				if (jsonResult.has("downloads")) {
					downloads = jsonResult.getString("downloads");
				}
				
				// isstow and haspack are read as booleans, so a value org.json cannot read as a
				// boolean throws and makes the whole parse return null.
				boolean isstow = false;
				if (jsonResult.has("isstow")) {
					isstow = jsonResult.getBoolean("isstow");
				}
				
				
				boolean haspack = false;
				if (jsonResult.has("haspack")) {
					haspack = jsonResult.getBoolean("haspack");
				}
				// The item takes the pack flag as an int, so haspack true maps to 1, and false or
				// absent maps to 0.
				int hasapk = 0;
				if(haspack){
					hasapk = 1;
				}

				
				// imgurls defaults to "" when the "imgurls" key is missing. In that case this
				// branch is skipped and the item is built with an empty image list.
				String[] imgurlsarray = new String[0];
				if(imgurls.length() > 0){
					// imgurls holds JSON array text, so ["a.jpg","b.jpg"] gives a two-element
					// array. Text that does not parse throws, and the method then returns null
					// rather than an item without images.
					JSONArray jsonArray = new JSONArray(imgurls);
					imgurlsarray = new String[jsonArray.length()];
					for(int i=0;i<jsonArray.length();i++){
						imgurlsarray[i] = jsonArray.getString(i);
					}
				}
				
				// rgames, rnews and rvideo are passed on unparsed; the list parsers below turn
				// that text into items.
				MyGameDetailsItem Item = new MyGameDetailsItem(aid, title, title2, description, litpic, softrank, softsize, version, gupdatetime, imgurlsarray, uhash, rgames, rnews, isstow, rvideo, hasapk, bijia, fahao, downloads);

				return Item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached when "result" is absent as well as after a caught exception, so callers must
		// handle null.
		return null;
	}

	/**
	 * Parses the raw rgames text from the detail item into game items with aid, title, title2 and
	 * litpic, each "" when absent.
	 */
	public static ArrayList<MyGameDetailRgameItem> parseByJsonMyGameDetailRgames(String rgames) {
		ArrayList<MyGameDetailRgameItem> itemList = new ArrayList<MyGameDetailRgameItem>();

		try {
			// An empty string is not valid array text, so a detail response without "rgames"
			// yields an empty list here. If element k fails, for example because it is not an
			// object, the list keeps the k items parsed before it.
			JSONArray jsonArray = new JSONArray(rgames);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String aid = "";
				if (jsonObject.has("aid")) {
					aid = jsonObject.getString("aid");
				}
				
				String title = "";
				if (jsonObject.has("title")) {
					title = jsonObject.getString("title");
				}
				
				String title2 = "";
				if (jsonObject.has("title2")) {
					title2 = jsonObject.getString("title2");
				}

				String litpic = "";
				if (jsonObject.has("litpic")) {
					litpic = jsonObject.getString("litpic");
				}

				MyGameDetailRgameItem newsItem = new MyGameDetailRgameItem(aid, title, title2, litpic);

				itemList.add(newsItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}

	/**
	 * Same pattern as the games parser, for news entries with six string fields. An invalid string
	 * returns an empty list, and a failure midway returns the entries read so far.
	 */
	public static ArrayList<MyGameDetailRnewsItem> parseByJsonMyGameDetailRnews(String rnews) {
		ArrayList<MyGameDetailRnewsItem> itemList = new ArrayList<MyGameDetailRnewsItem>();

		try {
			JSONArray jsonArray = new JSONArray(rnews);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String aid = "";
				if (jsonObject.has("aid")) {
					aid = jsonObject.getString("aid");
				}

				String title = "";
				if (jsonObject.has("title")) {
					title = jsonObject.getString("title");
				}

				String shorttitle = "";
				if (jsonObject.has("shorttitle")) {
					shorttitle = jsonObject.getString("shorttitle");
				}
				
				String pubdate = "";
				if (jsonObject.has("pubdate")) {
					pubdate = jsonObject.getString("pubdate");
				}

				String typeid = "";
				if (jsonObject.has("typeid")) {
					typeid = jsonObject.getString("typeid");
				}
				
				String type = "";
				if (jsonObject.has("type")) {
					type = jsonObject.getString("type");
				}

				MyGameDetailRnewsItem newsItem = new MyGameDetailRnewsItem(aid, title, shorttitle, pubdate, typeid, type);

				itemList.add(newsItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}
	
	/**
	 * Identical in shape to the news parser but builds video items from the rvideo text; the same
	 * empty-list and partial-list rules apply.
	 */
	public static ArrayList<MyGameDetailRvideoItem> parseByJsonMyGameDetailRvideo(String rvideo) {
		ArrayList<MyGameDetailRvideoItem> itemList = new ArrayList<MyGameDetailRvideoItem>();

		try {
			JSONArray jsonArray = new JSONArray(rvideo);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String aid = "";
				if (jsonObject.has("aid")) {
					aid = jsonObject.getString("aid");
				}

				String title = "";
				if (jsonObject.has("title")) {
					title = jsonObject.getString("title");
				}

				String shorttitle = "";
				if (jsonObject.has("shorttitle")) {
					shorttitle = jsonObject.getString("shorttitle");
				}
				
				String pubdate = "";
				if (jsonObject.has("pubdate")) {
					pubdate = jsonObject.getString("pubdate");
				}

				String typeid = "";
				if (jsonObject.has("typeid")) {
					typeid = jsonObject.getString("typeid");
				}
				
				String type = "";
				if (jsonObject.has("type")) {
					type = jsonObject.getString("type");
				}

				MyGameDetailRvideoItem newsItem = new MyGameDetailRvideoItem(aid, title, shorttitle, pubdate, typeid, type);

				itemList.add(newsItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return itemList;
	}
	
	/**
	 * Reads comments from result.data. Without "result" it returns an empty list and leaves the
	 * GlobalVar paging values untouched.
	 */
	public static ArrayList<MyGameDetailCommentItem> parseByJsonMyGameDetailComment(JSONObject jsonObject) {
		ArrayList<MyGameDetailCommentItem> itemList = new ArrayList<MyGameDetailCommentItem>();

		try {

			JSONObject jsonResult = null;
			if (jsonObject.has("result")) {
				jsonResult = jsonObject.getJSONObject("result");
			}
			if (jsonResult != null) {
				
				// "page" is looked up on the outer object, beside "result", not inside it.
				JSONObject jsonPage = null;
				if (jsonObject.has("page")) {
					jsonPage = jsonObject.getJSONObject("page");
				}
				
				if (jsonPage != null){
					
					int nextpage = 0;
					if (jsonPage.has("nextpage")) {
						nextpage = jsonPage.getInt("nextpage");
					}
					
					int totle = 0;
					if (jsonPage.has("totle")) {
						totle = jsonPage.getInt("totle");
					}

					// These are shared static values. Each "page" received overwrites both,
					// missing keys set them to 0, and a response without "page" keeps the numbers
					// from the previous call.
					GlobalVar.MYGAMEDETAIL_COMMENT_TOTALNUMBER = totle;
					GlobalVar.MYGAMEDETAIL_COMMENT_NEXTCURSOR = nextpage;
				}
					
				
				// A result without "data" is not an error; the list simply stays empty.
				JSONArray jsonArray = null;
				if (jsonResult.has("data")) {
					jsonArray = jsonResult.getJSONArray("data");
				}
					
				if (jsonArray != null) {
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonComment = jsonArray.getJSONObject(j);

						// These three are always empty here. The paging numbers go to GlobalVar
						// instead, so these item fields get no values from this parser.
						String commentTotle = "";
						String commentPages = "";
						String commentNextPage = "";
						
						String commentName = "";
						if (jsonComment.has("username")) {
							commentName = jsonComment.getString("username");
						}

						String commentText = "";
						if (jsonComment.has("msg")) {
							commentText = jsonComment.getString("msg");
						}
						
						String commentDate = "";
						if (jsonComment.has("dtime")) {
							commentDate = jsonComment.getString("dtime");
						}

						String commentFace = "";
						if (jsonComment.has("face")) {
							commentFace = jsonComment.getString("face");
						}

						MyGameDetailCommentItem commentItem = new MyGameDetailCommentItem(commentTotle, commentPages, commentNextPage, commentName, commentText, commentDate, commentFace);

						itemList.add(commentItem);
					}
				}
			}

		} catch (JSONException e) {
			// Comments parsed before the failure stay in the returned list, and the GlobalVar
			// values may already have been updated.
			e.printStackTrace();
		}

		return itemList;
	}


}
