/*
 * Stand-in for the Sina Weibo Android SDK's API base: the API host and the access token.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class WeiboAPI {
	public static final String API_SERVER = "https://api.weibo.com/2";
	private final Oauth2AccessToken oAuth2accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		oAuth2accessToken = accessToken;
	}

	protected Map<String, String> params() {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("access_token", oAuth2accessToken == null ? "" : oAuth2accessToken.getToken());
		return p;
	}

	protected void request(String url, Map<String, String> params, String file, String method,
			RequestListener listener) {
		AsyncWeiboRunner.request(url, params, file, method, listener);
	}
}
