/*
 * Base activity for main screens with the same title-bar, exit-broadcast, dialog and double-back
 * behaviour as CommonActivity. It adds an options menu and a share launcher. onCreate creates the
 * cookie and user DAOs that onOptionsItemSelected later uses to decide whether the user-center
 * item opens the login screen or UserCenterActivity. Other menu items open settings, search,
 * feedback or about screens, or broadcast "exit" to every activity that registered an
 * ExitBroadCast.
 */
package com.pelvavik.thumb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.ExitBroadCast;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.view.TitleLayout;
import com.umeng.fb.UMFeedbackService;

/**
 * Activity每实例化一次都会调用此类
 * 一般处理一些公用数据或者方法
 */
public abstract class  CommonMainActivity extends Activity{
	private long exitTime;
	protected static final int LEFT_BUTTON = 0;
	protected static final int RIGHT_BUTTON = 1;
	
    private static final String TAG = "CommonActivity";
	
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_FAIL = 2;
	private static final int OAUTH_SUCCESS = 3;
	protected Dialog screenShotDiaolg;
    
    /**
     * These are created in onCreate and are read only by menu handling, which runs after creation.
     */
    private CookieDao mCookieDao;
    private UserDao mUserDao;
	
	private ExitBroadCast exitBroadCast;
	protected TitleLayout ly;
	protected abstract void onClickTitleBarEvent(int tag);
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ly.leftButton) {
				onClickTitleBarEvent(LEFT_BUTTON);
            } else if (v == ly.rightButton) {
            	onClickTitleBarEvent(RIGHT_BUTTON);
            }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mCookieDao = new CookieDao(this);
		mUserDao = new UserDao(this);
		
		exitBroadCast = new ExitBroadCast(this);
		// Each registration is undone in onDestroy, so every live instance of these base classes
		// receives the "exit" broadcast.
		registerReceiver(exitBroadCast, new IntentFilter("exit"));
		initDiaolg();
	}
	
	@Override
	protected void onDestroy() {
			super.onDestroy();
			unregisterReceiver(exitBroadCast);
	}
	
	private void initDiaolg() {
		 screenShotDiaolg = new Dialog(this, R.style.myDialog);
		 LayoutInflater inflater = screenShotDiaolg.getLayoutInflater();
		 View view = inflater.inflate(R.layout.custom_dialog6, null);
		 TextView loading_txt = (TextView) view.findViewById(R.id.loading_txt);
		 loading_txt.setText(R.string.dialog_show_screenshoting);
		 screenShotDiaolg.setContentView(view);
		 //点击背景是否执行对话框取消事件
		 screenShotDiaolg.setCancelable(false);
	}
    
    /**
     * 处理activity 返回键事件
     */
    protected void doQuitHandling(){
    	//确定返回键
		if((System.currentTimeMillis()-exitTime) > 2000){  
	        // A second call within 2000 ms of the tip finishes the activity; a later call shows
	        // the tip again and resets exitTime.
	        ToastUtils.toast(this, R.string.app_exit_tips);
	        exitTime = System.currentTimeMillis();   
	    } else {
	        finish();
	    }
    }
    
    /**
     * 设置整体布局
     */
    protected void setMyContentView(int contentResId){
    	ly = new TitleLayout(this, contentResId);
    	setContentView(ly);

        //添加点击事件
        ly.leftButton.setOnClickListener(mOnClickListener);
        ly.rightButton.setOnClickListener(mOnClickListener);
    }

    /**
     * Both overloads are no-ops until setMyContentView has assigned ly.
     */
    protected void setTitleBar(int left, String centerStr, int right) {
    	if(ly!=null){
		    ly.setButtonTypeAndInfo(left, centerStr, right);
		}
    }
    
    protected void setTitleBar(int left, int centerStr, int right) {
    	if(ly!=null){
		    ly.setButtonTypeAndInfo(left, centerStr, right);
		}
    }
    
    /**
     * 分享操作
     */
    protected void goToShare(ShareItem shareItem){
    	// ShareActivity is started for a result with request code 0, and the ShareItem travels as
    	// the "shareItem" extra.
    	Intent it = new Intent(this, ShareActivity.class);
    	it.putExtra("shareItem", shareItem);
    	startActivityForResult(it, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_tab, menu);
        // Returning true makes the menu_tab items show.
        return true;
        
        
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.usercenter:
		    Intent intent = new Intent();
		    // When not logged in, stored users and cookies are cleared before the login screen
		    // opens, so no stale account data is left behind.
		    if (!mCookieDao.isLoggedIn()) {
				mUserDao.clearUsers();
				mCookieDao.clearCookies();
		    	intent.setClass(this, LoginActivity.class);
		    	CommonUtils.startActivity(this, intent);
		        break;
		    }
			// A login cookie without a matching user record, looked up with "login", also goes to
			// the login screen.
			UserItem useritem = mUserDao.queryUserByTokenFrom("login");
			
			if (useritem == null) {
			    LogHelper.w(TAG, "onOptionsItemSelected, first logged in.");
                intent.setClass(this, LoginActivity.class);
                CommonUtils.startActivity(this, intent);
			    break;
			}
			intent.setClass(this, UserCenterActivity.class);
			// The found UserItem is handed to UserCenterActivity as the "useritem" extra.
			intent.putExtra("useritem", useritem);
			CommonUtils.startActivity(this, intent);
			break;
		case R.id.setting:
		    intent = new Intent();
		    intent.setClass(this, SettingActivity.class);
			CommonUtils.startActivity(this, intent);
			break;
		case R.id.search:
		    intent = new Intent();
		    intent.setClass(this, SearchHanziResultActivity.class);
			CommonUtils.startActivity(this, intent);
			break;
		case R.id.feedback:
            // The back button is made visible before the feedback screen opens.
            UMFeedbackService.setGoBackButtonVisible();
            UMFeedbackService.openUmengFeedbackSDK(this);
			
            break;
        case R.id.about:
            intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            CommonUtils.startActivity(this, intent);
            break;
		case R.id.exit:
			// Every activity holding an ExitBroadCast for "exit" receives this broadcast;
			// execution then falls into default, which does nothing more.
			Intent it = new Intent("exit");
			sendBroadcast(it);
		default:
			break;
		}
		// False is returned for every item, whether or not a case handled it.
		return false;

    }
    
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_SUCCESS:
				MobclickUtils.sendShareSuccessEvent(CommonMainActivity.this);
				ToastUtils.toast(CommonMainActivity.this, R.string.weibo_share_success);
				break;
			case SHARE_FAIL:
				ToastUtils.toast(CommonMainActivity.this, R.string.weibo_share_fail);
				break;
			case OAUTH_SUCCESS:
				break;
			default:
				ToastUtils.toast(CommonMainActivity.this, "授权失败");
				break;
			}
		}

	};
}
