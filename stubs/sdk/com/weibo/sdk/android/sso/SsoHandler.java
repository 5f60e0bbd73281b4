/*
 * Stand-in for the Sina Weibo Android SDK's single sign-on: a plain sign-in that asks the
 * authorisation endpoint (through the app's "thumb.server" setting) for the token of the test
 * account the stand-in server holds, then calls the listener on the main thread with uid,
 * access_token and expires_in.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.HttpManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SsoHandler {
	/**
	 * Both arguments are ignored; the SDK uses them to start the Weibo client's sign-in or its web
	 * dialog.
	 */
	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bundle values = new Bundle();
				WeiboException error = null;
				try {
					Map<String, String> p = new LinkedHashMap<String, String>();
					p.put("client_id", Weibo.app_key);
					p.put("redirect_uri", Weibo.redirecturl);
					p.put("response_type", "token");
					p.put("display", "mobile");
					JSONObject o = new JSONObject(HttpManager.openUrl(Weibo.URL_OAUTH2_ACCESS_AUTHORIZE, "GET", p, null));
					values.putString("uid", o.getString("uid"));
					values.putString(Weibo.KEY_TOKEN, o.getString(Weibo.KEY_TOKEN));
					values.putString(Weibo.KEY_EXPIRES, o.getString(Weibo.KEY_EXPIRES));
				} catch (WeiboException e) {
					error = e;
				} catch (Exception e) {
					error = new WeiboException(e);
				}
				final WeiboException failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						// Every failure comes to onWeiboException; onError and onCancel are never
						// called.
						if (failure != null) {
							listener.onWeiboException(failure);
						} else {
							listener.onComplete(values);
						}
					}
				});
			}
		}.start();
	}

	/** The sign-in above starts no activity, so there is no result to hand on. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
