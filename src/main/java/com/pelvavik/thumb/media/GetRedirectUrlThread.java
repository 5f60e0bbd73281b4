package com.pelvavik.thumb.media;

import android.os.Handler;
import android.util.Log;

import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 获取URL重定向后的真实URL
 * 
 */
public class GetRedirectUrlThread extends Thread {

	private static final String TAG = "YkTureUrlThread";
	private String path;// 原始Url
	private Handler handler;

	public GetRedirectUrlThread(Handler lHandler, String lSrcUrl) {
		handler = lHandler;
		path = lSrcUrl;
	}

	@Override
	public synchronized void run() {
		HttpURLConnection conn = null;
		try {
			String location = null;
			int responseCode = 0;

			// Redirects are followed by hand, one request per hop, so that each Location header
			// can be read. Only 301 and 302 continue the loop, and a URL already requested ends it.
			Set<String> visited = new HashSet<String>();
			do {
				if (!visited.add(path)) {
					break;
				}
				String userAgent = "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/535.7 (KHTML, like Gecko) Chrome/16.0.912.75 Safari/535.7";
				URL url = new URL(ThumbHttpClient.toServerUrl(path));
				String host = url.getHost();
				// A URL without a host cannot be opened, so the path is reported as it is.
				if (host == null || host.length() == 0) {
					HandlerUtils.sendMsg(handler, 2024, path);
					return;
				}
				conn = (HttpURLConnection) url.openConnection();
				if (conn != null) {
					conn.setConnectTimeout(20 * 1000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("User-Agent", userAgent);
					conn.setRequestProperty("Connection", "keep-alive");
					// Automatic following is off, because it would hide the Location header this
					// code needs.
					conn.setInstanceFollowRedirects(false);

					if (conn != null) {
						responseCode = conn.getResponseCode();
					}
					if (responseCode == 301 || responseCode == 302) {
						location = conn.getHeaderField("Location");
					}
					if (!MyTextUtils.isEmpty(location)) {
						path = location;
					}
					conn.disconnect();
				}

			} while (responseCode == 301 || responseCode == 302);

			// location still holds the last redirect target. It is empty when the first
			// response was not a redirect or the last redirect carried no Location.
			if (MyTextUtils.isEmpty(location)) {
				HandlerUtils.sendMsg(handler, 2024, path);
			} else {
				LogHelper.d("Test", "最终 location=" + location);
				HandlerUtils.sendMsg(handler, 2024, location);
			}

		} catch (MalformedURLException e) {
			HandlerUtils.sendMsg(handler, 2024, path);
			e.printStackTrace();
		} catch (ProtocolException e) {
			HandlerUtils.sendMsg(handler, 2024, path);
			e.printStackTrace();
		} catch (IOException e) {
			HandlerUtils.sendMsg(handler, 2024, path);
			e.printStackTrace();
		} catch (NullPointerException npe) {
			Log.e(TAG, "NullPointerException, path: " + path, npe);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
