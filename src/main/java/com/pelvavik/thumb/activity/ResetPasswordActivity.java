/*
 * Lets the user set a new password for the account named in the launching Intent. The reset code
 * and user id are read in onCreate, and init wires this activity in as the listener for every
 * input. Typing enables the submit button once the trimmed text has at least 8 characters.
 * submit() checks the 8–16 length range and hands the request to TaskClient together with
 * mHandler, which gets the outcome back on the main thread. The static mToast holds the current
 * validation toast and is cancelled whenever the user leaves by back or the title bar.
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
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.task.UploadParams;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.KeyBoardUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.umeng.analytics.MobclickAgent;

public class ResetPasswordActivity extends CommonActivity implements
		View.OnClickListener, TextWatcher, View.OnTouchListener,
		TextView.OnEditorActionListener {

	private static final String TAG = "ResetPasswordActivity";
	// 修改密码成功时返回给上级页面的结果码
	public static final int RESULT_CODE = 2;

	/**
	 * Taken from the Intent extras "reset_pcode" and "user_id" and sent unchanged with every
	 * submit; a missing extra is sent as null.
	 */
	private String code, userId;
	private EditText mPassword;
	private Button mBtnSubmit;
	private ScrollView scrollView;
	private View mLoading;
	private ToggleButton mTogglePwd;
	/**
	 * Trimmed text captured by submit(); isPwdNormal reads this field, so it must be set before
	 * validation runs.
	 */
	private String password;
	/**
	 * Passed back into ToastUtils.toast on each validation error and replaced by its return value,
	 * so back and title-bar exits have one toast to cancel.
	 */
	private static Toast mToast;

	/**
	 * Created on the UI thread, so replies posted by the TaskClient request are handled there and
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 修改密码成功
			case 28689:
				mLoading.setVisibility(View.GONE);
				ToastUtils.toast(ResetPasswordActivity.this, R.string.reset_pwd_success);
				Intent intent1 = new Intent();
				// Returning RESULT_CODE lets the caller tell a completed reset from a back press,
				// which finishes without setting a result.
				setResult(RESULT_CODE, intent1);
				finish();
				break;

			// 修改密码失败
			case 28688:
				mLoading.setVisibility(View.GONE);
				// On failure msg.obj carries a CommonAsyncTaskResult; the server's "msg" field is
				// shown to the user as is.
				CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
				LogHelper.w(TAG, "handleMessage, reset pwd.fail: " + ret.jsonObject);
				String message = JSONUtils.getJsonString(ret.jsonObject, "msg");
				LogHelper.i(TAG, "handleMessage,message = " + message);
				ToastUtils.toast(ResetPasswordActivity.this, (message));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMyContentView(R.layout.activity_reset_password);
		setTitleBar(3, R.string.title_MuzhiResetPwdActivity, 0);

		code = getIntent().getStringExtra("reset_pcode");
		userId = getIntent().getStringExtra("user_id");
		// Must run after setMyContentView, or findViewById in init would return null.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onClickTitleBarEvent(int type) {
		switch (type) {
			// Only type 0 is acted on: it cancels any pending toast and closes without a result.
			case 0:
				if (mToast != null) {
					mToast.cancel();
				}
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBtnSubmit) {
			submit();
		}
	}

	/**
	 * 提交修改的密码
	 */
	private void submit() {
		// Trimming means spaces at either end don't count: " abc12345 " becomes 8 characters and
		// passes.
		password = mPassword.getText().toString().trim();
		if (isPwdNormal()) {
			// The loading view stays up until one of the two handler cases hides it.
			mLoading.setVisibility(View.VISIBLE);
			UploadParams uploadParams = new UploadParams();
			uploadParams.userId = userId;
			uploadParams.password = password;
			uploadParams.code = code;
			// Only one password field exists, so the confirmation value is the same string.
			uploadParams.repeatpwd = password;
			TaskClient.uploadUserResetPassword(ResetPasswordActivity.this, mHandler, uploadParams);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mToast != null){
			mToast.cancel();
		}
		
		// The toast is cancelled, and the default back handling still runs.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KeyBoardUtil.hideKeyboard(this);
		// Returning false lets the ScrollView keep scrolling after the keyboard is hidden.
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
		// The Done key submits only when the button is enabled, so the keyboard follows the same
		// 8-character gate as a tap.
		if (keyCode == EditorInfo.IME_ACTION_DONE && mBtnSubmit.isEnabled()) {
			submit();
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the lower bound gates the button: 7 characters disable it and 8 enable it. A
		// 20-character entry enables it too and is then rejected by isPwdNormal.
		if (mPassword.getText().toString().trim().length() >= 8) {
			mBtnSubmit.setEnabled(true);
		} else {
			mBtnSubmit.setEnabled(false);
		}
	}

	/**
	 * 初始化操作
	 */
	private void init() {
		mLoading = findViewById(R.id.loading);
		scrollView = (ScrollView) findViewById(R.id.container);
		mPassword = (EditText) findViewById(R.id.password);
		mBtnSubmit = (Button) findViewById(R.id.user_login);
		mTogglePwd = (ToggleButton) findViewById(R.id.toggle_pwd);
		
		mBtnSubmit.setOnClickListener(this);
		scrollView.setOnTouchListener(this);
		mPassword.addTextChangedListener(this);
		mPassword.setOnEditorActionListener(this);

		mTogglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 显示密码
					mPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					// 隐藏密码
					mPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				mPassword.postInvalidate();
				CharSequence charSequence = mPassword.getText();
				// After the transformation swap, the cursor is placed after the last character so
				// typing continues at the end.
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
	}

	/**
	 * 判断密码输入的合法性
	 * 
	 * @return 密码合法时为true
	 */
	private boolean isPwdNormal() {
		// Checks run in order: empty, then under 8, then over 16. "" gives pwd_null, "abc" gives
		// pwd_minilength, 17 characters give pwd_maxlength, and 8–16 characters return true.
		if (MyTextUtils.isEmpty(password)) {
			mToast = ToastUtils.toast(this, R.string.pwd_null, mToast);
		} else if (password.length() < 8) {
			mToast = ToastUtils.toast(this, R.string.pwd_minilength, mToast);
		} else if (password.length() > 16) {
			mToast = ToastUtils.toast(this, R.string.pwd_maxlength, mToast);
		} else {
			return true;
		}
		return false;
	}

}
