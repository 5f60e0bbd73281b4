/*
 * Posts a share item to Sina or Tencent Weibo on a background thread. doInBackground first reads
 * the device location into the shared longitude and latitude fields, then picks a path by
 * shareFrom. 0 posts through the channel of the logged-in user, using the token stored with that
 * user for Sina. 1 posts to item.shareChannel (5 Sina, 6 Tencent) with tokens read from the
 * keepers. Sina calls report only through requestListener, while Tencent calls run synchronously
 * here and, in case 1 only, their JSON result is turned into a success or failure message on the
 * handler.
 */
package com.pelvavik.thumb.utils;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.share.weibo.ShareUtils;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台发送微博的异步任务
 */
public class SendWeiboAsyncTask extends AsyncTask<ShareItem, Void, Void> {

	protected static final String TAG = "SendWeiboAsyncTask";
	private Context context;
	private int shareFrom;
	/**
	 * Never null after construction: every constructor falls back to sinaListener when no listener
	 * is given.
	 */
	private RequestListener requestListener;
	private String requestFormat = "json";
	/**
	 * Stays 0.0 when no location is available, so the services then receive "0.0" as the
	 * coordinate.
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;
	/**
	 * Only the two-argument-plus-Handler constructor sets this; otherwise it is null and the
	 * Tencent result messages in case 1 are skipped.
	 */
	private Handler handler;

