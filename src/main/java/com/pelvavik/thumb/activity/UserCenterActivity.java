/*
 * Shows the user passed in the "useritem" extra: a name, an avatar, and a three-page slider of
 * action, comment and collect layouts. onCreate shows the cached name at once and then asks
 * TaskClient for fresh user info. Every asynchronous result comes back to mHandler as a Message
 * code, which updates the name or avatar or finishes a logoff. Logging off goes from a
 * confirmation dialog to a server exit request, and the reply clears stored cookies and users and
 * closes the screen. Tapping the avatar opens UserSettingActivity with request code 2, and its OK
 * result triggers another user-info request.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ThumbApplication;
import com.pelvavik.thumb.activity.layout.UserActionLayout;
import com.pelvavik.thumb.activity.layout.UserCollectLayout;
import com.pelvavik.thumb.activity.layout.UserCommentLayout;
import com.pelvavik.thumb.adapter.OnSlidePagerSelectedListener;
import com.pelvavik.thumb.beans.ChannelType;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.TencAccessTokenKeeper;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.pelvavik.thumb.utils.parser.PromptJsonUtil;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;
import com.pelvavik.thumb.view.MySlidePagerView;
import com.pelvavik.thumb.view.dialog.CustomDialog1;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.util.ArrayList;

/**
 * 用户中心,显示头像和收藏等信息
 */
public class UserCenterActivity extends CommonActivity implements View.OnClickListener, OnSlidePagerSelectedListener {

	private static final String TAG = "UserCenterActivity";
	/**
	 * Starting page of the slider, used both when it is built and when it is selected. Because it
	 * is static, every instance shares it; 0 selects the first tab.
	 */
	private static int defIndex = 0;
	private UserItem mUser;
	private ImageView mFace;
	private TextView mUname;
	private TextView mTvPay;
	private MySlidePagerView slidePagerView;
	private UserActionLayout userActionLayout;
	private UserCommentLayout userCommentLayout;
	private UserCollectLayout userCollectLayout;
	
	private LinearLayout mRootView;
	/**
	 * Made visible in initView and hidden only when a user-info reply arrives, success or failure.
	 * Because it is static, any code can reach it through the class.
	 */
	public static View mLoading;
	
	private UserDao mUserDao;
	private CookieDao mCookieDao;
	/**
	 * The decoded avatar currently on screen, kept so it can be recycled before a new one replaces
	 * it.
	 */
	private Bitmap mBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMyContentView(R.layout.activity_usercenter);
		// mUser must not be null here, because the timeStamp check below reads it unconditionally.
		mUser = getIntent().getParcelableExtra("useritem");
		setTitleBar(3, R.string.title_UserCenterActivity, 6);
		mUserDao = new UserDao(this);
		mCookieDao = new CookieDao(this);
		initView();
		
		initViewPager();
		
		// The timestamp is treated as epoch milliseconds and used only for the log line. A
		// non-numeric value makes Long.parseLong throw NumberFormatException.
		if(!MyTextUtils.isEmpty(mUser.timeStamp)){
			long  timeStamp = Long.parseLong(mUser.timeStamp);
			long nowTime = System.currentTimeMillis();
			LogHelper.i(TAG, "onCreate,muser.timeStamp = "+timeStamp+",now time = "+ nowTime+",delta-T = "+ (nowTime - timeStamp));
		}
		
