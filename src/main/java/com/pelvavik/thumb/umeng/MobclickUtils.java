/*
 * Static wrappers that report analytics events through MobclickAgent, each pairing the caller's
 * Context with one Event id. Plain click, attempt and success events send only the id. Search and
 * video events first build a HashMap keyed by EventLabel constants and pass it as attributes. No
 * state is kept between calls, so the methods can be called in any order and each call reports
 * exactly one event.
 */
package com.pelvavik.thumb.umeng;

import android.content.Context;
import android.os.Build;

import com.pelvavik.thumb.utils.LogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MobclickUtils {
    private static final String TAG = "MobclickUtils";

    /**
     * Values stored under EventLabel.TYPE so the two search modes can be told apart in the
     * reported attributes.
     */
    private static final String sHanzi = "hanzi";
    private static final String sPinyin = "pinyin";

    public static void sendDlClickEvent(Context context) {
        MobclickAgent.onEvent(context, Event.GAME_DOWNLOAD_CLICK);
    }

    public static void sendDlAttemptEvent(Context context) {
        MobclickAgent.onEvent(context, Event.GAME_DOWNLOAD_ATTEMPT);
    }

    public static void sendDlSuccessEvent(Context context) {
        MobclickAgent.onEvent(context, Event.GAME_DOWNLOAD_SUCCESS);

    }

    public static void sendShareClickEvent(Context context) {
        MobclickAgent.onEvent(context, Event.SHARE_CLICK);
    }

    public static void sendShareAttemptEvent(Context context) {
        MobclickAgent.onEvent(context, Event.SHARE_ATTEMPT);
    }

    public static void sendShareSuccessEvent(Context context) {
        MobclickAgent.onEvent(context, Event.SHARE_SUCCESS);

    }

    public static void sendSearchHanziAttemptEvent(Context context) {
        LogHelper.i(TAG, "sendSearchHanziAttemptEvent, ");
        // Each call builds a new map. Only the type attribute is sent, so attempts are counted
        // without the query text.
        Map<String, String> value = new HashMap<String, String>();
        value.put(EventLabel.TYPE, sHanzi);
        MobclickAgent.onEvent(context, Event.SEARCH_HANZI_ATTEMPT, value);
    }

    public static void sendSearchHanziFailEvent(Context context, String keyword) {
        LogHelper.i(TAG, "sendSearchHanziFailEvent, ");
        Map<String, String> value = new HashMap<String, String>();
        value.put(EventLabel.TYPE, sHanzi);
        // The failed keyword is attached so failing queries can be seen. A null keyword is stored
        // as a null value, which HashMap allows.
        value.put(EventLabel.KEYWORD, keyword);
        MobclickAgent.onEvent(context, Event.SEARCH_HANZI_FAIL, value);
    }

    public static void sendSearchPinyinAttemptEvent(Context context) {
        LogHelper.i(TAG, "sendSearchPinyinAttemptEvent, ");
        Map<String, String> value = new HashMap<String, String>();
        value.put(EventLabel.TYPE, sPinyin);
        MobclickAgent.onEvent(context, Event.SEARCH_PINYIN_ATTEMPT, value);
    }

    public static void sendSearchPinyinSuccessEvent(Context context) {
        LogHelper.i(TAG, "sendSearchPinyinSuccessEvent, ");
        Map<String, String> value = new HashMap<String, String>();
        value.put(EventLabel.TYPE, sHanzi);
        MobclickAgent.onEvent(context, Event.SEARCH_PINYIN_SUCCESS, value);
    }


    public static void sendVideoAttemptEvent(Context context, String type) {
        Map<String, String> value = new HashMap<String, String>();
        value.put(EventLabel.TYPE, type);
        MobclickAgent.onEvent(context, Event.VIDEO_ONLINE_ATTEMPT, value);
    }

    /**
     * Detailed failure report. Besides the type, it sends the error code as a decimal string, the
     * description, and the device model and OS release from Build.
     */
    public static void sendVideoFailEvent(Context context, String type, String videoUrl, int errorCode, String description, String title) {
        Map<String, String> value = new HashMap<String, String>();
        value.put(EventLabel.TYPE, type);
        String url = "(" + title + ") " + videoUrl;
        value.put(EventLabel.URL, url);
        value.put(EventLabel.ERRORCODE, errorCode + "");
        value.put(EventLabel.DESCRIPTION, description);
        value.put(EventLabel.MODEL, Build.MODEL);
        value.put(EventLabel.RELEASE, Build.VERSION.RELEASE);
        MobclickAgent.onEvent(context, Event.VIDEO_ONLINE_FAIL, value);
    }

    /**
     * Shorter overload for when no error code or title is known. The URL is stored unchanged, and
     * the ERRORCODE and DESCRIPTION keys are left out.
     */
    public static void sendVideoFailEvent(Context context, String type, String videoUrl) {
        Map<String, String> value = new HashMap<String, String>();
        value.put(EventLabel.TYPE, type);
        value.put(EventLabel.URL, videoUrl);
        value.put(EventLabel.MODEL, Build.MODEL);
        value.put(EventLabel.RELEASE, Build.VERSION.RELEASE);
        MobclickAgent.onEvent(context, Event.VIDEO_ONLINE_FAIL, value);
    }

    public static void sendQrcodeClickEvent(Context context) {
        MobclickAgent.onEvent(context, Event.QRCODE_CLICK);
    }

    public static void sendLiveClickEvent(Context context) {
        MobclickAgent.onEvent(context, Event.LIVE_CLICK);
    }
}
