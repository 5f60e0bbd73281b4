/*
 * Stand-in for the Tencent Weibo SDK v2's timeline API: post a text, a text with a picture or a
 * text with a video address.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.Map;

public class TAPI extends BasicAPI {

	public TAPI(String oauthVersion) {
		super(oauthVersion);
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientip, String longitude,
			String latitude, String syncflag) throws Exception {
		return post(API_SERVER + "/t/add", tweet(oAuth, format, content, clientip, longitude, latitude, syncflag), null);
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String longitude,
			String latitude, String picpath, String syncflag) throws Exception {
		return post(API_SERVER + "/t/add_pic", tweet(oAuth, format, content, clientip, longitude, latitude, syncflag), picpath);
	}

	public String addVideo(OAuthV2 oAuth, String format, String content, String clientip, String longitude,
			String latitude, String videoUrl, String syncflag) throws Exception {
		Map<String, String> p = tweet(oAuth, format, content, clientip, longitude, latitude, syncflag);
		p.put("url", videoUrl);
		return post(API_SERVER + "/t/add_video", p, null);
	}

	private Map<String, String> tweet(OAuthV2 oAuth, String format, String content, String clientip,
			String longitude, String latitude, String syncflag) {
		Map<String, String> p = params(oAuth, format);
		p.put("content", content);
		p.put("clientip", clientip);
		p.put("longitude", longitude);
		p.put("latitude", latitude);
		p.put("syncflag", syncflag);
		return p;
	}
}
