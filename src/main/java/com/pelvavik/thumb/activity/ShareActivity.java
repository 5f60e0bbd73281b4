/*
 * Lets the user edit and send one ShareItem to a Weibo channel. The send button and the friends
 * button both go through signInThen, which records the wanted next step in mToFriends, and then
 * either reuses a stored valid token or starts the channel's sign-in. After sign-in, signedIn
 * continues with either the friends picker or send(). Replies from either channel reach mHandler,
 * and sent() either ends the page on success or re-enables the send button on failure.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.SinaOAuthV2;
import com.pelvavik.thumb.share.weibo.ShareUtils;
import com.pelvavik.thumb.utils.Constant;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SendWeiboAsyncTask;
import com.pelvavik.thumb.utils.TencAccessTokenKeeper;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.URLConstant;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.IOException;

/**
 * 微博分享页: the shared item's text (ShareUtils) and picture, edited (with @friends) and sent
 * to the item's shareChannel, 5 Sina or 6 Tencent; the channel's sign-in runs first when its
 * token is missing or expired. A sent post returns RESULT_OK with the item to the caller.
 */
public class ShareActivity extends CommonActivity implements View.OnClickListener {

	private static final String TAG = "ShareActivity";

	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_FAIL = 2;
	/** SendWeiboAsyncTask answers a Tencent post with what 3 and a string id. */
	private static final int TENC_RESULT = 3;

	/**
	 * Request codes for the Tencent sign-in web view and the friends picker, matched in
	 * onActivityResult.
	 */
	private static final int REQUEST_TENC_AUTH = 1;
	private static final int REQUEST_FRIENDS = 2;

