/*
 * Static helpers that call GetInfoFromApi for search, suggestion, online-count and karaoke
 * queries, and turn the JSON into arrays, lists or JSONObjects. Each server call builds a new
 * GetInfoFromApi with the shared static mtype. In calls that reach the server, JSON parse errors
 * and any caught WSError are printed or logged and become a null or zero result, while IOException
 * reaches the caller.
 */
package com.pelvavik.thumb.network;

import android.util.Log;

import com.pelvavik.thumb.beans.WSError;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiDataBuidler {

    private final static String TAG = "ApiDataBuidler";
    public static String mtype = null;

    /**
     * Only a call made while mtype is still null takes effect. For example, setMtype("a") then
     * setMtype("b") leaves "a". A null argument leaves the field null, so a later call can still
     * set it.
     */
    public static void setMtype(String mtype) {
        if (ApiDataBuidler.mtype == null)
            ApiDataBuidler.mtype = mtype;
    }

    /**
     * 获取热点搜索词
     */
    public static String[] getHotWords(JSONArray jsonArrayAlbums)
            throws JSONException {
        // Elements are read as strings in order. An empty array gives an empty result.
        int nums = jsonArrayAlbums.length();
        String[] result = new String[nums];
        for (int i = 0; i < nums; i++) {
            String data = jsonArrayAlbums.getString(i);
            result[i] = data;
        }
        return result;
    }

    public static int getOlineCount(String search_key, String search_range,
            int limit, String mtype) throws IOException {
        // The server is built with the static mtype while the mtype parameter goes to
        // getOnlineCount, so the two can differ. 0 is returned on a JSONException or WSError.
        GetInfoFromApi server = new GetInfoFromApi(ApiDataBuidler.mtype);
        int olineCount = 0;
        try {
            olineCount = server.getOnlineCount(search_key, search_range, limit,
                    mtype);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (WSError e) {
            e.printStackTrace();
        }
        return olineCount;
    }
    
    public static ArrayList<String> getSuggestWords(JSONArray jsonArrayAlbums)
            throws JSONException {
        int nums = jsonArrayAlbums.length();
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < nums; i++) {
            // Every element must be an object with a "title" key, otherwise JSONException
            // propagates.
            String data = jsonArrayAlbums.getJSONObject(i).getString("title");
            result.add(data);
        }
        return result;
    }

    /**
     * 从服务器获取搜索联想词
     */
    public static ArrayList<String> getSuggestWords(String keyWord)
            throws IOException {
        LogHelper.i(TAG, "getSuggestWords, keyWord: " + keyWord + " ,mtype: " + mtype);
        // Stays null if GetInfoFromApi throws JSONException or WSError, which callers can tell
        // apart from an empty list.
        ArrayList<String> words = null;
        try {
            GetInfoFromApi server = new GetInfoFromApi(mtype);
            words = server.getSuggestWords(keyWord); // 获取联想
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (WSError e) {
            e.printStackTrace();
        }
        return words;
    }

    /**
     * 搜索，types 非空时以 "@type " 追加到关键词后
     */
    public static JSONObject getSearchResult(String keyword, String types,
            int offset) throws IOException {
        JSONObject json = null;

        LogHelper.i(TAG, "getSearchResult, keyword: " + keyword + " ,types: " + types + " ,offset: " + offset);
        GetInfoFromApi server = new GetInfoFromApi(mtype);
        if (!MyTextUtils.isEmpty(types)) {
            // No separator is added: "abc" with types "movie" becomes "abc@type movie".
            keyword += "@type " + types;
        }
        String jsonStr = server.getSearchResult(keyword, offset);
        // A null or empty response returns null without trying to parse it.
        if (MyTextUtils.isEmpty(jsonStr)) {
            LogHelper.w(TAG, "getSearchResult, jsonString: " + jsonStr);
        } else {
            LogHelper.i(TAG, "getSearchResult,getSearchResult = " + jsonStr);
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                Log.e(TAG, "getSearchResult, ", e);
            }
        }

        return json;
    }

    public static JSONObject getSearchActorResult(String keyword, String types,
            int offset) throws IOException {
        JSONObject json = null;
        GetInfoFromApi server = new GetInfoFromApi(mtype);
        // "Li" with types "movie" becomes "@actors Li|@directors Li@type movie".
        keyword = "@actors " + keyword + "|@directors " + keyword; 
        if (!MyTextUtils.isEmpty(types)) {
            keyword += "@type " + types;
        }
        String jsonStr = server.getSearchResult(keyword, offset);
        // Only null is skipped here. An empty string reaches the JSONObject constructor, fails to
        // parse, is logged, and still yields null.
        if (jsonStr != null) {
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                Log.e(TAG, "getSearchActorResult, ", e);
            }
        }
        return json;
    }

    public static JSONObject getKaraokeWords(String keyword, int offset) throws IOException {
        JSONObject json = null;
        GetInfoFromApi server = new GetInfoFromApi(mtype);
        String jsonStr = server.getKaraokeWords(keyword, offset);
        if (jsonStr == null) {
            LogHelper.w(TAG, "getKaraokeWords, jsonString is null.");
        } else {
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                Log.e(TAG, "getKaraokeWords, ", e);
            }
        }
        return json;
    }
}
