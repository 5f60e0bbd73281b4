/*
 * A public-field holder for a server reply: the value as an untyped Object, a success flag, a
 * status message and code, and cookies.
 */
package com.pelvavik.thumb.beans.task;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class ServerResult {
    //服务器的返回值
    public Object value;
    // 是否成功
    public boolean isSucceed;
    // 错误的消息
    public String statusMessage;
    // 错误的代码
    public int statusCode;
    // Cookie
    public List<Cookie> cookies;
}
