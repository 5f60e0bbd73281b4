/*
 * Stand-in for the Tencent Weibo SDK v2's authorisation screen: a plain sign-in that asks the
 * authorisation endpoint (through the app's "thumb.server" setting) for the token of the test
 * account the stand-in server holds, and returns the filled "oauth" extra with RESULT_CODE.
 */
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvavik.thumb.network.ThumbHttpClient;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OAuthV2AuthorizeWebView extends Activity {
	public static final int RESULT_CODE = 2;
	private static final String AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					// The SDK screen lets the user sign in within a WebView; here one GET's JSON
					// answer fills the token, and a failure finishes with no result set.
					String url = AUTHORIZE_URL + "?response_type=token&client_id="
							+ URLEncoder.encode(oAuth.getClientId(), "UTF-8") + "&redirect_uri="
							+ URLEncoder.encode(oAuth.getRedirectUri(), "UTF-8");
					JSONObject o = new JSONObject(EntityUtils.toString(ThumbHttpClient.getInstance()
							.execute(new HttpGet(url)).getEntity(), "UTF-8"));
					oAuth.setAccessToken(o.getString("access_token"));
					oAuth.setExpiresIn(o.getString("expires_in"));
					oAuth.setOpenid(o.getString("openid"));
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean done = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (done) {
							setResult(RESULT_CODE, new Intent().putExtra("oauth", oAuth));
						}
						finish();
					}
				});
			}
		}.start();
	}
}