		// Shows the cached name now; the fresh reply later arrives as code 29184 and runs
		// initUserInfo again with the parsed data.
		initUserInfo(mUser);
		TaskClient.requestUserInfo(this, mHandler);
	}

	@Override
	protected void onClickTitleBarEvent(final int type) {
		// Title-bar type 0 closes the screen and type 1 starts the logoff confirmation; other
		// types are ignored.
		if (type == 0) {
			finish();
		} else if(type == 1){
			showLogOffDialog();
		}
	}
	
	/**
	 * 显示注销的对话框
	 */	
	private void showLogOffDialog(){
		CustomDialog1 dialog1 = new CustomDialog1(this) {	
			
			@Override
			public void rightBtnClick() {
				dismiss();
			}
			
			@Override
			public void leftBtnClick() {
				// The exit request's reply reaches mHandler as code 28774 or 28775, which clear
				// local login data.
				TaskClient.requestExitLogin(UserCenterActivity.this, UserCenterActivity.this.mHandler);
				dismiss();
			}
		};
		dialog1.setDialogTitle(R.string.common_tips);
		dialog1.setDialogMessage(R.string.clear_log_content);
		dialog1.show();
	}
	
	/**
	 * Ignores a null user. Shows uname, or userid when uname is empty, then fetches the avatar
	 * only if the network is up, else it shows a toast. The avatar result comes back as code 29186
	 * or 29187.
	 */
	private void initUserInfo(UserItem user) {
		if(user == null){
			LogHelper.w(TAG, "initUserInfo, user is null.");
			return;
		}

		if(MyTextUtils.isEmpty(user.uname)){
			mUname.setText(user.userid);
		}else{
			mUname.setText(user.uname);
		}
		
		if(!NetworkUtil.isNetworkAvaliable(this)){
			ToastUtils.toastLong(this, R.string.common_net_connect_failed);
		}else{
			TaskClient.requestWeiboUserFace(UserCenterActivity.this, mHandler, user);
		}
	}

	private void initView() {
		mFace = (ImageView) findViewById(R.id.face);
		mUname = (TextView) findViewById(R.id.uname);
		mTvPay = (TextView) findViewById(R.id.tv_pay);
		// Only a paySwitch of exactly 1 shows the pay entry; any other value hides it.
		if (ThumbApplication.getInstance().paySwitch == 1 ) {
			mTvPay.setVisibility(View.VISIBLE);
		} else {
			mTvPay.setVisibility(View.GONE);
			
		}
		mRootView = (LinearLayout) findViewById(R.id.mypagerview);
		mLoading = findViewById(R.id.loading);
		mLoading.setVisibility(View.VISIBLE);
		mFace.setOnClickListener(this);
		mTvPay.setOnClickListener(this);
		findViewById(R.id.tv_msg).setOnClickListener(this);
	}
	
	/**
	 * Tab titles from R.array.user_center get ids counting from 1 ("1", "2", "3" for three titles)
	 * and are paired by position with the three layouts added below.
	 */
	private void initViewPager(){
		ArrayList<ChannelType> lists = new ArrayList<ChannelType>();
		String[] tabArray = getResources().getStringArray(R.array.user_center);
		final int tabLength = tabArray.length;
		for (int i = 0; i < tabLength; i++) {
			lists.add(new ChannelType(tabArray[i], String.valueOf(i+1)));
		}
		ArrayList<View> viewLists = new ArrayList<View>(); 
		userActionLayout = new UserActionLayout(this);
		userCommentLayout = new UserCommentLayout(this);
		userCollectLayout = new UserCollectLayout(this);
		viewLists.add(userActionLayout);
		viewLists.add(userCommentLayout);
		viewLists.add(userCollectLayout);
		slidePagerView = new MySlidePagerView(this, lists, viewLists, defIndex, tabLength, 0);
		slidePagerView.setOnSlidePagerSelectedListener(this);
		
		View localView = slidePagerView.getSlidePagerView();
		mRootView.addView(localView);
		slidePagerView.setViewPageSelected(defIndex);
	}

	
	/**
	 * Returns early when the file is missing, leaving the current image. The previous bitmap is
	 * recycled before decoding so only one decoded avatar is held. An OutOfMemoryError while
	 * decoding is caught and logged rather than crashing the activity.
	 */
	private void setProfile(String facePath){
		if (!FileUtil.isExist(facePath)) {
			LogHelper.w(TAG, "setProfile, facePath: "+facePath +" not exists.");
			return;
		}
		
		mFace.setBackgroundResource(R.drawable.sina_profile);
		try {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			mBitmap = BitmapFactory.decodeFile(facePath);
			mFace.setImageBitmap(mBitmap);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "setProfile, ",e);
		}
	}
	
	/**
	 * Created as a field, so it is bound to the main thread's looper, and all TaskClient results
	 * for this screen are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			switch (what) {
			// The news-count reply is only parsed by PromptJsonUtil; nothing on this screen
			// changes.
			case 28772:
				CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
				if (ret == null || ret.jsonObject == null) {
					LogHelper.w(TAG,
							"handleMessage, user.news.num.success: ret is null.");
					return;
				}
				LogHelper.i(TAG, "ret-----------------------"+ret.jsonObject.toString());
				PromptJsonUtil.parseByJsonUserNewsNum(ret.jsonObject);
				break;
			// A failed user-info request hides the spinner and shows the server's "msg" text.
			case 29185:
				mLoading.setVisibility(View.GONE);
				ret = (CommonAsyncTaskResult) msg.obj;
				if (ret == null || ret.jsonObject == null) {
					LogHelper.w(TAG,
							"handleMessage, userinfo.fail: ret is null.");
					return;
				}
				LogHelper.i(TAG,
						"handleMessage, userinfo.fail: "
								+ ret.jsonObject.toString());
				String message = JSONUtils.getJsonString(ret.jsonObject, "msg");
				ToastUtils.toast(UserCenterActivity.this, message);
				break;
			// A failed avatar download is only logged, so the layout's default image stays.
			case 29187:
				LogHelper
						.i(TAG,
								"handleMessage, weibo.userface.fail");
				CommonAsyncTaskResult obj = (CommonAsyncTaskResult) msg.obj;
				break;
			case 29186:
				LogHelper
				.i(TAG,
						"handleMessage, weibo.userface.success");
		// The downloaded file's local path is handed to setProfile, which decodes and shows it.
		ret = (CommonAsyncTaskResult) msg.obj;
		if (ret == null
				|| MyTextUtils.isEmpty(ret.localImagePath)) {
			LogHelper.w(TAG,
					"handleMessage, userface.success. ret: "
							+ ret);
			return;
		}
		setProfile(ret.localImagePath);
				break;
			case 29184: // 获取用户信息成功分支
				mLoading.setVisibility(View.GONE);
				ret = (CommonAsyncTaskResult) msg.obj;
				if (ret == null || ret.jsonObject == null) {
					LogHelper.w(TAG,
							"handleMessage, userinfo.success: ret is null.");
					return;
				}
				LogHelper.i(TAG,
						"handleMessage, userinfo.success: "
								+ ret.jsonObject.toString());
				
				// Feeding the parsed user back into initUserInfo refreshes the name and downloads
				// the avatar again.
				UserItem user = UserJsonUtil
						.parseByJsonUserWeibo(ret.jsonObject);
				initUserInfo(user);
				break;

			case 28774:
				CommonAsyncTaskResult resultFall = (CommonAsyncTaskResult) msg.obj;
				if (resultFall.jsonObject == null) {
					LogHelper.i(TAG, "enclosing_method,jsonobject is null");
					return;
				}
				LogHelper.i(TAG, "handleMessage,resultfall = " + resultFall.jsonObject);
				int code = JSONUtils.getJsonInt(resultFall.jsonObject, "code");
				// Only code 999 counts as a successful exit; local cookies and users are cleared
				// and the screen closes. Any other code shows the failure toast and keeps the user
				// logged in.
				if (code == 999) {
					mCookieDao.clearCookies();
					mUserDao.clearUsers();
					ToastUtils.toast(UserCenterActivity.this, R.string.exit_success);
					UserCenterActivity.this.finish();
				} else {
					ToastUtils.toast(UserCenterActivity.this, R.string.exit_fall);
				}
				break;
			// This exit path first clears the third-party token matching the channel ("sina" or
			// "qq"), then does the same local cleanup as a successful code 999.
			case 28775:
				// 删除新浪用户授权信息
				LogHelper.i(TAG,
						"handleMessage, mUser.channel = " + mUser.channel);
				if (mUser != null && "sina".equals(mUser.channel)) {
					AccessTokenKeeper.clear(UserCenterActivity.this);
				} else if (mUser != null && "qq".equals(mUser.channel)) {
					// 删除腾讯用户授权信息
					TencAccessTokenKeeper.clear(UserCenterActivity.this);
				}

				mCookieDao.clearCookies();
				mUserDao.clearUsers();
				ToastUtils.toast(UserCenterActivity.this, R.string.exit_success);
				UserCenterActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onSlidePagerSelected(int position, View selectedView,
			ChannelType selectedChannelType) {
		// The selected page is found by its type, and only that layout gets pageSelected.
		if (selectedView instanceof UserActionLayout) {
			userActionLayout.pageSelected();
		} else if (selectedView instanceof UserCommentLayout) {
			userCommentLayout.pageSelected();
		}else if (selectedView instanceof UserCollectLayout) {
			userCollectLayout.pageSelected();
		}
	}


	@Override
	public void onClick(View v) {
		// The checks are independent; request codes 1 (messages) and 2 (settings) are matched in
		// onActivityResult.
		if(v == mTvPay){
			Intent intent = new Intent(this, PayActivity.class);
			CommonUtils.startActivity(this, intent);
		}
		if (v == mFace) {
			CommonUtils.startActivityForResult(this, new Intent(this, UserSettingActivity.class), 2);
		}
		if (v.getId() == R.id.tv_msg) {
			CommonUtils.startActivityForResult(this, new Intent(this, MsgCenterActivity.class), 1);
		}
	}

	/**
	 * 回复ActivityResult.
	 */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	LogHelper.w(TAG, "onActivityResult, requestCode: " + requestCode
				+" ,resultCode: "+resultCode);
		// Request code 1 comes from the message center opened by tv_msg.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			data.getIntExtra("msgcount", 0);
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// The new nickname is read back from the server.
			TaskClient.requestUserInfo(this, mHandler);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	
}
