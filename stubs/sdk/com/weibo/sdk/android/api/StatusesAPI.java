/*
 * Stand-in for the Sina Weibo Android SDK's statuses API: update (text) and upload (text and
 * picture).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

public class StatusesAPI extends WeiboAPI {
	private static final String SERVER_URL_PRIX = API_SERVER + "/statuses";

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		request(SERVER_URL_PRIX + "/update.json", status(content, lat, lon), null, "POST", listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		request(SERVER_URL_PRIX + "/upload.json", status(content, lat, lon), file, "POST", listener);
	}

	private Map<String, String> status(String content, String lat, String lon) {
		Map<String, String> p = params();
		p.put("status", content);
		// lat and long always go, even null or empty; the SDK leaves out an empty one.
		p.put("lat", lat);
		p.put("long", lon);
		return p;
	}
}
