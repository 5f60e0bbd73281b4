package com.pelvavik.thumb.download.util;

import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.utils.parser.MyGameJsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json转换游戏实体类
 */
public class DownloadJsonUtil {

    private static final String TAG = "DownloadJsonUtil";

    /**
     * Always returns a new non-null item. The parse result is not copied into it, and a JSON error
     * is only printed, so the caller gets the item either way.
     */
    public static DownloadJsonItem convertJsonItem(String josnString) {
        final DownloadJsonItem jsonItem = new DownloadJsonItem();
        try {
            JSONObject jsonObject = new JSONObject(josnString);
            MyGameJsonUtil.parseByJsonRecom(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonItem;
    }
}
