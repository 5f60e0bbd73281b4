/*
 * Registers a new account with a phone number and an SMS code. Text watchers enable the send-code
 * and submit buttons only when the field lengths fit. Send-code requests a code through
 * TaskClient, and the 53248 reply starts a 60-second TimeCount that locks the button. A receiver
 * registered in onCreate and removed in onDestroy can fill the code field from an incoming SMS.
 * Submit validates all fields, uploads them with channel "phone", and on 28673 stores the returned
 * user and opens UserCenterActivity.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.receiver.SMSBroadcastReceiver;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.KeyBoardUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;
import com.umeng.analytics.MobclickAgent;

public class MuzhiRegisterActivity extends CommonActivity implements View.OnClickListener
                                        ,TextWatcher, SMSBroadcastReceiver.MessageListener, View.OnTouchListener, TextView.OnEditorActionListener{
    private final static String TAG = "MuzhiRegisterActivity";
    /**
     * Static, so every instance of this activity shares it and it outlives any one of them. Each
     * validation toast is stored here so it can be cancelled on back or on title-bar close.
     */
    private static Toast mToast = null;

    private EditText mUserId;
    private EditText mPassword;
    private EditText mCode;
    private ToggleButton mTogglePwd;
    private Button mSendCode;
    private Button mSubmit;
    private View mLoading;
    private ScrollView scrollView;

    private String userId;
    private String password;
    private String repeatpwd;
    private String code;

    private SMSBroadcastReceiver mSMSBroadcastReceiver;
    private IntentFilter intentFilter;

    private UserDao mUserDao;
    private TimeCount time;

    /**
     * True while TimeCount runs. afterTextChanged reads this flag, so typing cannot re-enable the
     * send-code button during the countdown.
     */
    private boolean isSendingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_register);
        setTitleBar(3, R.string.title_MuzhiRegisterActivity,
                    0);
        mUserDao = new UserDao(this);
        // 60000 ms in 1000 ms steps calls onTick about once a second for one minute. start() is
        // called only when the 53248 reply arrives.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        initView();
        // Registered after initView, so the listener it calls back into can already write to
        // mCode.
        registerSmsReceiver();
    }

    public void initView() {
        mLoading = findViewById(R.id.loading);
        scrollView = (ScrollView) findViewById(R.id.container);
        mUserId = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);
        mCode = (EditText) findViewById(R.id.code);
        mTogglePwd = (ToggleButton) findViewById(R.id.toggle_pwd);
        mSendCode = (Button) findViewById(R.id.btn_send_code);
        mSubmit = (Button) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        mSendCode.setOnClickListener(this);
        mUserId.addTextChangedListener(this);
        mCode.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mCode.setOnEditorActionListener(this);
        scrollView.setOnTouchListener(this);
        mTogglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mPassword.postInvalidate();
                // Changing the transformation method can move the cursor, so the selection is put
                // back at the end of the text whenever that text is a Spannable.
                CharSequence charSequence = mPassword.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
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
        // Unregistered before super.onDestroy so the receiver does not keep calling into a
        // destroyed activity.
        unRegisterSmsReceiver();
        super.onDestroy();
    }

    //CountDownTimer，里面三个函数①构造函数 ②完成时执行 ③计时过程中执行
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Clearing the flag hands button state back to afterTextChanged. The button is enabled
            // here even if the phone field no longer holds 11 characters, until the next text
            // change recomputes it.
            mSendCode.setText(getString(R.string.user_send_code));
            mSendCode.setEnabled(true);
            isSendingCode = false;
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Integer division turns the remaining milliseconds into whole seconds: 42500 ms shows
            // 42 followed by the unit suffix. Disabling the button and setting the flag on every
            // tick keep it locked for the whole countdown.
            mSendCode.setText(String.format(getString(R.string.user_resend_code), millisUntilFinished /1000+"秒"));
            mSendCode.setEnabled(false);
            isSendingCode = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmit) {//注册
            regist();
        } else if (v == mSendCode) {//发送验证码
            userId = mUserId.getText().toString().trim();
            // Only the phone number is checked before a code is requested; the password and code
            // fields are not read here.
            if (!isPhoneNumNormal()) {
                LogHelper.w(TAG, "onClick, false");
            } else {
                mLoading.setVisibility(View.VISIBLE);
                // "reg" is passed through as part of the code request. The reply arrives as 53248
                // or 53249.
                TaskClient.requestSMSCode(this, mHandler, userId, "reg");
            }
        }
    }

    private void regist() {
        MobclickAgent.onEvent(this, "user_register_attempt");
        KeyBoardUtil.hideKeyboard(this);
        password = mPassword.getText().toString().trim();
        // The repeat password is copied from the password, so the upload always carries two equal
        // values and no second field is read.
        repeatpwd = password;
        userId = mUserId.getText().toString().trim();
        code = mCode.getText().toString().trim();

        // isVerifySuccess checks the phone, then the password, then the code. It stops at the
        // first failure and shows one toast for it.
        if(!isVerifySuccess()) {
            LogHelper.w(TAG, "onClick, false");
        } else {

            mLoading.setVisibility(View.VISIBLE);
            UploadParams uploadParams = new UploadParams();
            uploadParams.userId = userId;
            uploadParams.password = password;
            uploadParams.code = code;
            uploadParams.repeatpwd = repeatpwd;
            uploadParams.channel = "phone";
            TaskClient.uploadUserRegister(this, mHandler, uploadParams);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonAsyncTaskResult ret;
            String message;
            switch (msg.what) {
                case 28673: {
                    mLoading.setVisibility(View.GONE);
                    ToastUtils.toast(MuzhiRegisterActivity.this, R.string.register_success);
                    ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, register.success: "+ ret.jsonObject);
                    UserItem user = UserJsonUtil.parseByJsonUserWeibo(ret.jsonObject);
                    // As in login, tokenFrom and channel are overwritten before the user is
                    // stored, so the saved record holds "login" and "muzhi".
                    user.tokenFrom = "login";
                    user.channel = "muzhi";
                    mUserDao.insertUser(user);
                    startUserCenterActivity(user);
                    MobclickAgent.onEvent(MuzhiRegisterActivity.this, "user_register_success");
                    finish();
                }
                    break;
                case 28672: {
                    mLoading.setVisibility(View.GONE);
                    ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.w(TAG, "handleMessage, register.fail: "+ ret.jsonObject);
                     message = JSONUtils.getJsonString(ret.jsonObject, "msg");
                    LogHelper.i(TAG, "handleMessage,message = " + message);
                    ToastUtils.toast(MuzhiRegisterActivity.this, message);
                }
                    break;

                case 53248: {
                    mLoading.setVisibility(View.GONE);
                    ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.w(TAG, "handleMessage, get sms code.success: "+ ret.jsonObject);
                    message = JSONUtils.getJsonString(ret.jsonObject, "msg");
                    LogHelper.i(TAG, "handleMessage,message = " + message);
                    ToastUtils.toast(MuzhiRegisterActivity.this, message);

                    // The countdown starts only after the server answers the code request, not
                    // when the button is tapped, so a failed request (53249) leaves the button
                    // usable.
                    time.start();
                }
                    break;
                case 53249: {
                    mLoading.setVisibility(View.GONE);
                    ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.w(TAG, "handleMessage, get sms code.fail: "+ ret.jsonObject);
                    message = JSONUtils.getJsonString(ret.jsonObject, "msg");
                    LogHelper.i(TAG, "handleMessage,message = " + message);
                    ToastUtils.toast(MuzhiRegisterActivity.this, message);
                }
                    break;
                // 29188 and 29189 are only logged and change no state.
                case 29188: {
                    ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.w(TAG, "handleMessage, check.success: "+ ret.jsonObject);
                }
                    break;
                case 29189: {
                    ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.w(TAG, "handleMessage, check.fail: "+ ret.jsonObject);
                }
                    break;
                default:
                    break;
            }
        }
    };


    private void startUserCenterActivity(UserItem user) {
        Intent intent = new Intent(this, UserCenterActivity.class);
        intent.putExtra("useritem", user);
        CommonUtils.startActivity(this, intent);
    }

    @Override
    protected void onClickTitleBarEvent(int type) {
        if(type == 0) {
            // Cancelling the stored toast keeps a validation message from staying on screen after
            // the activity closes.
            if (mToast != null) {
                mToast.cancel();
            }
            this.finish();
        }
    }

    private boolean isVerifySuccess() {
        boolean normal = false;

        if (!CommonUtils.isPhoneNumNormal(userId)) {
            LogHelper.w(TAG, "isVerifySuccess, phoneNum");
            mToast = ToastUtils.toast(this, R.string.phonenum_error, mToast);
        } else if(!isPwdNormal()){
            LogHelper.w(TAG, "isVerifySuccess, pwd");
        }else if(!isCodeNormal()){
            LogHelper.w(TAG, "isVerifySuccess, code");
        }else{
            normal = true;
        }
        return normal;
    }

    /**
     * Exactly six characters pass. An empty code and any other length show the same toast, so
     * "12345" fails.
     */
    private boolean isCodeNormal() {
        boolean normal = false;
        if (MyTextUtils.isEmpty(code)) {
            mToast = ToastUtils.toast(this, R.string.code_error, mToast);
        } else if (code.length() != 6){
            mToast = ToastUtils.toast(this, R.string.code_error, mToast);
        } else{
            normal = true;
        }
        return normal;
    }


    /**
     * Uses the same CommonUtils.isPhoneNumNormal rule as isVerifySuccess and shows a toast on
     * failure. The method starts optimistic and flips to false only on failure.
     */
    private boolean isPhoneNumNormal() {
        boolean normal = true;
        if (!CommonUtils.isPhoneNumNormal(userId)){
            mToast = ToastUtils.toast(this, R.string.phonenum_error, mToast);
            normal = false;
        }
        return normal;
    }

    /**
     * Allows 8 to 16 characters inclusive: 8 and 16 pass, 7 and 17 fail. The submit button is
     * enabled from 8 characters with no upper limit, so a 17-character password enables submit and
     * is then rejected here with the maximum-length toast.
     */
    private boolean isPwdNormal() {
        boolean normal = false;
        if (MyTextUtils.isEmpty(password)){
            mToast = ToastUtils.toast(this, R.string.pwd_null, mToast);
        }else if(password.length() < 8){
            mToast = ToastUtils.toast(this, R.string.pwd_minilength, mToast);
        }else if(password.length() > 16){
            mToast = ToastUtils.toast(this, R.string.pwd_maxlength, mToast);
        }else{
            normal = true;
        }
        return normal;
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Only cancels the toast; super.onKeyDown then handles the key as usual.
            if(mToast!=null){
                mToast.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the scroll view hides the keyboard. Returning false lets the scroll view still
        // receive and handle the touch.
        KeyBoardUtil.hideKeyboard(this);
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE){
            // Done on the code field registers only when the submit button is enabled, which
            // applies the same length rules as tapping it. Returning false in both branches lets
            // the default editor-action handling continue.
            if(mSubmit.isEnabled()) {
                regist();
            }
            return false;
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
        //发送验证码按钮状态
        if(!isSendingCode) {
            // Outside a countdown, an 11-character trimmed phone field enables the send-code
            // button and any other length disables it.
            if (mUserId.getText().toString().trim().length() == 11) {
                mSendCode.setEnabled(true);
            } else {
                mSendCode.setEnabled(false);
            }
        }
        // Submit needs an 11-character phone, a 6-character code and at least 8 password
        // characters, all after trimming. These are length checks only; isVerifySuccess checks the
        // content again on submit.
        if(mUserId.getText().toString().trim().length() == 11 && mCode.getText().toString().trim().length() == 6
                && mPassword.getText().toString().trim().length() >= 8){
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setEnabled(false);
        }
    }

    @Override
    public void onReceived(String str) {
        // Empty text is ignored. setText fires afterTextChanged, so a received code can enable
        // submit by itself.
        if (!MyTextUtils.isEmpty(str)){
            mCode.setText(str);
        }
    }

    private void registerSmsReceiver() {
        mSMSBroadcastReceiver = new SMSBroadcastReceiver(this);
        intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");//用来注册广播
        // The filter gets the highest int priority, so this receiver is ordered early among
        // receivers of the same broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSMSBroadcastReceiver, intentFilter);
        mSMSBroadcastReceiver.setOnReceivedMessageListener(this);
    }
    private void unRegisterSmsReceiver() {
        if (mSMSBroadcastReceiver != null) {
            // Any exception from unregisterReceiver, such as the IllegalArgumentException thrown
            // for a receiver that is not registered, is printed and ignored so that onDestroy
            // still completes.
            try {
                unregisterReceiver(mSMSBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
