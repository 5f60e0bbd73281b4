/*
 * Static helpers that read one value from a JSONObject or from JSON text and swallow every
 * failure. A null object or empty text is logged as a warning. Any exception, such as a missing
 * key, a wrong type or text that won't parse, is logged as an error. In each case the method
 * returns its fallback: null for strings and -1 for numbers.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import org.json.JSONObject;

/**
 * 使用原生方式解析
 *
 */
public class JSONUtils {
    private static final String TAG = "JSONUtils";

    // JSONObject
    public static String getJsonString(JSONObject jsonObject, String tag) {
        // Stays null when the object is null or the key can't be read, so callers must check for
        // null.
        String result = null;
        if (jsonObject == null) {
            LogHelper.w(TAG, "getJsonString, jsonObject is null.");
        } else {
            try {
                result = jsonObject.getString(tag);
            } catch (Exception e) {
                LogHelper.e(TAG, "getJsonString, ", e);
            }
        }
        return result;
    }

    // json String
    public static String getJsonString(String stringJSON, String tag) {
        String result = null;
        // Text that MyTextUtils.isEmpty rejects is logged, and no parse is tried.
        if (MyTextUtils.isEmpty(stringJSON)) {
            LogHelper.w(TAG, "getJsonString, jsonObject is null.");
        } else {
            try {
                // The text is parsed again on every call, so reading several keys this way parses
                // the same string once per key.
                JSONObject jsonObject = new JSONObject(stringJSON);
                result = jsonObject.getString(tag);
            } catch (Exception e) {
                LogHelper.e(TAG, "getJsonString, ", e);
            }
        }
        return result;
    }

    public static int getJsonInt(JSONObject jsonObject, String tag) {
        // A stored value of -1 comes back the same as a failed read, so callers can't tell the two
        // apart.
        int result = -1;
        if (jsonObject == null) {
            LogHelper.w(TAG, "getJsonInt, jsonObject is null.");
        } else {
            try {
                result = jsonObject.getInt(tag);
            } catch (Exception e) {
                LogHelper.e(TAG, "getJsonInt, ", e);
            }
        }
        return result;
    }

    public static long getJsonLong(JSONObject jsonObject, String tag) {
        long result = -1;
        if (jsonObject == null) {
            LogHelper.w(TAG, "getJsonLong, jsonObject is null.");
        } else {
            try {
                result = jsonObject.getLong(tag);
            } catch (Exception e) {
                LogHelper.e(TAG, "getJsonLong, ", e);
            }
        }
        return result;
    }

    public static long getJsonLong(String json, String key) {
        long result = -1;
        if (MyTextUtils.isEmpty(json)) {
            LogHelper.w(TAG, "getJsonLong, json is null.");
        } else {
            try {
                // Parse errors and missing keys both return -1, the same fallback the JSONObject
                // form uses.
                JSONObject jsonObject = new JSONObject(json);
                result = jsonObject.getLong(key);
            } catch (Exception e) {
                LogHelper.e(TAG, "getJsonLong, ", e);
            }
        }
        return result;
    }
}
