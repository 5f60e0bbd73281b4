/*
 * Base activity that wraps content in a TitleLayout and routes clicks on its left and right
 * buttons to the subclass's onClickTitleBarEvent as LEFT_BUTTON or RIGHT_BUTTON. onCreate
 * registers an ExitBroadCast for the "exit" action, which onDestroy unregisters. It also builds a
 * non-cancelable screenshot progress dialog that subclasses can show through screenShotDiaolg.
 * doQuitHandling gives a press-twice-to-leave window.
 */
package com.pelvavik.thumb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.ExitBroadCast;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.view.TitleLayout;

/**
 * Activity每实例化一次都会调用此类
 * 一般处理一些公用数据或者方法
 */
public abstract class  CommonActivity extends Activity{
	/**
	 * This is the time of the last back press that showed the exit tip. It starts at 0, so the
	 * first call always shows the tip.
	 */
	private long exitTime;
	protected static final int LEFT_BUTTON = 0;
	protected static final int RIGHT_BUTTON = 1;
	
    private static final String TAG = "CommonActivity";
	
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_FAIL = 2;
	private static final int OAUTH_SUCCESS = 3;
	protected Dialog screenShotDiaolg;
	
	private ExitBroadCast exitBroadCast;
	protected TitleLayout ly;
	protected abstract void onClickTitleBarEvent(int tag);
	
	/**
	 * This listener reads ly, so it only works after setMyContentView has built the title layout.
	 */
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
		exitBroadCast = new ExitBroadCast(this);
		// Registration happens on each create and is paired with unregisterReceiver in onDestroy,
		// so the receiver lives exactly as long as the activity.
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
	        // If the first press is at t, a second press at t+1500 ms finishes the activity. A
	        // second press at t+2500 ms shows the tip again and restarts the window.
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
     * Before setMyContentView has run, ly is null and these calls silently do nothing.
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
    
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 1 and 2 show share results, code 3 is ignored, and any other code shows the
			// authorisation-failed toast.
			switch (msg.what) {
			case SHARE_SUCCESS:
				MobclickUtils.sendShareSuccessEvent(CommonActivity.this);
				ToastUtils.toast(CommonActivity.this, R.string.weibo_share_success);
				break;
			case SHARE_FAIL:
				ToastUtils.toast(CommonActivity.this, R.string.weibo_share_fail);
				break;
			case OAUTH_SUCCESS:
				break;
			default:
				ToastUtils.toast(CommonActivity.this, "授权失败");
				break;
			}
		}

	};

}
