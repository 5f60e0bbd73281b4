/*
 * Collects a username and email from a user arriving from a Weibo or QQ sign-in and registers them
 * with the server. The signed-in UserItem comes from the intent, pre-fills the username field and
 * triggers an asynchronous avatar download. Submitting validates both fields locally and then
 * calls TaskClient.uploadUserRegister. All results come back through mHandler on the main thread:
 * avatar results update the image, and registration results either store the user and leave or
 * re-enable submission. Leaving with back or the title-bar button clears all stored users through
 * UserDao.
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
import android.widget.Toast;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.task.UploadParams;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用户绑定微博后初次使用需要登陆完成，微博页面
 * 
 */
public class WeiboEmailActivity extends CommonActivity implements View.OnClickListener{
	private static final String TAG = "WeiboEmailActivity";
	private ImageView myProfile;
	private EditText  mUserId;
	private EditText  mEmail;
	private Button mSubmit;
	private View mLoading;
	private UserItem mUser; //传递过来的UserItem对象
	private Toast mToast;
	private Bitmap mBitmap;
	private UserDao mUserDao;
	/**
	 * 进入登陆页面的入口
	 */
	private int loginFrom;
	/**
	 * Guards against double submission; it is cleared before a request is sent and set again only
	 * when validation fails or the server reports failure.
	 */
	private boolean isSubmit = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_weibo_email_new);
		setTitleBar(3, R.string.title_WeiboEmailActivity, 0);
		// A value of 1 suppresses opening UserCenterActivity after a successful registration; a
		// missing extra reads as 0.
		loginFrom = getIntent().getIntExtra("login_from", 0);
		mUserDao = new UserDao(this);
		initView();
		initUserInfo();
	}
	
	private void initView(){
		myProfile = (ImageView) findViewById(R.id.profile);
		mUserId = (EditText) findViewById(R.id.userid);
		mEmail = (EditText) findViewById(R.id.email);
		mSubmit = (Button) findViewById(R.id.submit);
		mLoading = findViewById(R.id.loading);
		
		mSubmit.setOnClickListener(this);
	}
	
	private void initUserInfo(){
		// May be null, in which case the fields stay empty and no avatar request is made.
		mUser = getIntent().getParcelableExtra("useritem");
		if(mUser == null){
			LogHelper.w(TAG, "initUserInfo, user is null.");
		} else {
			mUserId.setText(mUser.uname);
			myProfile.setBackgroundResource(R.drawable.sina_profile);
			// Shows a bundled placeholder first; the downloaded face replaces it when the handler
			// receives the avatar success message.
			TaskClient.requestWeiboUserFace(this, mHandler, mUser);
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

	/**
	 * 设置用户头像
	 * 
	 * @param facePath
	 */
	private void setProfile(String facePath) {
		// Returns silently on a missing file, so the placeholder background stays visible.
		if(!FileUtil.isExist(facePath)){
			LogHelper.w(TAG, "setProfile, facePath: " + facePath + " not exists.");
			return;
		}
		try {

			// The previous bitmap is recycled before decoding the new one, so repeated avatar
			// results never hold two decoded images at once.
			if(mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			mBitmap = BitmapFactory.decodeFile(facePath);
			myProfile.setImageBitmap(mBitmap);
			
		} catch (OutOfMemoryError e) {
			// Catching OutOfMemoryError lets a large avatar fail without crashing the screen.
			Log.e(TAG, "setProfile, ", e);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mSubmit && isSubmit){
			isSubmit = false;
			String userId = mUserId.getText().toString().trim();
			String email = mEmail.getText().toString().trim();
			// Both checks run only if the username passes, because && short-circuits, so only one
			// toast appears per attempt.
			if(isUnameNormal(userId) && isEmailNormal(email)){
				mLoading.setVisibility(View.VISIBLE);
				mUser.email = email;
				UploadParams params = new UploadParams();
				params.channel = mUser.channel;
				// For channels ending in "qq" the stored weibouid is sent as openid; other
				// channels send only token, username and email.
				if(mUser.channel.endsWith("qq")){
					params.openid = mUser.weibouid;
				}
				params.token = mUser.accessToken;
				params.userId = userId;
				params.email = email;
				TaskClient.uploadUserRegister(this, mHandler, params);
			} else {
				isSubmit = true;
			}
		}
	}
	/**
	 * 判断用户名是否合理
	 * @param userid
	 * @return
	 */
	private boolean isUnameNormal(String userid) {
		boolean flag = false;
		if(MyTextUtils.isEmpty(userid)){
			mToast = ToastUtils.toast(this, R.string.username_null, mToast);
		} else if (userid.trim().contains(" ") ){
			mToast = ToastUtils.toast(this, R.string.username_illegal_space, mToast);
		} else if (userid.contains("www") || userid.contains("bbs") 
				|| userid.contains("ftp") || userid.contains("mail")
				|| userid.contains("user") || userid.contains("users") 
				|| userid.contains("admin") || userid.contains("administrator ")) {
			// Matching is by substring, so "superuser" or "mailbox" are rejected as well as exact
			// words.
			mToast = ToastUtils.toast(this, getString(R.string.username_illegal_keyword,userid), mToast);
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 判断Email是否合理
	 * @param email
	 * @return
	 */ 
	private boolean isEmailNormal(String email) {
		boolean flag = true;
		if (MyTextUtils.isEmpty(email)) {
			mToast = ToastUtils.toast(this, R.string.email_null, mToast);
			flag = false; 
		}else {
			String strPattern = "^[a-zA-Z0-9]+([\\+_\\-\\.]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]+[\\-]?[a-zA-Z0-9]+\\.)+[a-zA-Z]{2,6}$";   
			Pattern p = Pattern.compile(strPattern);   
			Matcher m = p.matcher(email);
			flag = m.matches();
			if(!flag){
				mToast = ToastUtils.toast(this, R.string.email_illegal, mToast);
			}
		}
		return flag;
	}
	
	/**
	 * Created on the main thread, so task results are applied to views there.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("null")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//注册成功
			case 28673:
				mLoading.setVisibility(View.GONE);
				// The success toast is shown before the response body is checked, so it appears
				// even when the body is missing.
				ToastUtils.toast(WeiboEmailActivity.this, R.string.register_success);
				CommonAsyncTaskResult retObj = (CommonAsyncTaskResult) msg.obj;
				JSONObject json = retObj.jsonObject;
				if(json == null){
					LogHelper.w(TAG, "handleMessage, register.success.jsonObject is null.");
					return;
				}
				LogHelper.i(TAG, "handleMessage, register.success: " + json.toString());
				// The server response supplies the profile, while the token, expiry, weibouid and
				// channel are copied from the intent's user before it is saved.
				UserItem user = UserJsonUtil.parseByJsonUserWeibo(json);
				user.tokenFrom = "login";
				user.weibouid = mUser.weibouid;
				user.accessToken = mUser.accessToken;
				user.expires = mUser.expires;
				user.channel = mUser.channel;
				mUserDao.insertUser(user);
				if(loginFrom != 1){
					Intent intent = new Intent(WeiboEmailActivity.this, UserCenterActivity.class);
					intent.putExtra("useritem",user);
					CommonUtils.startActivity(WeiboEmailActivity.this, intent);
				}
				// Finishing here means isSubmit is never reset on success.
				WeiboEmailActivity.this.finish();
				break;
			//注册失败
			case 28672:
				mLoading.setVisibility(View.GONE);			
				CommonAsyncTaskResult retObject = (CommonAsyncTaskResult) msg.obj;
				// Without a response body there is no message to show, so only the button is
				// re-enabled.
				if(retObject.jsonObject == null){
					LogHelper.i(TAG, "handleMessage,register fall.jsonobject is null");
					isSubmit = true;
					return;
				}
				LogHelper.w(TAG, "handleMessage, register.fail: " + retObject.jsonObject);
				// The server's "msg" field is shown directly as the error toast.
				String message = JSONUtils.getJsonString(retObject.jsonObject, "msg");
				LogHelper.i(TAG, "handleMessage,message = " + message);					
				ToastUtils.toast(WeiboEmailActivity.this, message);	
				isSubmit = true;
				break;
			// Both check results are only logged and change no state.
			case 29188:
				CommonAsyncTaskResult checkObj = (CommonAsyncTaskResult) msg.obj;
				LogHelper.w(TAG, "handleMessage, check.success: " + checkObj.jsonObject);
				break;
			case 29189:
				CommonAsyncTaskResult check = (CommonAsyncTaskResult) msg.obj;
				LogHelper.w(TAG, "handleMessage, check.fail: " + check.jsonObject);
				break;
			case 29186:
				LogHelper.i(TAG, "handleMessage, weibo.userface.success");
				CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
				// A result without a local path leaves the placeholder avatar in place.
				if(ret != null && !MyTextUtils.isEmpty(ret.localImagePath)){
					setProfile(ret.localImagePath);
				}else{
					LogHelper.w(TAG, "handleMessage, weibo.userface.success. ret: " + ret);
				}
				break;
			case 29187:
				LogHelper.i(TAG, "handleMessage, weibo.userface.fail");
				CommonAsyncTaskResult fail = (CommonAsyncTaskResult) msg.obj;
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onClickTitleBarEvent(int button) {
		if(button == 0){	
			// Leaving before registering wipes every stored user, not only the one passed in.
			mUserDao.clearUsers();
			LogHelper.i(TAG,"onClickTitleBarEvent,点击退出清空数据库中的登录信息");
			if(mToast != null){
				mToast.cancel();
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors the title-bar exit so back and the title-bar button behave the same.
		mUserDao.clearUsers();
		LogHelper.i(TAG,"onClickTitleBarEvent,点击退出清空数据库中的登录信息");
		if(mToast != null){
			mToast.cancel();
		}
		finish();
	}
}
