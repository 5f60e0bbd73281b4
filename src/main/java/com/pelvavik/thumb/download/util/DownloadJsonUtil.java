package com.pelvavik.thumb.download.util;

import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.utils.parser.MyGameJsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json转换游戏实体类
 */
public class DownloadJsonUtil {

    private static final String TAG = "DownloadJsonUtil";

    /**
     * Always returns a non-null item: the first parsed game, converted; an empty new item when the
     * JSON holds no game, and a JSON error is only printed.
     */
    public static DownloadJsonItem convertJsonItem(String josnString) {
        DownloadJsonItem jsonItem = new DownloadJsonItem();
        try {
            JSONObject jsonObject = new JSONObject(josnString);
            ArrayList<MyGameOrderItem> list = MyGameJsonUtil.parseByJsonRecom(jsonObject);
            if (!list.isEmpty()) {
                jsonItem = DownloadConverter.convertMyGameRecomItem(list.get(0), 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonItem;
    }
}
