/*
 * Builds a titleless dialog from the custom_dialog0 layout with a title, an optional title image,
 * a message, an optional checkbox row and one button, and leaves the button's action to a subclass
 * via leftBtnClick. Every constructor ends in init, which sizes the window, looks up the views and
 * routes button clicks to onClick. The checkbox state can be saved under a caller-chosen name and
 * read back later. The fallback set by setCheckBoxDefault only counts if it is set before
 * initDialogCheckBoxChecked runs.
 */
package com.pelvavik.thumb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;

/**
 * 自定义dialog
 *
 * */
public abstract class CustomDialog0 extends Dialog implements View.OnClickListener {

	private TextView titleTextView, messageTextView, checkboxTextView,
			leftBtnTextView;
	private LinearLayout checkboxLinearlayout, leftBtnLinearlayout;
	private CheckBox checkbox;
	private ImageView titleImageView;
	/**
	 * Kept so the preference methods can open the "dialog" file after construction.
	 */
	private Context context;
	
	/**
	 * Fallback that initDialogCheckBoxChecked uses when nothing is stored under the name; false
	 * unless setCheckBoxDefault is called first.
	 */
	private boolean checkboxDefault;
	
	public CustomDialog0(Context context) {
		super(context);
		init(context);
	}

	public CustomDialog0(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public CustomDialog0(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog0);
		// The context must be an Activity, or this cast throws ClassCastException and construction
		// fails.
		WindowManager m =((Activity)context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 95% of the shorter screen side, so the dialog fits in either orientation; e.g. 1080 by
		// 1920 gives 1080 * 0.95 = 1026, and the int cast drops any fraction (719 gives 683).
		p.width = (int) (d.getWidth() < d.getHeight() ? d.getWidth() * 0.95
				: d.getHeight() * 0.95);
		getWindow().setAttributes(p);
		getWindow().setBackgroundDrawableResource(R.drawable.round_border);

		this.context = context;

		titleTextView = (TextView) findViewById(R.id.dialog_title);
		titleImageView = (ImageView) findViewById(R.id.dialog_title_image);
		messageTextView = (TextView) findViewById(R.id.dialog_message_title);
		checkboxLinearlayout = (LinearLayout) findViewById(R.id.dialog_checkbox_linearlayout);
		checkbox = (CheckBox) findViewById(R.id.dialog_checkbox);
		checkboxTextView = (TextView) findViewById(R.id.dialog_checkbox_textview);

		leftBtnLinearlayout = (LinearLayout) findViewById(R.id.dialog_left_btn_linearlayout);
		leftBtnTextView = (TextView) findViewById(R.id.dialog_left_btn_textview);

		// Only the button row is registered, so the checkbox keeps its own built-in toggling.
		leftBtnLinearlayout.setOnClickListener(this);
	}

	public void setDialogCancelable(boolean flag) {
		setCancelable(flag);
	}
	
	/**
	 * 设置dialog标题文字
	 * 
	 * */
	public void setDialogTitle(int resid) {
		titleTextView.setText(resid);
	}

	/**
	 * 设置dialog标题图片
	 * 
	 * */
	public void setDialogTitleImage(int resid) {
		titleImageView.setImageResource(resid);
	}

	/**
	 * 设置checkbox是否显现
	 * 
	 * */
	public void setCheckBoxVisibility(boolean visibility) {
		checkboxLinearlayout.setVisibility(visibility ? View.VISIBLE
				: View.GONE);
	}
	
	/**
	 * 设置dialog内容文字
	 * 
	 * */
	public void setDialogMessage(int resid) {
		messageTextView.setText(resid);
	}

	/**
	 * 设置dialog内容文字
	 * 
	 * */
	public void setDialogMessage(String message) {
		messageTextView.setText(message);
	}

	/**
	 * 设置dialog标题图片是否显现
	 * 
	 * */
	public void setDialogTitleImageVisibility(boolean visibility) {
		titleImageView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置checkbox是否选中,并不保存选中状态
	 * 
	 * */
	public void setDialogCheckBoxChecked(boolean checked) {
		checkbox.setChecked(checked);
	}

	/**
	 * 设置checkbox是否选中,同时并保存选中状态
	 * 
	 * */
	public void setDialogCheckBoxChecked(boolean checked, String saveName) {
		setDialogCheckBoxChecked(checked);
		// Same file name as the reader below, so a value saved here under saveName is what
		// initDialogCheckBoxChecked finds later.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"dialog", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(saveName, checked);
		// commit writes synchronously, and its success result is ignored.
		editor.commit();
	}
	
	/**
	 * 根据保存的状态设置checkbox是否选中
	 * 
	 * */
	public void initDialogCheckBoxChecked(String saveName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"dialog", Context.MODE_PRIVATE);
		// A missing key yields checkboxDefault; e.g. a first show after setCheckBoxDefault(true)
		// appears checked.
		boolean checked = sharedPreferences.getBoolean(saveName, checkboxDefault);
		setDialogCheckBoxChecked(checked);
	}
	
	public void setCheckBoxDefault(boolean checkboxDefault){
		this.checkboxDefault = checkboxDefault;
	}

	/**
	 * 设置checkbox说明文字
	 * 
	 * */
	public void setDialogCheckBoxText(int resid) {
		checkboxTextView.setText(resid);
	}

	/**
	 * 设置左按钮文字
	 * 
	 * */
	public void setLeftBtnName(int resid) {
		leftBtnTextView.setText(resid);
	}

	/**
	 * 重写添加点击事件
	 * 
	 * */
	public void onClick(View v) {
		// Matches the clicked view's id; the button row is the only view registered here, so every
		// other id falls through to default.
		switch (v.getId()) {
		case R.id.dialog_left_btn_linearlayout:
			leftBtnClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 左按钮点击事件
	 * 
	 * */
	public abstract void leftBtnClick();

	/**
	 * 获取checkbox
	 * 
	 * */
	public CheckBox getCheckbox() {
		return checkbox;
	}
}
