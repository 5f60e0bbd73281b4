/*
 * Reads small counters from server responses into GlobalVar, where other code picks them up;
 * nothing is returned. Each method looks for a "result" object and takes one or two integers from
 * it, using 0 when a key is missing. It then overwrites the matching GlobalVar fields. When
 * "result" is absent, or a JSONException is thrown and printed, the fields keep their previous
 * values, because all writes happen after all reads.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptJsonUtil {
    /**
     * Tag passed to LogHelper for this class's log lines.
     */
    private static final String TAG = "PromptJsonUtil";
    /**
     * 解析json文章prompt获取到的数据
     */
    public static void parseByJsonAticlePrompt(JSONObject raw) {
        // Both counts are read before either global is written. A bad "bijia" value therefore
        // leaves PROMPT_ARTICLE unchanged as well.
        try {
            JSONObject result = null;
            if (raw.has("result")) {
                result = raw.getJSONObject("result");
            }
            if (result != null) {
                int news = 0;
                int bijia = 0;
                if (result.has("news")) {
                    news = result.getInt("news");
                }
                if (result.has("bijia")) {
                    bijia = result.getInt("bijia");
                }
                // "news" feeds PROMPT_ARTICLE and "bijia" feeds PROMPT_RATE. For example,
                // {"result":{"news":3}} stores 3 and 0.
                GlobalVar.PROMPT_ARTICLE = news;
                GlobalVar.PROMPT_RATE = bijia;
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
     /**
     * 解析sendnum提示获取到的数据
     */
    public static void parseByJsonSendnumPrompt(JSONObject raw) {
        try {
            JSONObject result = null;
            if (raw.has("result")) {
                result = raw.getJSONObject("result");
            }
            if (result != null) {
                int code = 0;
                if (result.has("code")) {
                    code = result.getInt("code");
                }
                // The "code" value itself becomes PROMPT_SENDNUM, or 0 when the key is missing.
                GlobalVar.PROMPT_SENDNUM = code;
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
     /**
     * 解析用户收到消息的数目
     */
    public static void parseByJsonUserNewsNum(JSONObject raw) {
        try {
            JSONObject result = null;
            if (raw.has("result")) {
                result = raw.getJSONObject("result");
            }
            if (result != null) {
                int num = 0;
                // The message count comes from the key "pms". It is logged before being stored.
                if (result.has("pms")) {
                    num = result.getInt("pms");
                }
                LogHelper.i(TAG, "parseByJsonUserNewsNum----------------, " + num);
                GlobalVar.PROMPT_USERNEWSNUM = num;
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