	// 新浪微博发布内容 回调
	private RequestListener sinaListener = new RequestListener() {

		@Override
		public void onIOException(IOException arg0) {
			arg0.printStackTrace();
		}

		@Override
		public void onError(WeiboException arg0) {
			arg0.printStackTrace();
		}

		@Override
		public void onComplete(String arg0) {
			LogHelper.i(TAG, "onComplete, " + arg0);
		}
	};

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param shareFrom
	 */
	public SendWeiboAsyncTask(Context context, int shareFrom) {
		this.context = context;
		this.shareFrom = shareFrom;
		this.requestListener = sinaListener;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param shareFrom
	 * @param handler
	 */
	public SendWeiboAsyncTask(Context context, int shareFrom, Handler handler) {
		this.context = context;
		this.shareFrom = shareFrom;
		this.handler = handler;
		this.requestListener = sinaListener;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param shareFrom
	 * @param requestListener
	 */
	public SendWeiboAsyncTask(Context context, int shareFrom, RequestListener requestListener) {
		this.context = context;
		this.shareFrom = shareFrom;
		// A null listener falls back to the logging default, so later Sina calls never receive
		// null.
		if (requestListener == null) {
			this.requestListener = sinaListener;
		} else {
			this.requestListener = requestListener;
		}

	}

	@Override
	protected Void doInBackground(ShareItem... params) {

		// Only the first item is used, and calling execute with no items throws
		// ArrayIndexOutOfBoundsException here.
		ShareItem item = params[0];

		// Runs before the switch because every send below reads longitude and latitude.
		Location mLocation = CommonUtils.getLocation(context);
		if (mLocation != null) {
			longitude = mLocation.getLongitude();
			latitude = mLocation.getLatitude();
			LogHelper.i(TAG, "doInBackground, " + "经度 = " + longitude + ",纬度 = " + latitude);
		}
		// Any shareFrom other than 0 or 1 does nothing and the task just returns.
		switch (shareFrom) {
		case 0:
			// 点击下载时，按登录用户的渠道自动发微博
			CookieDao cookieDao = new CookieDao(context);
			if (cookieDao.isLoggedIn()) {
				UserDao userDao = new UserDao(context);
				UserItem user = userDao.queryUserByTokenFrom("login");
				if (user != null) {
					if ("sina".equals(user.channel)) {
						LogHelper.i(TAG, "doInBackground, 点击下载，发新浪微博");
						// The channel is set before ShareUtils.getContent receives the item, and
						// in this case any content the caller gave is always replaced.
						item.shareChannel = 5;
						item.content = ShareUtils.getContent(context, item);

						LogHelper.i(TAG, "doInBackground, user.expires = " + user.expires);

						try {
							Oauth2AccessToken accessToken = new Oauth2AccessToken(user.accessToken,
									user.expires);
							StatusesAPI statusesAPI = new StatusesAPI(accessToken);
							// A non-empty imagePath sends a picture post, and anything else sends
							// plain text. The Sina calls take latitude before longitude, the
							// reverse of the Tencent calls in sendTencWeibo.
							if (!MyTextUtils.isEmpty(item.imagePath)) {
								statusesAPI.upload(item.content, item.imagePath, "" + latitude, ""
										+ longitude, requestListener);
							} else {
								statusesAPI.update(item.content, "" + latitude, "" + longitude, requestListener);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A separate if rather than else: only one branch can match because channel
					// can equal only one string.
					if ("qq".equals(user.channel)) {
						LogHelper.i(TAG, "doInBackground, 点击下载，发腾讯微博");
						OAuthV2 oAuth = TencAccessTokenKeeper.readAccessToken(context);
						// With an invalid or absent Tencent session nothing is posted and no
						// message is sent.
						if (TencAccessTokenKeeper.isSessionValid(oAuth)) {
							item.shareChannel = 6;
							item.content = ShareUtils.getContent(context, item);
							TAPI tAPI = new TAPI("2.a");
							try {
								sendTencWeibo(item, oAuth, tAPI);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Placed after the try/catch so the connection is closed even when
							// sending throws.
							tAPI.shutdownConnection();
						}
					}
				}
			}
			break;
		case 1:
			// Unlike case 0, content the caller already set is kept and is built only when it is
			// empty.
			if (MyTextUtils.isEmpty(item.content)) {
				item.content = ShareUtils.getContent(context, item);
			}
			switch (item.shareChannel) {
			case 5:
				LogHelper.i(TAG, "doInBackground,分享到新浪微博");
				Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
				// If the stored Sina session is invalid, the share is silently dropped, with no
				// listener callback and no handler message.
				if (accessToken.isSessionValid()) {
					StatusesAPI statusesAPI = new StatusesAPI(accessToken);
					if (!MyTextUtils.isEmpty(item.imagePath)) {
						statusesAPI.upload(item.content, item.imagePath, "" + latitude, "" + longitude,
								requestListener);
					} else {
						statusesAPI.update(item.content, "" + latitude, "" + longitude, requestListener);
					}
				}
				break;
			case 6:
				OAuthV2 oAuth = TencAccessTokenKeeper.readAccessToken(context);
				if (TencAccessTokenKeeper.isSessionValid(oAuth)) {
					TAPI tAPI = new TAPI("2.a");
					String resultString = "";
					try {
						// 新浪微博使用requestListener来查看，而腾讯微博使用同步请求，因此要提示发布成功或者失败
						resultString = sendTencWeibo(item, oAuth, tAPI);
						// Message what=3 carries a string resource id, either success or failure,
						// for the handler to show.
						boolean isSuccess = isTencSendSuccess(resultString);
						if (isSuccess) {
							if (handler != null) {
								// 返回发布成功
								HandlerUtils.sendMsg(handler, 3,
										R.string.weibo_share_success);
							}
						} else {
							if (handler != null) {
								// 返回发布失败
								HandlerUtils.sendMsg(handler, 3, R.string.weibo_share_fail);
							}
						}
					} catch (Exception e) {
						// An exception while sending also reports failure, so the handler always
						// gets one message once the session is valid.
						e.printStackTrace();
						if (handler != null) {
							HandlerUtils.sendMsg(handler, 3, R.string.weibo_share_fail);
						}
					}
					tAPI.shutdownConnection();
				}
				break;
			default:
				break;
			}
			break;
		}

		return null;
	}

	private String sendTencWeibo(ShareItem item, OAuthV2 oAuth, TAPI tAPI) throws Exception {
		String resultString;
		// Priority is video, then image, then text. Each call receives the device's local IP and
		// the coordinates with longitude first, and passes the format field ("json") as the
		// response format.
		if (!MyTextUtils.isEmpty(item.videoUrl)) {
			LogHelper.i(TAG, "sendTencWeibo, 发表视频微博");
			LogHelper.i(TAG, "sendTencWeibo, item.videoUrl = " + item.videoUrl);
			resultString = tAPI.addVideo(oAuth, requestFormat, item.content,
					CommonUtils.getLocalIPAddress(context), "" + longitude, "" + latitude, item.videoUrl, "0");
		} else if (!MyTextUtils.isEmpty(item.imagePath)) {
			resultString = tAPI.addPic(oAuth, requestFormat, item.content,
					CommonUtils.getLocalIPAddress(context), "" + longitude, "" + latitude, item.imagePath, "0");
		} else {
			resultString = tAPI.add(oAuth, requestFormat, item.content,
					CommonUtils.getLocalIPAddress(context), "" + longitude, "" + latitude, "0");
		}
		LogHelper.i(TAG, "doInBackground, resultString = " + resultString);
		return resultString;
	}

	private boolean isTencSendSuccess(String resultString) {
		try {
			// Success only when the response parses as JSON and has msg equal to "ok". Unparseable
			// text falls through to false.
			JSONObject rltJson = new JSONObject(resultString);
			if (rltJson.has("msg") && "ok".equals(rltJson.getString("msg"))) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
