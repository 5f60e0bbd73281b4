/*
 * Saves, reads and clears a Tencent Weibo OAuthV2 token as four strings in one SharedPreferences
 * file. readAccessToken always returns a new object, filling any missing key with "". So reading
 * before keepAccessToken, or after clear, yields an empty expires value that isSessionValid
 * rejects.
 */
package com.pelvavik.thumb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * 腾讯微博 Token 的保存、读取与清除
 */
public class TencAccessTokenKeeper {

	private static final String TAG = "TencAccessTokenKeeper";
	private static final String PREFERENCES_NAME = "com_tenc_weibo_sdk_android";

	/**
	 * 保存 Token 对象到 SharedPreferences。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param accessToken
	 *            Token 对象
	 */
	public static void keepAccessToken(Context context, OAuthV2 accessToken) {
		// All three methods open the same preferences name with the same mode, so they share one
		// store.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", accessToken.getAccessToken());
		editor.putString("expiresTime", accessToken.getExpiresIn());
		editor.putString("openid", accessToken.getOpenid());
		editor.putString("oauth_consumer_key", accessToken.getClientId());
		// commit writes synchronously, so a readAccessToken that follows sees the new values.
		editor.commit();
	}

	/**
	 * 清空 SharedPreferences 中 Token信息。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 */
	public static void clear(Context context) {
		LogHelper.i(TAG, "clear, ------------------------------");
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Removes every key in this file, not only the four token keys.
		editor.clear();
		editor.commit();
	}

	/**
	 * 从 SharedPreferences 读取 OAuthV2对象
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @return 返回 Token 对象
	 */
	public static OAuthV2 readAccessToken(Context context) {
		OAuthV2 accessToken = new OAuthV2();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		// Missing keys default to "" rather than null, so the getters read by isSessionValid are
		// non-null after this method.
		accessToken.setAccessToken(pref.getString("token", ""));
		accessToken.setExpiresIn(pref.getString("expiresTime", ""));
		accessToken.setOpenid(pref.getString("openid", ""));
		accessToken.setClientId(pref.getString("oauth_consumer_key", ""));
		return accessToken;
	}

	/**
	 * expiresIn 为有效秒数，token 非空且按当前时间加上有效秒数计算未过期，则有效
	 * 
	 * @param oauth
	 * @return
	 */
	public static boolean isSessionValid(OAuthV2 oauth) {

		// An empty expiresIn returns false at once, and a non-numeric one is caught below and also
		// returns false.
		if (!MyTextUtils.isEmpty(oauth.getExpiresIn())) {
			try {
				// Seconds are converted to milliseconds and added to the current time, e.g. "3600"
				// gives now + 3,600,000.
				long expiresTime = System.currentTimeMillis() + Long.parseLong(oauth.getExpiresIn()) * 1000;
				// Returns true only when the access token is non-empty and the current time is
				// before expiresTime.
				return (!TextUtils.isEmpty(oauth.getAccessToken())) && (expiresTime == 0 || (System.currentTimeMillis() < expiresTime));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return false;

	}
}
