/*
 * About screen that shows the app's version name and three rows: one opens SubToolActivity, one
 * opens the Umeng feedback screen, and one runs an update check. The update check needs a network
 * connection. It shows a loading view, configures UmengUpdateAgent with its listeners, then starts
 * the check. The update listener hides the loading view and reacts to the returned status. A
 * download listener records an activation day in LocalConfig, depending on whether the download
 * succeeded. Umeng analytics is told about each resume and pause.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Calendar;

public class AboutActivity extends CommonActivity implements View.OnClickListener {
    private final static String TAG = "AboutActivity";
    private TextView text_version;
    private LinearLayout about_gongneng, about_helpfeedback, about_update;
    
    private View mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_about);
        setTitleBar(3, R.string.title_AboutActivity, 0);

        initView();

    }

    private void initView() {
        text_version = (TextView) findViewById(R.id.about_version);
        about_gongneng = (LinearLayout) findViewById(R.id.ly_about_gongneng);
        about_helpfeedback = (LinearLayout) findViewById(R.id.ly_about_helpfeedback);
        about_update = (LinearLayout) findViewById(R.id.ly_about_update);
        
        mLoading = findViewById(R.id.loading);

        text_version.setText(CommonUtils.getVersionName(this));
        about_gongneng.setOnClickListener(this);
        about_helpfeedback.setOnClickListener(this);
        about_update.setOnClickListener(this);
    }

    @Override
    protected void onClickTitleBarEvent(int clickType) {
        // Only click type 0 is handled, and it closes the screen; other types are ignored.
        switch (clickType) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Analytics pause is reported before super.onPause, mirroring onResume, where it is
        // reported after super.onResume.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ly_about_gongneng:
                Intent intent = new Intent(this, SubToolActivity.class);
                CommonUtils.startActivity(this, intent);
                break;
            case R.id.ly_about_helpfeedback:
                UMFeedbackService.setGoBackButtonVisible();

                UMFeedbackService.openUmengFeedbackSDK(this);//开启反馈Activity
                break;
            case R.id.ly_about_update:
                // Without a network the check is skipped and only a toast is shown, so the loading
                // view never appears.
                if(!NetworkUtil.isNetworkAvaliable(this)){
                    ToastUtils.toast(this, R.string.common_net_connect_failed);
                }
                else
                umentCheckVersion();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LogHelper.i(TAG, "onDestroy,aboutactiviti onDestroy");
        super.onDestroy();
    }

    private void umentCheckVersion() {
        //设置加载页面
        mLoading.setVisibility(View.VISIBLE);
        // Allows the check on any network type. The automatic dialog is turned off so that the
        // listener below decides what to show.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);//不自动弹出更新对话框
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                mLoading.setVisibility(View.GONE);//去掉加载页面
                // updateInfo may be null, so its fields are read only in this branch.
                if (updateInfo != null) {
                    LogHelper.d(TAG, "onUpdateReturned, updateStatus: " + updateStatus
                            + " ,newVersion: " + updateInfo.version + " ,newPath: " + updateInfo.path);
                } else {
                    LogHelper.d(TAG, "onUpdateReturned, updateStatus: " + updateStatus);
                }
                // Statuses other than 0, 1 and 3 match no case, so the user sees nothing beyond
                // the loading view disappearing.
                switch (updateStatus) {
                    case 0: {// has update
                        UmengUpdateAgent.showUpdateDialog(AboutActivity.this, updateInfo);
                        break;
                    }
                    case 1: {// has no update
                        ToastUtils.toast(AboutActivity.this, R.string.seting_newest);
                        break;
                    }
                    case 3: {// time out
                        ToastUtils.toast(AboutActivity.this, R.string.seting_network_timeout);
                        break;
                    }
                }
            }
        });
        UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadEnd(int result) {
                // Day of year starts at 1. For example, on day 45 a successful download stores 45
                // and a failed one stores 44, so a failure on the first day of the year stores 0.
                int curDay=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                if (result == 1) {
                    LocalConfig.setActivateDay(AboutActivity.this, curDay);
                    LogHelper.w(TAG, "OnDownloadEnd, download success.");
                } else {
                    LocalConfig.setActivateDay(AboutActivity.this, (curDay - 1));
                    LogHelper.w(TAG, "OnDownloadEnd, download fail.");
                }
            }
        });
        // Both listeners are registered before update is called, so the result and download
        // callbacks are in place when the check begins.
        UmengUpdateAgent.update(this);
    }
}