	private ShareItem mItem;
	private EditText mContent;
	private TextView mTextCount;
	private Button mSend;
	private View mLoading;
	private Bitmap mBitmap;
	/**
	 * Set only once a Sina sign-in starts; while it is set, onActivityResult forwards every result
	 * to it.
	 */
	private SsoHandler mSsoHandler;
	/** What a sign-in leads to: the friends picker, else the send. */
	private boolean mToFriends;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TENC_RESULT:
				// The string id equals weibo_share_success only for a sent post; any other id
				// counts as a failure.
				sent(((Integer) msg.obj).intValue() == R.string.weibo_share_success);
				break;
			case SHARE_SUCCESS:
				sent(true);
				break;
			case SHARE_FAIL:
				sent(false);
				break;
			}
		}
	};

	/** Sina answers on the SDK's thread. */
	private RequestListener mSinaListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			LogHelper.i(TAG, "onComplete, " + response);
			// This only posts to mHandler; the UI changes happen in sent() on the main thread.
			HandlerUtils.sendMsg(mHandler, SHARE_SUCCESS);
		}

		@Override
		public void onIOException(IOException e) {
			HandlerUtils.sendMsg(mHandler, SHARE_FAIL);
		}

		@Override
		public void onError(WeiboException e) {
			LogHelper.w(TAG, "onError, " + e.getMessage());
			HandlerUtils.sendMsg(mHandler, SHARE_FAIL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_weibo_invite);
		mItem = (ShareItem) getIntent().getSerializableExtra("shareItem");
		// Without a shareItem extra the page closes before any view is set up.
		if (mItem == null) {
			finish();
			return;
		}
		// Any channel other than 6 is handled as Sina.
		setTitleBar(3, isTenc() ? R.string.share_weibo_qq_text : R.string.share_weibo_sina_text, 0);

		mContent = (EditText) findViewById(R.id.weibo_content);
		mTextCount = (TextView) findViewById(R.id.text_count);
		mSend = (Button) findViewById(R.id.send);
		mLoading = findViewById(R.id.loading);
		ImageView image = (ImageView) findViewById(R.id.iv_share);
		mSend.setOnClickListener(this);
		findViewById(R.id.toFriends).setOnClickListener(this);
		mContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				showCount();
			}
		});

		// An empty content is replaced by the text ShareUtils builds for the item.
		String content = MyTextUtils.isEmpty(mItem.content) ? ShareUtils.getContent(this, mItem) : mItem.content;
		mContent.setText(content);
		// The cursor starts at the end of the text, where an @name is then inserted.
		mContent.setSelection(content.length());
		showCount();
		if (!MyTextUtils.isEmpty(mItem.imagePath) && new File(mItem.imagePath).exists()) {
			mBitmap = BitmapFactory.decodeFile(mItem.imagePath);
			image.setImageBitmap(mBitmap);
			image.setVisibility(View.VISIBLE);
		} else {
			// Without the file only the text goes out.
			mItem.imagePath = "";
		}
	}

	private boolean isTenc() {
		return mItem.shareChannel == 6;
	}

	private void showCount() {
		// Shows the characters left, e.g. 30 typed gives MAX_LENGTH - 30; the number goes below 0
		// once the text is longer than MAX_LENGTH.
		mTextCount.setText(getString(R.string.weibo_input_count_prefix)
				+ (ShareUtils.MAX_LENGTH - mContent.getText().length())
				+ getString(R.string.weibo_input_count_postfix));
	}

	@Override
	public void onClick(View v) {
		if (v == mSend) {
			// Whitespace-only text is not sent and leaves the button enabled.
			if (mContent.getText().toString().trim().length() == 0) {
				return;
			}
			// The edited text goes into mItem before sign-in, so both send() and the returned item
			// carry it.
			mItem.content = mContent.getText().toString();
			// The button stays disabled until sent() or authFailed() re-enables it.
			mSend.setEnabled(false);
			mLoading.setVisibility(View.VISIBLE);
			signInThen(false);
		} else if (v.getId() == R.id.toFriends) {
			signInThen(true);
		}
	}

	/** Once the channel's Weibo is signed in, opens the friends picker (friends) or sends. */
	private void signInThen(boolean friends) {
		// Both sign-ins finish asynchronously, so the next step is stored for signedIn to read.
		mToFriends = friends;
		if (isTenc()) {
			if (TencAccessTokenKeeper.isSessionValid(TencAccessTokenKeeper.readAccessToken(this))) {
				signedIn();
			} else {
				OAuthV2 oAuth = new OAuthV2(URLConstant.TENC_WEIBO);
				oAuth.setClientId(getPackageName());
				Intent intent = new Intent(this, OAuthV2AuthorizeWebView.class);
				intent.putExtra("oauth", oAuth);
				// The web view's answer comes back in onActivityResult under REQUEST_TENC_AUTH.
				startActivityForResult(intent, REQUEST_TENC_AUTH);
			}
		} else if (AccessTokenKeeper.readAccessToken(this).isSessionValid()) {
			signedIn();
		} else {
			mSsoHandler = new SsoHandler(this, Weibo.getInstance(getPackageName(), URLConstant.SINA_WEIBO));
			mSsoHandler.authorize(new WeiboAuthListener() {
				public void onComplete(Bundle values) {
					// The new token is stored before continuing, so the next share finds a valid
					// session.
					AccessTokenKeeper.keepAccessToken(ShareActivity.this, new SinaOAuthV2(values.getString("uid"),
							values.getString(Weibo.KEY_TOKEN), values.getString(Weibo.KEY_EXPIRES)));
					signedIn();
				}

				public void onError(WeiboDialogError e) {
					// Error, cancel and exception all end the same way: the button is re-enabled
					// and a failure toast shows.
					authFailed();
				}

				public void onCancel() {
					authFailed();
				}

				public void onWeiboException(WeiboException e) {
					authFailed();
				}
			});
		}
	}

	private void signedIn() {
		if (mToFriends) {
			Intent intent = new Intent(this, WeiboFriendsActivity.class);
			intent.putExtra("channel", isTenc() ? Constant.UC_TYPE.TENC : Constant.UC_TYPE.SINA);
			startActivityForResult(intent, REQUEST_FRIENDS);
		} else {
			send();
		}
	}

	private void send() {
		if (isTenc()) {
			// Tencent reports through mHandler, Sina through mSinaListener.
			new SendWeiboAsyncTask(this, Constant.SHARE_FROM.SHARE_FROM_SHARE, mHandler).execute(mItem);
		} else {
			new SendWeiboAsyncTask(this, Constant.SHARE_FROM.SHARE_FROM_SHARE, mSinaListener).execute(mItem);
		}
	}

	private void authFailed() {
		mLoading.setVisibility(View.GONE);
		mSend.setEnabled(true);
		ToastUtils.toast(this, R.string.weibo_authorized_failed);
	}

	private void sent(boolean success) {
		mLoading.setVisibility(View.GONE);
		mSend.setEnabled(true);
		if (success) {
			ToastUtils.toast(this, R.string.weibo_share_success);
			Intent data = new Intent();
			data.putExtra("shareItem", mItem);
			// The caller receives the item with its edited content.
			setResult(RESULT_OK, data);
			finish();
		} else {
			ToastUtils.toast(this, R.string.weibo_share_fail);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// Forwarded for every request code, since the SSO flow may end in an activity result.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == REQUEST_TENC_AUTH) {
			// Only the web view's own RESULT_CODE with data counts as signed in; a back press or
			// any other code fails.
			if (resultCode == OAuthV2AuthorizeWebView.RESULT_CODE && data != null) {
				TencAccessTokenKeeper.keepAccessToken(this, (OAuthV2) data.getSerializableExtra("oauth"));
				signedIn();
			} else {
				authFailed();
			}
		} else if (requestCode == REQUEST_FRIENDS && resultCode == RESULT_OK && data != null) {
			String name = data.getStringExtra("name");
			if (!MyTextUtils.isEmpty(name)) {
				Editable text = mContent.getText();
				// The name goes in at the cursor: "hi" with the cursor at 2 becomes "hi @bob ",
				// while at position 0 it becomes "@bob ".
				int at = mContent.getSelectionStart();
				// A space keeps the name off the text before it, such as the link that ends it.
				text.insert(at, (at > 0 && text.charAt(at - 1) != ' ' ? " @" : "@") + name + " ");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The decoded picture is recycled here; it is set only when the image file existed.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	protected void onClickTitleBarEvent(int tag) {
		if (tag == LEFT_BUTTON) {
			finish();
		}
	}
}
