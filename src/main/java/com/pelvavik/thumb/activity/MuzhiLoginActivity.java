/*
 * Logs in with a user id and password. onClick validates both fields, then sends them through
 * TaskClient with the channel value "muzhigame", naming mHandler as the reply target. On message
 * 28935 the handler builds a UserItem from the returned JSON, overwrites two fields, stores it
 * with UserDao and opens UserCenterActivity before finishing. On 28934 it toasts the reply's "msg"
 * field. The register button replaces this screen with MuzhiRegisterActivity. The loading view is
 * shown while a login request is pending and is hidden when either reply arrives.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.task.UploadParams;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;
import com.umeng.analytics.MobclickAgent;

public class MuzhiLoginActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = "MuzhiLoginActivity";
    private static final String MUZHIGAME = "muzhigame";

    private EditText mUserId;
    private EditText mPassword;
    private Button   mBtnLogin;
    private Button   mBtnRegister;
    private TextView mForgetPwd;
    private ImageView mLogo;
    private View mLoading;

    private String userid;
    private String password;

    private UserDao mUserDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_login_muzhi);
        setTitleBar(3, R.string.title_MuzhiLoginActivity, 0);

        // Created once per activity instance and used only to store the user from a login reply.
        mUserDao = new UserDao(this);

        initView();
    }

    public void initView() {
        mUserId = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);
        mBtnLogin = (Button) findViewById(R.id.user_login);
        mBtnRegister = (Button) findViewById(R.id.user_register);
        mLoading = findViewById(R.id.loading);
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLogin) {
            // Both fields are trimmed, so surrounding spaces are neither checked nor sent.
            userid = mUserId.getText().toString().trim();
            password = mPassword.getText().toString().trim();

            // With short-circuit evaluation, a failing user id skips the password check, so a
            // single tap reports at most one problem.
            if (!isUsernameNormal() || !isPwdNormal()) {
            } else {

                mLoading.setVisibility(View.VISIBLE);
                UploadParams uploadParams = new UploadParams();
                uploadParams.channel = MUZHIGAME;
                uploadParams.userId = userid;
                uploadParams.password = password;
                TaskClient.uploadUserLogin(this, mHandler, uploadParams);
            }
        } else if (v == mBtnRegister) {
            Intent intent = new Intent(this, MuzhiRegisterActivity.class);
            CommonUtils.startActivity(this, intent);
            // Because this screen finishes, backing out of registration does not return here.
            finish();
        } else if (v == mLogo) {
            Intent intent = new Intent(this, UserCenterActivity.class);
            CommonUtils.startActivity(this, intent);
        }
    }

    /**
     * Returns true only for a non-empty id that contains none of the listed substrings. An empty
     * id shows a toast. An id containing one of the substrings, such as "myadmin", returns false
     * without any message.
     */
    private boolean isUsernameNormal() {
        boolean normal = false;
        if (MyTextUtils.isEmpty(userid)){
            ToastUtils.toast(this, R.string.username_null);
        }else if(userid.contains("www") || userid.contains("bbs")
                || userid.contains("ftp") || userid.contains("mail")
                || userid.contains("user") || userid.contains("users")
                || userid.contains("admin") || userid.contains("administrator ")){

        }else{
            normal = true;
        }
        return normal;
    }

    /**
     * Accepts any non-empty password of three or more characters: "abc" passes, while "ab" shows
     * the minimum-length toast.
     */
    private boolean isPwdNormal() {
        boolean normal = false;
        if (MyTextUtils.isEmpty(password)){
            ToastUtils.toast(this, R.string.pwd_null);
        }else if(password.length() < 3){
            ToastUtils.toast(this, R.string.pwd_minilength);
        }else{
            normal = true;
        }
        return normal;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause to bracket this screen's analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 28935: {
                    mLoading.setVisibility(View.GONE);
                    ToastUtils.toast(MuzhiLoginActivity.this, R.string.login_success);
                    CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, success: "+ ret.jsonObject);
                    // The parsed user's tokenFrom and channel are overwritten before storing, so
                    // the saved record always holds "login" and "muzhi" whatever the reply
                    // contained.
                    UserItem user = UserJsonUtil.parseByJsonUserWeibo(ret.jsonObject);
                    LogHelper.i(TAG, "handleMessage, user:" + user.toString());
                    user.tokenFrom = "login";
                    user.channel = "muzhi";
                    mUserDao.insertUser(user);
                    // The user center is started before finish(), so the new screen replaces this
                    // one in the back stack.
                    startUserCenterActivity(user);
                    finish();
                }
                    break;
                case 28934: {
                    mLoading.setVisibility(View.GONE);
                    CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.w(TAG, "handleMessage, fail: "+ ret.jsonObject);
                    // The reply's "msg" field is used directly as the toast text.
                    String message = JSONUtils.getJsonString(ret.jsonObject, "msg");
                    ToastUtils.toast(MuzhiLoginActivity.this, message);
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
        // Only type 0 closes the screen; other title-bar events are ignored.
        if(type == 0) {
            finish();
        }
    }
}
