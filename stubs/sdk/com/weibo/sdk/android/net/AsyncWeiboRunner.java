/*
 * Stand-in for the Sina Weibo Android SDK's background request runner.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.util.Map;

public class AsyncWeiboRunner {

	public static void request(final String url, final Map<String, String> params, final String file,
			final String method, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(HttpManager.openUrl(url, method, params, file));
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}
}
