/*
 * Stand-in for the Sina Weibo Android SDK's friendships API: the user's friends, a page at a
 * cursor.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

public class FriendshipsAPI extends WeiboAPI {
	private static final String SERVER_URL_PRIX = API_SERVER + "/friendships";

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void friends(long uid, int count, int cursor, boolean trim_status, RequestListener listener) {
		Map<String, String> p = params();
		p.put("uid", String.valueOf(uid));
		p.put("count", String.valueOf(count));
		p.put("cursor", String.valueOf(cursor));
		p.put("trim_status", trim_status ? "1" : "0");
		request(SERVER_URL_PRIX + "/friends.json", p, null, "GET", listener);
	}
}
