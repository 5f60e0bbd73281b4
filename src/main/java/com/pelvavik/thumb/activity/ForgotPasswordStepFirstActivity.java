/*
 * Runs the first step of password recovery: the user enters an 11-character phone number, asks for
 * an SMS code, and submits the 6-character code for checking before moving on to the new-password
 * screen. Button clicks and the keyboard's done action call TaskClient with mHandler and the
 * purpose "updatepwd". The handler reacts to four message codes by hiding the loading view and
 * then either toasting the server's "msg" text, starting the resend countdown, or opening
 * ResetPasswordActivity. An SMS broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, can fill the code field, and afterTextChanged enables each button only while the
 * field lengths fit.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.receiver.SMSBroadcastReceiver;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.KeyBoardUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.umeng.analytics.MobclickAgent;

public class ForgotPasswordStepFirstActivity extends CommonActivity implements View.OnClickListener, TextWatcher,
        SMSBroadcastReceiver.MessageListener, View.OnTouchListener, TextView.OnEditorActionListener {
    private static final String TAG = "MuzhiRegisterActivity";

    /**
     * Static, so one toast reference is shared by every instance of this activity; each validation
     * toast is stored here so that the back key and the title-bar close can cancel it before
     * leaving.
     */
    private static Toast mToast;

    private View mLoading;
    private EditText mUserId;
    private EditText mCode;
    private Button mSendCode;
    private Button mNextStep;
    private ScrollView scrollView;

    /**
     * userId and code are read from the fields at click time and kept, so that
     * startResetPwdActivity passes the same values the server just checked.
     */
    private String userId;
    private String code;

    private TimeCount time;
    /**
     * True while the resend countdown is ticking; afterTextChanged reads it so that typing cannot
     * re-enable the send button during the countdown.
     */
    private boolean isSendingCode;

    private SMSBroadcastReceiver mSMSBroadcastReceiver;
    private IntentFilter intentFilter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_forgot_password_step_first);
        setTitleBar(3, R.string.title_MuzhiForgetPwdActivity, 0);

        // 60 000 ms in total with 1 000 ms ticks, so the send button shows a seconds countdown for
        // one minute; it is started only by the success message for an SMS code request.
        time = new TimeCount(60 * 1000, 1000);

        initView();
        // Registered here and released in onDestroy, so the code field can only be auto-filled
        // while this activity exists.
        registerSmsReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 找回密码成功结束掉本activit
        if (resultCode == 2) {
            finish();
        }
    }

    public void initView() {
        mLoading = findViewById(R.id.loading);
        scrollView = (ScrollView) findViewById(R.id.container);
        mUserId = (EditText) findViewById(R.id.username);
        mCode = (EditText) findViewById(R.id.code);
        mSendCode = (Button) findViewById(R.id.btn_send_code);
        mNextStep = (Button) findViewById(R.id.submit);

        // These listeners are the only entry points for sending, checking and hiding the keyboard;
        // both EditTexts share one TextWatcher, so an edit in either field re-evaluates both
        // buttons.
        mNextStep.setOnClickListener(this);
        mSendCode.setOnClickListener(this);
        mUserId.addTextChangedListener(this);
        mCode.addTextChangedListener(this);
        mCode.setOnEditorActionListener(this);
        scrollView.setOnTouchListener(this);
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
        // Unregistering before super.onDestroy releases the receiver while the activity context is
        // still valid.
        unRegisterSmsReceiver();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mNextStep) {
            nextStep();
        } else if (v == mSendCode) {
            // The phone number is re-read on every click rather than cached while typing, so the
            // latest field content is validated and sent.
            userId = mUserId.getText().toString().trim();
            if (!isPhoneNumNormal()) {
                LogHelper.w(TAG, "onClick, false");
            } else {
                // The loading view stays visible until mHandler receives the success or failure
                // message for this request.
                mLoading.setVisibility(View.VISIBLE);

                TaskClient.requestSMSCode(ForgotPasswordStepFirstActivity.this, mHandler, userId,
                        "updatepwd");
            }
        }
    }

    private void nextStep() {
        MobclickAgent.onEvent(this, "user_register_attempt");
        // The keyboard is hidden first so it does not cover the toast or loading view; this path
        // is shared by the submit button and the keyboard's done action.
        KeyBoardUtil.hideKeyboard(this);
        userId = mUserId.getText().toString().trim();
        code = mCode.getText().toString().trim();

        // Validation runs locally before any network call; when it fails, isVerifySuccess has
        // already toasted the reason.
        if (!isVerifySuccess()) {
            LogHelper.w(TAG, "onClick, false");
        } else {
            mLoading.setVisibility(View.VISIBLE);
            TaskClient.requestCheckSMSCode(ForgotPasswordStepFirstActivity.this, mHandler, userId, code,
                    "updatepwd");
        }
    }

    /**
     * 跳入到输入新密码页
     */
    private void startResetPwdActivity() {
        Intent intent = new Intent(ForgotPasswordStepFirstActivity.this, ResetPasswordActivity.class);
        // The reset screen gets the checked code under "reset_pcode" and the phone number; request
        // code 1 sends its result back through onActivityResult, where result code 2 also closes
        // this screen.
        intent.putExtra("reset_pcode", code);
        intent.putExtra("user_id", userId);
        CommonUtils.startActivityForResult(ForgotPasswordStepFirstActivity.this, intent, 1);
    }

    /**
     * Checks the phone number first and the code second, so only the first failing check shows a
     * toast; for example, an invalid number with an empty code shows only the phone-number error.
     */
    private boolean isVerifySuccess() {
        boolean isSuccess = false;
        if (!CommonUtils.isPhoneNumNormal(userId)) {
            LogHelper.w(TAG, "isVerifySuccess, phoneNum");
            mToast = ToastUtils.toast(ForgotPasswordStepFirstActivity.this, R.string.phonenum_error, mToast);
        } else if (!isCodeNormal()) {
            LogHelper.w(TAG, "isVerifySuccess, code");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Accepts only a non-empty code of exactly six trimmed characters; "12345" and "" both produce
     * the same code_error toast.
     */
    private boolean isCodeNormal() {
        boolean isNormal = false;
        if (MyTextUtils.isEmpty(code)) {
            mToast = ToastUtils.toast(ForgotPasswordStepFirstActivity.this, R.string.code_error, mToast);
        } else if (code.length() != 6) {
            mToast = ToastUtils.toast(ForgotPasswordStepFirstActivity.this, R.string.code_error, mToast);
        } else {
            isNormal = true;
        }
        return isNormal;
    }

    /**
     * Used only by the send-code path, which needs the phone number but not the code.
     */
    private boolean isPhoneNumNormal() {
        boolean isPhoneNumNormal = true;
        if (!CommonUtils.isPhoneNumNormal(userId)) {
            mToast = ToastUtils.toast(ForgotPasswordStepFirstActivity.this, R.string.phonenum_error, mToast);
            isPhoneNumNormal = false;
        }
        return isPhoneNumNormal;
    }

    @Override
    protected void onClickTitleBarEvent(int type) {
        if (type == 0) {
            if (mToast != null) {
                mToast.cancel();
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancelling the stored toast keeps a validation message from lingering after the screen
        // closes; returning super.onKeyDown keeps the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mToast != null) {
                mToast.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Handled as a successful SMS code request: the server's "msg" text is shown and
                // the resend countdown begins, which disables the send button.
                case 53248: {
                    mLoading.setVisibility(View.GONE);
                    CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.w(TAG, "handleMessage, get sms code.success: " + ret.jsonObject);
                    String message = JSONUtils.getJsonString(ret.jsonObject, "msg");
                    LogHelper.i(TAG, "handleMessage,message = " + message);
                    ToastUtils.toast(ForgotPasswordStepFirstActivity.this, message);

                    time.start();
                }
                break;

                // Failed SMS code request: only the server's message is shown and no countdown
                // starts, so the user can retry at once.
                case 53249: {
                    mLoading.setVisibility(View.GONE);
                    CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.w(TAG, "handleMessage, get sms code.fail: " + ret.jsonObject);
                    String message = JSONUtils.getJsonString(ret.jsonObject, "msg");
                    LogHelper.i(TAG, "handleMessage,message = " + message);
                    ToastUtils.toast(ForgotPasswordStepFirstActivity.this, message);
                }
                break;

                // 检验成功
                case 57344: {
                    // The code check passed; userId and code still hold the values submitted in
                    // nextStep, and these are forwarded to the reset screen.
                    mLoading.setVisibility(View.GONE);

                    startResetPwdActivity();
                }
                break;

                // Failed code check: the server's message is toasted and both fields are left as
                // they are for correction.
                case 57345: {
                    mLoading.setVisibility(View.GONE);
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.w(TAG, "handleMessage, check sms code.fail: " + result.jsonObject);
                    String msg1 = JSONUtils.getJsonString(result.jsonObject, "msg");
                    LogHelper.i(TAG, "handleMessage,message = " + msg1);
                    ToastUtils.toast(ForgotPasswordStepFirstActivity.this, msg1);
                }
                break;

                default:
                    break;
            }
        };
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the scroll container hides the keyboard; returning false lets the
        // ScrollView still handle the touch and scroll.
        KeyBoardUtil.hideKeyboard(this);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The done action submits only when the next button is enabled, which needs the same
        // 11-character phone and 6-character code lengths; returning false lets the default editor
        // action run as well.
        if (actionId == EditorInfo.IME_ACTION_DONE && mNextStep.isEnabled()) {
            nextStep();
        }
        return false;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            // When the minute ends, the label is restored and the button re-enabled whatever the
            // phone field holds; the next edit re-applies the length rule.
            mSendCode.setText(getString(R.string.user_send_code));
            mSendCode.setEnabled(true);
            isSendingCode = false;
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // Shows whole seconds left by integer division; for example, 59 400 ms becomes "59秒",
            // inserted into the user_resend_code format string.
            mSendCode.setText(String.format(getString(R.string.user_resend_code), millisUntilFinished / 1000 + "秒"));
            mSendCode.setEnabled(false);
            // Setting the flag on every tick keeps afterTextChanged from enabling the button
            // mid-countdown.
            isSendingCode = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Outside the countdown the send button follows the phone length: exactly 11 trimmed
        // characters enable it, while 10 or 12 disable it.
        if (!isSendingCode) {
            if (mUserId.getText().toString().trim().length() == 11) {
                mSendCode.setEnabled(true);
            } else {
                mSendCode.setEnabled(false);
            }
        }

        // The next button needs both lengths at once; for example, an 11-character phone with a
        // 5-character code stays disabled. Content is checked later, in isVerifySuccess.
        if (mUserId.getText().toString().trim().length() == 11 && mCode.getText().toString().trim().length() == 6) {
            mNextStep.setEnabled(true);
        } else {
            mNextStep.setEnabled(false);
        }
    }

    @Override
    public void onReceived(String verifyCode) {
        // Empty results from the receiver are ignored; setting text on mCode fires
        // afterTextChanged, so a 6-character code enables the next button without any typing.
        if (!MyTextUtils.isEmpty(verifyCode)) {
            mCode.setText(verifyCode);
        }
    }

    private void registerSmsReceiver(){
        mSMSBroadcastReceiver = new SMSBroadcastReceiver(this);
        intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The filter listens for the system SMS_RECEIVED broadcast with the highest priority
        // value.
        intentFilter.setPriority(Integer.MAX_VALUE); //设置最高优先级
        registerReceiver(mSMSBroadcastReceiver, intentFilter);
        mSMSBroadcastReceiver.setOnReceivedMessageListener(this);
    }

    private void unRegisterSmsReceiver(){
        if(mSMSBroadcastReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // caught and only printed, which keeps onDestroy from failing.
            try {
                unregisterReceiver(mSMSBroadcastReceiver);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
