/*
 * Stand-in for the Tencent Weibo SDK v2's relations API: the user's listeners (fans), a page at
 * a start index.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.Map;

public class FriendsAPI extends BasicAPI {

	public FriendsAPI(String oauthVersion) {
		super(oauthVersion);
	}

	public String fanslistS(OAuthV2 oAuth, String format, String reqnum, String startindex, String install)
			throws Exception {
		Map<String, String> p = params(oAuth, format);
		p.put("reqnum", reqnum);
		p.put("startindex", startindex);
		p.put("install", install);
		return get(API_SERVER + "/friends/fanslist_s", p);
	}
}
