/*
 * Abstract dialog offering two share buttons whose actions subclasses implement in sinaBtnClick
 * and tencBtnClick. Every constructor runs init, which inflates popup_item, sizes the window to
 * 95% of the shorter screen side, caches the title, image and message views, and attaches this
 * dialog as the click listener of both button layouts. onClick logs which button was pressed and
 * then dispatches. The setters fill the cached views; the message has both a resource-id and a
 * String overload.
 */
package com.pelvavik.thumb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.utils.LogHelper;

public abstract class ShareCustomDialog1 extends Dialog implements View.OnClickListener {

	/**
	 * Log tag used in onClick for each button press.
	 */
	private static final String TAG = "ShareCustomDialog1";
	private Context context;

	private TextView titleTextView;

	private ImageView titleImageView;

	private TextView messageTextView;


	/**
	 * Each constructor hands its arguments to the matching Dialog constructor and then runs init,
	 * so the cached views exist before any setter is called.
	 */
	public ShareCustomDialog1(Context context) {
		super(context);
		this.init(context);
	}

	public ShareCustomDialog1(Context context, int theme) {
		super(context, theme);
		this.init(context);
	}

	public ShareCustomDialog1(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.init(context);
	}

	/**
	 * @param context - context
	 * @Title: init 
	 * @Description: 初始化对话框 
	 * @return void 返回类型 
	 */
	private void init(Context context) {
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.popup_item);
		
		// The cast requires an Activity context; any other Context throws ClassCastException.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Example: a 720x1280 screen gives 720*0.95 = 684 pixels wide, and the height wraps its
        // content.
        params.width = (int) (display.getWidth()<display.getHeight()?display.getWidth()*0.95:display.getHeight()*0.95);

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(R.drawable.round_border);
		
		this.context = context;
		titleTextView = (TextView) findViewById(R.id.dialog_title);
		titleImageView = (ImageView) findViewById(R.id.dialog_title_image);
		messageTextView = (TextView) findViewById(R.id.dialog_message_title);
		// The button layouts are kept only as locals, since after wiring they are reached again
		// only through the view passed to onClick.
		LinearLayout shareSinaBtn = (LinearLayout) findViewById(R.id.ll_popup_item_sina);
		LinearLayout shareTenBtn = (LinearLayout) findViewById(R.id.ll_popup_item_tenc);
		shareSinaBtn.setOnClickListener(this);
		shareTenBtn.setOnClickListener(this);
	}

	public void setDialogCancelable(boolean flag) {
		// Controls whether the back key can cancel the dialog.
		this.setCancelable(flag);
	}
	/**
	 * @param resId - resource ID
	 * @Title: setDialogTitle 
	 * @Description: 设置对话框标题 
	 * @return void 返回类型 
	 */
	public void setDialogTitle(int resId) {
		this.titleTextView.setText(resId);
	}
	
	/**
	 * @param resId - resource ID
	 * @Title: setDialogTitleImage 
	 * @Description: 设置对话框标题图片 
	 * @return void 返回类型 
	 */
	public void setDialogTitleImage(int resId) {
		this.titleImageView.setImageResource(resId);;
	}
	
	/**
	 * @param resId - resource ID
	 * @Title: setDialogMessage 
	 * @Description: 设置对话框消息
	 * @return void 返回类型 
	 */
	public void setDialogMessage(int resId) {
		this.messageTextView.setText(resId);
	}
	public void setDialogMessage(String message) {
		this.messageTextView.setText(message);
	}
	
	/**
	 * @param visible - visible
	 * @Title: setDialogTitleImageVisibility 
	 * @Description: 设置对话框标题图片是否显示
	 * @return void 返回类型 
	 */
	public void setDialogTitleImageVisibility(boolean visible) {
		this.titleImageView.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/* 
	 * @see android.view.View.OnClickListener#onClick(android.view.View) 
	 */
	@Override
	public void onClick(View v) {
		// Only the two share layouts are registered, so the default branch is reached only if
		// another view gets this listener.
		switch (v.getId()) {
		case R.id.ll_popup_item_sina:
			LogHelper.i(TAG,"onClick, sina");
			this.sinaBtnClick();
			break;
		case R.id.ll_popup_item_tenc:
			LogHelper.i(TAG,"onClick, tenc");
			this.tencBtnClick();
			break;
		default:
				break;
		}
	}

	public abstract void sinaBtnClick();
	public abstract void tencBtnClick();
}
