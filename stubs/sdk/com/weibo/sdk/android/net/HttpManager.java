/*
 * Stand-in for the Sina Weibo Android SDK's HTTP layer: requests go through the app's
 * ThumbHttpClient, so the "thumb.server" setting points them at the stand-in server.
 */
package com.weibo.sdk.android.net;

import com.pelvavik.thumb.network.ThumbHttpClient;
import com.weibo.sdk.android.WeiboException;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

public class HttpManager {

	/** GET (params in the query) or POST (multipart, with file as part "pic" when given). */
	public static String openUrl(String url, String method, Map<String, String> params, String file)
			throws WeiboException {
		try {
			HttpUriRequest request;
			if ("GET".equals(method)) {
				StringBuilder sb = new StringBuilder(url);
				char sep = url.indexOf('?') < 0 ? '?' : '&';
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append(sep).append(e.getKey()).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					sep = '&';
				}
				request = new HttpGet(sb.toString());
			} else {
				HttpPost post = new HttpPost(url);
				// POST is always sent as multipart here, even when no file is given, whereas the
				// SDK sends a form-encoded body when there is no file and uses multipart only for
				// uploads.
				MultipartEntity entity = new MultipartEntity();
				Charset utf8 = Charset.forName("UTF-8");
				for (Map.Entry<String, String> e : params.entrySet()) {
					entity.addPart(e.getKey(), new StringBody(e.getValue(), utf8));
				}
				if (file != null && new File(file).exists()) {
					entity.addPart("pic", new FileBody(new File(file), "image/jpeg"));
				}
				post.setEntity(entity);
				request = post;
			}
			HttpResponse response = ThumbHttpClient.getInstance().execute(request);
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			int code = response.getStatusLine().getStatusCode();
			if (code != 200) {
				throw new WeiboException(body);
			}
			return body;
		} catch (WeiboException e) {
			throw e;
		} catch (Exception e) {
			throw new WeiboException(e);
		}
	}
}
