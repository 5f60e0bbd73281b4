/*
 * Builds request strings for the game and search API and parses some of the responses. Each public
 * method forms either a query suffix or a host path and hands it to the private doGet. doGet
 * chooses the base URL by the leading "/", appends the type given at construction, and sends the
 * result through Caller.doGet. Search words are percent-encoded first, with URLEncoder or with
 * replaceForSearch, and category labels become numeric type codes through changeRangeForSearch.
 * Responses are JSON whose "status" must be "1" before counts or suggestion arrays are read.
 */
package com.pelvavik.thumb.network;

import com.pelvavik.thumb.beans.WSError;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.parser.SearchJsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds game API requests. A query suffix given to doGet is appended to the fixed getgames URL,
 * a path such as "/suggest.php?..." to the API host.
 */
public class GetInfoFromApi {
	
	private static final String TAG = "GetInfoFromApi";
	private String mtype;

	public GetInfoFromApi(String type) {
		mtype = type;
	}

	/**
	 * The argument is a query suffix or a path, not a full URL. mtype is appended raw after "&"
	 * when it is not empty.
	 */
	private String doGet(String url) throws IOException {
		// Example: "&page=2&gamekey=abc" becomes the getgames URL followed by
		// "&page=2&gamekey=abc", while "/suggest.php?&query=x&limit=8" becomes the host followed
		// by that path.
		url = (url.startsWith("/") ? "http://api.example" : "http://api.example/papi/index.php?c=game&a=getgames")+url ;
		if (!MyTextUtils.isEmpty(mtype)) {
			url = url + "&" + mtype;
		}
		return Caller.doGet(url);
	}

	public ArrayList<String> requestHotWords() throws JSONException, WSError, IOException {
		String url = "&page=1&typeid=1";
		String jsonString = doGet(url);
		// A null body returns null rather than an empty list, so callers must check for it.
		if(jsonString==null){
			LogHelper.w(TAG, "requestHotWords, jsonString: " + jsonString);
			return null;
		}
		JSONObject jsonObject = new JSONObject(jsonString);
		return SearchJsonUtil.parseByJsonHotwords(jsonObject);
	}

	public String getKaraokeWords(String url,int offsett) throws IOException {
		// The offset is converted to a 1-based page of 10: offsets 0 to 9 give page 1, and 25
		// gives page 3. The key is appended as given, without encoding.
		url = "&page=" + ((offsett / 10) + 1) + "&gamekey=" + url;
		return doGet(url);
	}


	// 10 results per page
	public String getSearchResult(String url,int offsett) throws IOException {
		// 防止词带有转义字符
		try{
			// UTF-8 is always supported, so the catch only logs; if it ran, the word would be used
			// unencoded.
			url = URLEncoder.encode(url,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int currentPage = (offsett / 10) + 1 ;
		LogHelper.i(TAG, "getSearchResult, page="+currentPage);
		url = "&page=" + currentPage + "&gamekey=" + url;

		String jsonString = doGet(url);
		return jsonString;
	}

	public int getOnlineCount(String word, String strSearchRange, int smart, String actor) throws JSONException, WSError, IOException {
		// Only word goes through replaceForSearch; actor is concatenated as given.
		word = replaceForSearch(word);
		int searchRange = changeRangeForSearch(strSearchRange);
		int onlineCount = 0;
		String url;
		// A non-empty actor replaces the word entirely: the query matches actors or directors
		// named actor, joined by "%7c", the encoded "|".
		if (!MyTextUtils.isEmpty(actor)) {
			// -1 means the label was not recognised, so no "@type" filter is added; smart is used
			// as the result limit.
			if (searchRange == -1) {
				url = "/msearch_type.php?client=mobile&query=@actors%20"
						+ actor + "%7c@directors%20" + actor
						+ "&sort=u&offset=0&limit=" + smart;
			} else {
				url = "/msearch_type.php?client=mobile&query=@actors%20"
						+ actor
						+ "%7c@directors%20"
						+ actor
						+ "@type%20"
						+ searchRange + "&sort=u&offset=0&limit=" + smart;
			}
		} else {
			if (searchRange == -1) {
				url = "/msearch_type.php?client=mobile&query=" + word
						+ "&sort=u&offset=0&limit=" + smart;
			} else {
				url = "/msearch_type.php?client=mobile&query=" + word
						+ "@type%20" + searchRange + "&sort=u&offset=0&limit="
						+ smart;
			}
		}
		String jsonString = doGet(url);
		// A null body is reported as zero results, the same as a status other than "1".
		if(jsonString==null){
			return 0;
		}
		JSONObject jsonObect = new JSONObject(jsonString);
		if ("1".equals(jsonObect.getString("status"))) {
			onlineCount = jsonObect.getInt("count");
		}
		return onlineCount;
	}

	private int changeRangeForSearch(String strSearchRange) {
		int range = -1;
		if ("\u7535\u5f71".equals(strSearchRange)) {
			range = 1;
		} else if ("\u5267\u96c6".equals(strSearchRange)) {
			range = 2;
		} else if ("\u7efc\u827a".equals(strSearchRange)) {
			range = 4;
		} else if ("\u52a8\u6f2b".equals(strSearchRange)) {
			range = 3;
		} else if ("\u4f53\u80b2".equals(strSearchRange)) {
			range = 5;
		} else if ("\u516c\u5f00\u8bfe".equals(strSearchRange)) {
			range = 6;
		} 
		return range;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getSuggestWords(String url) throws JSONException, WSError, IOException {
		// 防止词带有转义字符
		try{
			url = URLEncoder.encode(url,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// At most 8 suggestions are requested.
		url = "/suggest.php?&query=" + url + "&limit=8";
		String jsonString = doGet(url);
		if(jsonString==null){
			return null;
		}
		JSONObject jsonObect = new JSONObject(jsonString);
		JSONArray jsonArrayAlbums = new JSONArray();
		// When status is not "1", the empty array is passed on, so the builder gets no entries
		// instead of null.
		if ("1".equals(jsonObect.getString("status"))) {
			jsonArrayAlbums = jsonObect.getJSONArray("result");
		}
		return ApiDataBuidler.getSuggestWords(jsonArrayAlbums);
	}

	/**
	 * "%" must be replaced first, because escaping it after the others would turn "%20" into
	 * "%2520". Example: "a b" becomes "a%20b". A null key throws NullPointerException.
	 */
	private String replaceForSearch(String key) {
		if (key.contains("%")) {
			key = key.replace("%", "%25");
		}
		if (key.contains("#")) {
			key = key.replace("#", "%23");
		}
		if (key.contains("@")) {
			key = key.replace("@", "%40");
		}
		if (key.contains(" ")) {
			key = key.replace(" ", "%20");
		}
		if (key.contains("$")) {
			key = key.replace("$", "%24");
		}
		if (key.contains("&")) {
			key = key.replace("&", "%26");
		}
		if (key.contains("*")) {
			key = key.replace("*", "%2A");
		}
		if (key.contains("+")) {
			key = key.replace("+", "%2B");
		}
		if (key.contains("-")) {
			key = key.replace("-", "%2D");
		}
		if (key.contains("\"")) {
			key = key.replace("\"", "%22");
		}
		if (key.contains("'")) {
			key = key.replace("'", "%27");
		}
		if (key.contains("|")) {
			key = key.replace("|", "%7C");
		}

		return key;
	}
}
