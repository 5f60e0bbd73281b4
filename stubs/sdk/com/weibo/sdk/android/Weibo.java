/*
 * Stand-in for the Sina Weibo Android SDK's entry point: the app key and redirect address the
 * sign-in uses. Sign-in itself (SsoHandler) completes for the test account the stand-in server
 * holds.
 */
package com.weibo.sdk.android;

public class Weibo {
	public static final String KEY_TOKEN = "access_token";
	public static final String KEY_EXPIRES = "expires_in";
	/** The authorisation endpoint, reached through the app's "thumb.server" setting. */
	public static final String URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";

	private static Weibo mWeiboInstance;
	public static String app_key = "";
	public static String redirecturl = "";

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo();
		}
		app_key = appKey;
		redirecturl = redirectUrl;
		return mWeiboInstance;
	}
}
