/*
 * Weibo OAuth2 access token that also carries a user id. The three-argument constructor keeps the
 * uid here and hands the expiry and token strings to the base-class setters.
 */
package com.pelvavik.thumb.beans;

import com.weibo.sdk.android.Oauth2AccessToken;

public class SinaOAuthV2 extends Oauth2AccessToken {

	private String uid;

	public SinaOAuthV2() {
		super();
	}

	public SinaOAuthV2(String uid, String accessToken, String expiresIn) {
		super();
		this.uid = uid;
		setExpiresIn(expiresIn);
		setToken(accessToken);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
