/*
 * A holder with public fields for a request's outcome: status and success flag, the body as a JSON
 * object, a JSON array or a plain string, cookies, and image paths.
 */
package com.pelvavik.thumb.beans.task;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonAsyncTaskResult {
    // http状态码
    public int statusCode;
    // 状态消息
    public String statusMessage;
    // 是否成功
    public boolean isSucceeded;
    // Json数据
    public JSONObject jsonObject;
    // Json数组
    public JSONArray jsonArray;
    // Cookie
    public List<Cookie> cookies;
    // 不是json串的字符串
    public String stringNotJson;

    // status 的状态码
    public int status;

    // 本地图片路径
    public String localImagePath;

    // 远程图片路径
    public String remoteImagePath;

}
