/*
 * Stand-in for the Tencent Weibo SDK v2's API base: synchronous calls to the open platform's API
 * host with the OAuth 2 parameters, through the app's ThumbHttpClient (so the "thumb.server"
 * setting points them at the stand-in server).
 */
package com.tencent.weibo.api;

import com.pelvavik.thumb.network.ThumbHttpClient;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

public abstract class BasicAPI {
	public static final String API_SERVER = "https://open.t.qq.com/api";
	protected final String oauthVersion;

	public BasicAPI(String oauthVersion) {
		// Only stores the version; the SDK's constructor also creates the request client that its
		// shutdownConnection closes.
		this.oauthVersion = oauthVersion;
	}

	protected Map<String, String> params(OAuthV2 oAuth, String format) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("oauth_consumer_key", oAuth.getClientId());
		p.put("access_token", oAuth.getAccessToken());
		p.put("openid", oAuth.getOpenid());
		p.put("oauth_version", oauthVersion);
		p.put("scope", "all");
		p.put("format", format);
		return p;
	}

	protected String get(String url, Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder(url);
		char sep = '?';
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			sep = '&';
		}
		return execute(new HttpGet(sb.toString()));
	}

	/** Multipart POST; file goes as part "pic" when given. */
	protected String post(String url, Map<String, String> params, String file) throws Exception {
		HttpPost post = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		for (Map.Entry<String, String> e : params.entrySet()) {
			entity.addPart(e.getKey(), new StringBody(e.getValue() == null ? "" : e.getValue(), Charset.forName("UTF-8")));
		}
		if (file != null) {
			entity.addPart("pic", new FileBody(new File(file), "image/jpeg"));
		}
		post.setEntity(entity);
		return execute(post);
	}

	private String execute(HttpUriRequest request) throws Exception {
		return EntityUtils.toString(ThumbHttpClient.getInstance().execute(request).getEntity(), "UTF-8");
	}

	/** The calls share the app's client, which stays open. */
	public void shutdownConnection() {
	}
}
