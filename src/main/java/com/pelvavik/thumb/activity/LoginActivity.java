/*
 * Signs a user in by phone number and password, or through Sina or Tencent Weibo authorization,
 * then stores the resulting user in the local database. Each path sends its request through
 * TaskClient together with myHanlder, and the handler's switch turns each reply into a saved
 * UserItem, a toast, or a hand-off to WeiboEmailActivity. The Weibo paths first keep the
 * provider's uid or openid, token and expiry in fields, which the handler later copies onto the
 * parsed user, so those fields must be set before the reply arrives. After a successful login the
 * activity finishes, opening UserCenterActivity unless login_from was 1.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.SinaOAuthV2;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.task.UploadParams;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.KeyBoardUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SendWeiboAsyncTask;
import com.pelvavik.thumb.utils.TencAccessTokenKeeper;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.URLConstant;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends CommonActivity implements View.OnClickListener,
		TextWatcher, View.OnTouchListener, TextView.OnEditorActionListener {
	
	/** 日志标识 */
	private static final String TAG = "LoginActivity";
	
	/******************************自定义常量***********************************/
	private static final String MUZHIGAME = "muzhigame";//账号登录渠道
	
	/**
	 * These are also used as the what of messages this activity posts to itself after a Weibo
	 * authorization; each makes the handler start a SendWeiboAsyncTask share.
	 */
	public static final int SEND_SINA_WEIBO = 5;//发送新浪微薄
	
	public static final int SEND_TENC_WEIBO = 6;//发送腾讯微薄
	
	/******************************界面相关字段***********************************/
	
	private View mLoading;
	/**
	 * Tapping it opens ForgotPasswordStepFirstActivity.
	 */
	private TextView wJiPwd;
	/**
	 * Touches on this container hide the soft keyboard through onTouch.
	 */
	private ScrollView scrollView;
	/** 登陆界面控件 */
	/** 账号 */
	private EditText mUserId;
	/** 密码 */
	private EditText mPassword;
	/** 登录 */
	private Button mBtnLogin;
	/** 注册 */
	private TextView mBtnRegister;
	/** 显示密码 */
	private ToggleButton mTogglePwd;
	
	/******************************逻辑相关字段***********************************/
	/** 登录来源 */
	private int loginFrom;
	/** 手机号 */
	private String userid;
	/** 密码 */
	private String password;
	/** 用户数据库 */
	private UserDao mUserDao;
	
	/**
	 * Last validation toast; it is handed back to ToastUtils.toast on each check and cancelled
	 * when leaving the screen.
	 */
	private Toast mToast;
	
	/**
	 * Tencent OAuth state; it is sent to the authorization web view and replaced by the copy that
	 * comes back in onActivityResult.
	 */
	private OAuthV2 oAuth;
	
	/******************************新浪微博相关字段***********************************/
	
	/** 新浪微博实例 */
	private Weibo mWeibo;
	
	/** 新浪SSODialog */
	private SsoHandler mSsoHandler;
	
	/** 新浪微博返回Uid */
	private String sinaUid;
	
	/** 新浪微博返回AccessToken */
	private String sinaAccessToken;
	
	/** 新浪微博返回Expires */
	private String sinaExpiresIn;
	
	/*****************************腾讯微薄相关字段**********************************/
	
	private String tencToken;//腾讯微博返回token
	
	/**
	 * Set in onActivityResult and copied onto the user in the Tencent reply cases.
	 */
	private String tencExpiresIn;//腾讯微博返回expiresIn
	
	private String tencOpenid;//腾讯微博返回openid
	
	/**
	 * handler
	 */
	private Handler myHanlder = new Handler() {

		// The Handler is created while the activity is constructed, so it uses that thread's
		// looper; every reply case hides mLoading first, and most return early when the result
		// carries no JSON.
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// Shares a fixed login message on Sina: the text joins three string resources and no
			// image is attached.
			case SEND_SINA_WEIBO:
				ShareItem sinaItem = new ShareItem();
				sinaItem.content = getString(R.string.weibo_share_content_login_part1)
						+getString(R.string.weibo_share_content_sina)
						+getString(R.string.weibo_share_content_login_part2);
				sinaItem.imagePath = "";
				sinaItem.shareChannel = 5;
				new SendWeiboAsyncTask(LoginActivity.this, 1).execute(sinaItem);
				break;
			case SEND_TENC_WEIBO:
				ShareItem tencItem = new ShareItem();
				tencItem.content = getString(R.string.weibo_share_content_login_part1)
						+getString(R.string.weibo_share_content_tenc)
						+getString(R.string.weibo_share_content_login_part2);
				tencItem.imagePath = "";
				tencItem.shareChannel = 6;
				// Unlike the Sina case, this task is also given the handler itself.
				new SendWeiboAsyncTask(LoginActivity.this, 1, this).execute(tencItem);
				break;
			// Code 8 is posted by AuthDialogListener just before the Sina login request is sent.
			case 8:
				// 显示加载
				mLoading.setVisibility(View.VISIBLE);
				break;
			case 9:
				// 隐藏加载
				mLoading.setVisibility(View.GONE);
				break;
			// With JSON present it toasts success, parses the user, tags it with token source
			// login and channel muzhi, stores it and leaves the screen.
			case 28935:
				// 账号登录成功
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult muzhiRet = (CommonAsyncTaskResult) msg.obj;
				if (muzhiRet.jsonObject == null) {
					LogHelper.i(TAG,"handleMessage,login success.jsonobject isnull");
					return;
				}
				ToastUtils.toast(LoginActivity.this, R.string.login_success);
				LogHelper.i(TAG, "handleMessage, success: "
						+ muzhiRet.jsonObject);
				UserItem muser=UserJsonUtil.parseByJsonUserWeibo(muzhiRet.jsonObject);
				//添加用户到本地数据库
				muser.tokenFrom="login";
				muser.channel="muzhi";
				LogHelper.i(TAG,"enclosing_method, user = " + muser.toString());
				mUserDao.insertUser(muser);
				// 进入用户主页
				if (loginFrom != 1) {
					startUserCenterActivity(muser);
				}
				finish();
				break;

			// The server's msg field is shown as the failure toast without change.
			case 28934:
				// 账号登录失败
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult muzhiFail = (CommonAsyncTaskResult) msg.obj;
				if (muzhiFail.jsonObject == null) {
					LogHelper.i(TAG,"handleMessage,ret.jsonobject isnull");
					return;
				}
				LogHelper.w(TAG, "handleMessage, fail: "+ muzhiFail.jsonObject);
				String message = JSONUtils.getJsonString(muzhiFail.jsonObject,
						"msg");
				LogHelper.i(TAG, "handleMessage,message = "+message);
				ToastUtils.toast(LoginActivity.this, message);
				break;
				
			// The parsed profile gets the openid, token and expiry saved in onActivityResult
			// before it is stored, since those come from the Tencent OAuth result rather than this
			// reply.
			case 28932:
				LogHelper.i(TAG, "handleMessage, tenc bind success");
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult tencResult = (CommonAsyncTaskResult) msg.obj;
				JSONObject tencJsonObject = tencResult.jsonObject;
				if (tencJsonObject == null) {
					LogHelper.w(TAG, "handleMessage, tenc.bind.success.jsonObject is null.");
					return;
				}
				LogHelper.i(TAG, "handleMessage, tenc.bind.success.jsonObject: " + tencJsonObject.toString());
				UserItem tencUser = UserJsonUtil.parseByJsonUserWeibo(tencJsonObject);
				// 添加用户到本地数据库
				tencUser.tokenFrom = "login";
				tencUser.weibouid = tencOpenid;
				tencUser.accessToken = tencToken;
				tencUser.expires = tencExpiresIn;
				tencUser.channel = "qq";
				// 登陆
				mUserDao.insertUser(tencUser);
				// 进入用户主页
				if (loginFrom != 1) {
					startUserCenterActivity(tencUser);
				}
				finish();
				break;
			// When errorCode is 6000 the filled-in user goes to WeiboEmailActivity with login_from
			// passed on; any other code leaves the form open with no message.
			case 28933:
				LogHelper.i(TAG, "enclosing_method,tenc bind fall ");
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult tencFailResult = (CommonAsyncTaskResult) msg.obj;
				JSONObject tencFailJsonObject = tencFailResult.jsonObject;
				if (tencFailJsonObject == null) {
					LogHelper.w(TAG, "handleMessage, tenc.bind.fail.jsonObject is null.");
					return;
				}
				LogHelper.i(TAG, "handleMessage, tenc.bind.fail.jsonObject: "
						+ tencFailJsonObject.toString());
				UserItem tencFailUser = UserJsonUtil.parseByJsonUserWeibo(tencFailJsonObject);
				//weibo_email中相关字段
				tencFailUser.tokenFrom="login";
				tencFailUser.weibouid=tencOpenid;
				tencFailUser.accessToken=tencToken;
				tencFailUser.expires=tencExpiresIn;
				tencFailUser.channel="qq";
				if(tencFailUser.errorCode==6000){
					Intent intent=new Intent(LoginActivity.this,WeiboEmailActivity.class);
					intent.putExtra("useritem", tencFailUser);
					intent.putExtra("login_from", loginFrom);
					CommonUtils.startActivity(LoginActivity.this, intent);
					finish();
				}
				break;
			// Shows the generic login-failure toast; the server's JSON is only logged.
			case 28931:
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult tencfallResult = (CommonAsyncTaskResult) msg.obj;
				if (tencfallResult.jsonObject == null) {
					LogHelper.w(TAG,"enclosing_method,tenc login fall.jsonobject is null");
					return;
				}
				LogHelper.i(TAG, "handleMessage,tenc login fall.jsonobject = "+tencfallResult.jsonObject);
				ToastUtils.toast(LoginActivity.this, getString(R.string.login_fail));
				break;
			// Sina counterpart of the Tencent case above, using the uid, token and expiry that
			// AuthDialogListener stored.
			case 28929:
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult weiboResult = (CommonAsyncTaskResult) msg.obj;
				JSONObject jsonObject = weiboResult.jsonObject;
				if (jsonObject == null) {
					LogHelper.w(TAG, "handleMessage, sina.bind.success.jsonObject is null.");
					return;
				}
				LogHelper.i(TAG, "handleMessage, sina.bind.success.jsonObject: " + jsonObject.toString());
				UserItem user = UserJsonUtil.parseByJsonUserWeibo(jsonObject);
				// 添加用户到本地数据库
				user.tokenFrom = "login";
				user.weibouid = sinaUid;
				user.accessToken = sinaAccessToken;
				user.expires = sinaExpiresIn;
				user.channel = "sina";
				// 登陆
				mUserDao.insertUser(user);
				// 进入用户主页
				if (loginFrom != 1) {
					startUserCenterActivity(user);
				}
				finish();
				break;
			// Same errorCode 6000 hand-off as the Tencent case, with the Sina credentials
			// attached.
			case 28930:
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult weiboFailResult = (CommonAsyncTaskResult) msg.obj;
				JSONObject weiboFailJsonObject = weiboFailResult.jsonObject;
				if (weiboFailJsonObject == null) {
					LogHelper.w(TAG, "handleMessage, sina.bind.fail.jsonObject is null.");
					return;
				}
				LogHelper.i(TAG, "handleMessage, sina.bind.fail.jsonObject: "
						+ weiboFailJsonObject.toString());
				UserItem weiboFailUser = UserJsonUtil.parseByJsonUserWeibo(weiboFailJsonObject);
				//weibo_email中相关字段
				weiboFailUser.tokenFrom="login";
				weiboFailUser.weibouid=sinaUid;
				weiboFailUser.accessToken=sinaAccessToken;
				weiboFailUser.expires=sinaExpiresIn;
				weiboFailUser.channel="sina";
				if(weiboFailUser.errorCode==6000){
					Intent intent=new Intent(LoginActivity.this,WeiboEmailActivity.class);
					intent.putExtra("useritem", weiboFailUser);
					intent.putExtra("login_from", loginFrom);
					CommonUtils.startActivity(LoginActivity.this, intent);
					finish();
				}
				break;
			// Generic failure toast; the server text is only logged.
			case 28928:
				mLoading.setVisibility(View.GONE);
				CommonAsyncTaskResult sinaResult = (CommonAsyncTaskResult) msg.obj;
				if (sinaResult.jsonObject == null) {
					LogHelper.w(TAG,"enclosing_method,sina login fall .jsonobject is null");
					return;
				}
				LogHelper.i(TAG, "enclosing_method,sina login fall;jsonobject = "+sinaResult.jsonObject.toString());
				ToastUtils.toast(LoginActivity.this, getString(R.string.login_fail));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_login_new);
		setTitleBar(3, R.string.title_LoginActivity, 0);
		Intent intent=getIntent();
		// login_from defaults to 0 when absent, which the handler treats like any value other than
		// 1 and opens the user centre.
		loginFrom=intent.getIntExtra("login_from",0);
		// Must exist before any reply arrives, since every success case inserts through it.
		mUserDao = new UserDao(this);
		init();

	}
	/**
	 * 初始化界面
	 * 
	 */
	private void init() {
		mLoading=findViewById(R.id.loading);
		scrollView=(ScrollView)findViewById(R.id.container);
		wJiPwd=(TextView)findViewById(R.id.login_wangji_mima);
		mUserId = (EditText) findViewById(R.id.username);
		mPassword = (EditText) findViewById(R.id.password);
		mBtnLogin = (Button) findViewById(R.id.user_login);
		mBtnRegister = (TextView) findViewById(R.id.user_register);
		mTogglePwd = (ToggleButton) findViewById(R.id.toggle_pwd);	
		mBtnLogin.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		wJiPwd.setOnClickListener(this);
		findViewById(R.id.weibo_login_title).setOnClickListener(this);
		findViewById(R.id.weibo_login_title2).setOnClickListener(this);
		scrollView.setOnTouchListener(this);
		// Both fields share afterTextChanged, which recomputes whether the login button is
		// enabled.
		mUserId.addTextChangedListener(this);
		mPassword.addTextChangedListener(this);
		// Only the password field reacts to the keyboard's Done action.
		mPassword.setOnEditorActionListener(this);
		mTogglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked) {
					mPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				mPassword.postInvalidate();
				// 将光标移至末尾
				CharSequence charSequence = mPassword.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		
		// Fields are matched by identity, the two Weibo titles by view id since they have no
		// field.
		if (v == mBtnLogin) {
			login();
		} else if (v == mBtnRegister) {
			Intent intent=new Intent(LoginActivity.this,MuzhiRegisterActivity.class);
			CommonUtils.startActivity(this, intent);
			// Registration replaces this screen, while forgot-password keeps it on the back stack.
			finish();
		} else if (v == wJiPwd) {
			Intent intent=new Intent(LoginActivity.this,ForgotPasswordStepFirstActivity.class);
			CommonUtils.startActivity(this, intent);
		} else if (v.getId() == R.id.weibo_login_title) {
			// Sina path: SSO authorization whose result reaches AuthDialogListener; its activity
			// result is forwarded from onActivityResult.
			mWeibo = Weibo.getInstance(getPackageName(), URLConstant.SINA_WEIBO);
			mSsoHandler = new SsoHandler(this, mWeibo);
			mSsoHandler.authorize(new AuthDialogListener(myHanlder));
		} else if (v.getId() == R.id.weibo_login_title2) {
			oAuth = new OAuthV2(URLConstant.TENC_WEIBO);
			oAuth.setClientId(getPackageName());
			// Request code 1 is what onActivityResult checks to recognise the Tencent web view's
			// result.
			startActivityForResult(new Intent(this, OAuthV2AuthorizeWebView.class).putExtra("oauth", oAuth), 1);
		}
	}
	/**
	 * 按登陆按钮
	 * 
	 */
	private void login(){
		KeyBoardUtil.hideKeyboard(LoginActivity.this);
		// Both values are trimmed before checks, so " 12345678 " passes the password check as
		// eight characters.
		userid=mUserId.getText().toString().trim();
		password=mPassword.getText().toString().trim();
		//检查手机号码格式
		if(!isPhoneNumNormal()){
			return;
		}
		//检查密码格式
		if(!isPwdNormal()){
			return;
		}
		// The loading indicator stays visible until a handler case hides it.
		mLoading.setVisibility(View.VISIBLE);
		// muzhi登录
		UploadParams params = new UploadParams();
		params.channel=MUZHIGAME;
		params.userId = userid;
		params.password = password;
		TaskClient.uploadUserLogin(this, myHanlder, params);
	}
	/**
	 * 标题栏点击事件回调方法
	 */
	@Override
	protected void onClickTitleBarEvent(int type) {
		// Only type 0 is handled, and it does the same as the Back key.
		switch (type) {

		case 0:
			if (mToast != null) {
				mToast.cancel();
			}
			//防止进入主页面
			if(MainActivity.getTabHeight()==0){
				Intent intent=new Intent(LoginActivity.this,MainActivity.class);
				CommonUtils.startActivity(LoginActivity.this, intent);
			}
			finish();
			break;
		}
	}
	/**
	 * 回调返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 1 only resultCode 2 is acted on and others are dropped; any other request
		// code goes to the Sina SSO handler, if one was created.
		if (requestCode == 1){
			if(resultCode==2){
			oAuth=(OAuthV2)data.getExtras().getSerializable("oauth");
			LogHelper.i(TAG, "onActivityResult,expires = " + oAuth.getExpiresIn());
			tencExpiresIn = oAuth.getExpiresIn();
			tencToken = oAuth.getAccessToken();
			tencOpenid = oAuth.getOpenid();
			// The token is persisted before the server login, so it is kept even if that login
			// fails.
			TencAccessTokenKeeper.keepAccessToken(LoginActivity.this, oAuth);
			LogHelper.i(TAG, "onActivityResult, openid = " + tencOpenid + ",tencExpiresIn = " + tencExpiresIn);
			mLoading.setVisibility(View.VISIBLE);
			UploadParams params = new UploadParams();
			params.channel = "qq";
			params.token = tencToken;
			params.openid = tencOpenid;
			// The share is queued before the login request, so it runs whatever the login reply
			// turns out to be.
			HandlerUtils.sendMsg(myHanlder, SEND_TENC_WEIBO);
			TaskClient.uploadTencWeiboUserLogin(this, myHanlder, params);
			}
		}else {
			if(mSsoHandler!=null) mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 跳转用户页面
	 * 
	 * @param user
	 */
	private void startUserCenterActivity(UserItem user) {
		// Uses the same useritem extra key as the WeiboEmailActivity hand-off.
		Intent intent = new Intent(this, UserCenterActivity.class);
		intent.putExtra("useritem", user);
		CommonUtils.startActivity(this, intent);
	}
	/**
	 * 检查登陆手机号码格式是否正确
	 * 
	 * @return
	 */
	private boolean isPhoneNumNormal() {
		// The format rule itself lives in CommonUtils.isPhoneNumNormal.
		if(!CommonUtils.isPhoneNumNormal(userid)){
			mToast = ToastUtils.toast(this, R.string.phonenum_error, mToast);
			return false;
		}
		return true;
	}
	/**
	 * 检查登陆密码格式是否正确
	 * 
	 * @return
	 */
	private boolean isPwdNormal() {
		// Checks run in order empty, under 8, over 16: "abcdefg" (7) gets the minimum-length
		// toast, a 17-character password the maximum-length one, and 8 to 16 characters pass.
		if(MyTextUtils.isEmpty(password)){
			mToast = ToastUtils.toast(this, R.string.pwd_null, mToast);
			return false;
		}else if(password.length()<8){
			mToast = ToastUtils.toast(this, R.string.pwd_minilength, mToast);
			return false;
		}else if(password.length()>16){
			mToast = ToastUtils.toast(this, R.string.pwd_maxlength, mToast);
			return false;
		}else{
			return true;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking: started after super.onResume and stopped before super.onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 *监听返回键
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit as title bar type 0, yet the key event still goes on to super afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){//返回按钮
			if (mToast != null) {
				mToast.cancel();
			}
			//防止进入主页面
			if(MainActivity.getTabHeight()==0){
				Intent intent=new Intent(LoginActivity.this,MainActivity.class);
				CommonUtils.startActivity(LoginActivity.this, intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 点击空白关闭键盘
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the ScrollView still receives the touch and can scroll.
		KeyBoardUtil.hideKeyboard(LoginActivity.this);
		return false;
	}
	/**
	 * 点击键盘上完成按钮，执行登陆功能
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done logs in only while the button is enabled, so the same length gate as
		// afterTextChanged applies.
		if (actionId == EditorInfo.IME_ACTION_DONE && mBtnLogin.isEnabled()) {
			login();
		}
		return false;
	}
	
	/**
	 * Receives Sina SSO results; a valid session stores the token, posts 8 to show loading, queues
	 * the share and sends the login, whose reply goes to the handler given here, which is
	 * myHanlder.
	 */
	private class AuthDialogListener implements WeiboAuthListener {
		private Handler handler;
		public AuthDialogListener(Handler handler){
			this.handler = handler; 
		}
		@Override
		public void onComplete(Bundle values) {
			// Written to the activity's fields so the later handler cases can attach them to the
			// parsed user.
			sinaUid = values.getString("uid");
			sinaAccessToken = values.getString("access_token");
			sinaExpiresIn = values.getString("expires_in");
			LogHelper.v(TAG, "onComplete, uid: "+sinaUid+" ,expires_in：　"+sinaExpiresIn);
			SinaOAuthV2 oauthv2=new SinaOAuthV2(sinaUid,sinaAccessToken,sinaExpiresIn);
			// An invalid session ends here with no message, and loading was never shown.
			if (oauthv2.isSessionValid()) {
				HandlerUtils.sendMsg(handler,8);
				AccessTokenKeeper.keepAccessToken(LoginActivity.this, oauthv2);
				HandlerUtils.sendMsg(myHanlder, SEND_SINA_WEIBO);
				// 新浪
				UploadParams params = new UploadParams();
				params.channel = "sina";
				params.token = sinaAccessToken;
				TaskClient.uploadWeiboUserLogin(LoginActivity.this, handler,
						params);
			
			}
		}

		/**
		 * Errors are only logged, and cancel or exception do nothing, so the user stays on the
		 * form.
		 */
		@Override
		public void onError(WeiboDialogError e) {
			LogHelper.w(TAG, "onError, weibo au");
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}
	
	
	
	/**
	 * Required by TextWatcher; nothing happens before or during edits.
	 */
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
		
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
		
	}
	/**
	 * Enables login only for exactly 11 trimmed id characters and at least 8 trimmed password
	 * characters, e.g. an 11-digit number with "abcdefgh"; there is no upper bound here, so a
	 * 20-character password enables the button and isPwdNormal rejects it later.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		//登录按钮的变化
		if (mUserId.getText().toString().trim().length()==11
				&& mPassword.getText().toString().trim().length() >= 8) {
			mBtnLogin.setEnabled(true);
		}else {
			mBtnLogin.setEnabled(false);
		}
	}
  
}
