/*
 * Lets the user change the nickname and shows the avatar already saved on the SD card. Submit
 * trims the text and sends it in UploadParams through TaskClient.updateUserInfo, and the reply
 * comes back to mHandler. On success the parsed UserItem is returned as RESULT_OK under "useritem"
 * and the screen closes. UserCenterActivity answers that result by requesting user info again.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.task.UploadParams;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;
import com.umeng.analytics.MobclickAgent;

public class UserSettingActivity extends CommonActivity implements View.OnClickListener {
	private static final String TAG = "UserSettingActivity";
	private EditText mNick;
	private ImageView myProfile;
	private Button mSubmit;
	private Bitmap mBitmap;
	private View mLoading;
	
	@Override
	protected void onClickTitleBarEvent(final int type) {
		if (type == 0) {
			finish();
		}
	}
	
	/**
	 * Wraps Activity.setResult; the "useritem" key matches the extra UserCenterActivity reads.
	 */
	private void setResult(UserItem item){
		Intent intent = new Intent();
		intent.putExtra("useritem", item);
		setResult(RESULT_OK, intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMyContentView(R.layout.activity_user_setting);
		setTitleBar(3, R.string.title_UserSettingActivity, 0);
		initView();
		initProfile();
	}


	private void initView() {
		mNick = (EditText) findViewById(R.id.nick_name);
		myProfile = (ImageView) findViewById(R.id.preview_profile);
		mSubmit = (Button) findViewById(R.id.common_submit);
		mLoading = findViewById(R.id.loading);
		mSubmit.setOnClickListener(this);
	}
	
	/**
	 * The path comes from SDCardUtil. If no file exists there, the layout's default image stays
	 * and no bitmap is decoded.
	 */
	private void initProfile(){
		String facePath = SDCardUtil.getMyUserFaceFileName();
		if (!FileUtil.isExist(facePath)) {
			LogHelper.w(TAG, "initProfile, facePath: "+facePath +" not exists.");
			return;
		}

		myProfile.setBackgroundResource(R.drawable.sina_profile);
		try {
			// Recycling the previous bitmap before decoding keeps only one avatar in memory; an
			// OutOfMemoryError is logged instead of crashing.
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			mBitmap = BitmapFactory.decodeFile(facePath);
			myProfile.setImageBitmap(mBitmap);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "initProfile, ",e);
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
	public void onClick(View v) {
		if (v == mSubmit) {
			final String nick = mNick.getText().toString().trim();
			// A nickname that is empty after trimming, such as "  ", sends nothing and gives no
			// feedback.
			if (!MyTextUtils.isEmpty(nick)) {
				mLoading.setVisibility(View.VISIBLE);
				final UploadParams params = new UploadParams();
				params.uname = nick;
				params.profilePath = "";
				// The spinner shown above is hidden again by every reply code handled in mHandler.
				TaskClient.updateUserInfo(this, mHandler, params);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			switch (what) {
			// On failure the same setting JSON is parsed and its msg is shown; the screen stays
			// open so the user can retry.
			case 29441:
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "handleMessage, usersetting.fail: " + ret.jsonObject);
				UserItem item = UserJsonUtil.parseByJsonUserSetting(ret.jsonObject);
				ToastUtils.toast(UserSettingActivity.this, item.msg);
				break;
			case 29440:
				mLoading.setVisibility(View.GONE);
				ret = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "handleMessage, usersetting.success: " + ret.jsonObject);
				item = UserJsonUtil.parseByJsonUserSetting(ret.jsonObject);
				ToastUtils.toast(UserSettingActivity.this, item.msg);
				// The result must be set before finish so the caller receives RESULT_OK with the
				// item.
				setResult(item);
				finish();
				break;
				
			// The avatar-upload replies only hide the spinner and show a fixed success or failure
			// message.
			case 28776:
				mLoading.setVisibility(View.GONE);
				ToastUtils.toast(UserSettingActivity.this, getString(R.string.upload_userface_fall));
				break;
			case 28777:
				mLoading.setVisibility(View.GONE);
				ToastUtils.toast(UserSettingActivity.this, getString(R.string.upload_userface_success));
				break;
			default:
				break;
			}
		}

	};
}
