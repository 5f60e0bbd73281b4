/*
 * Builds a titleless two-button dialog from the custom_dialog1 layout with a title, an optional
 * title image, a message and an optional checkbox row. A subclass decides what each button does by
 * implementing leftBtnClick and rightBtnClick. Every constructor calls init, which sizes the
 * window, finds the views and registers both button rows with onClick. The checkbox can be saved
 * to and restored from the private "dialog" preferences file under a caller-chosen name. Call
 * setCheckBoxDefault before initDialogCheckBoxChecked if an unsaved name should read as checked.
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
 * 自定义dialog,含checkbox,和两个按钮
 *
 * */
public abstract class CustomDialog1 extends Dialog implements View.OnClickListener {

	private TextView titleTextView, messageTextView, checkboxTextView,
			leftBtnTextView, rightBtnTextView;
	private LinearLayout checkboxLinearlayout, leftBtnLinearlayout,
			rightBtnLinearlayout;
	private CheckBox checkbox;
	private ImageView titleImageView;
	/**
	 * Held only for opening the "dialog" preferences file in the checkbox save and restore
	 * methods.
	 */
	private Context context;
	
	/**
	 * Used as the getBoolean fallback; starts false.
	 */
	private boolean checkboxDefault;
	
	public CustomDialog1(Context context) {
		super(context);
		init(context);
	}

	public CustomDialog1(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public CustomDialog1(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		// Has to precede setContentView, since feature requests are refused once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog1);
		// Requires an Activity context, since any other Context type makes this cast throw.
		WindowManager m =((Activity)context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Takes the smaller of width and height so landscape does not make the dialog too wide;
		// e.g. 1920 by 1080 gives 1080 * 0.95 = 1026 pixels.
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

		rightBtnLinearlayout = (LinearLayout) findViewById(R.id.dialog_right_btn_linearlayout);
		rightBtnTextView = (TextView) findViewById(R.id.dialog_right_btn_textview);

		leftBtnLinearlayout.setOnClickListener(this);
		// Both button rows share this listener, and onClick tells them apart by view id.
		rightBtnLinearlayout.setOnClickListener(this);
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
		// Opens the same "dialog" file that CustomDialog0 uses, so one saveName used by both
		// classes refers to a single stored value.
		SharedPreferences sharedPreferences = context.getSharedPreferences("dialog", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(saveName, checked);
		// commit blocks until the value is written, and its boolean result is not checked.
		editor.commit();
	}
	
	/**
	 * 根据保存的状态设置checkbox是否选中
	 * 
	 * */
	public void initDialogCheckBoxChecked(String saveName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("dialog", Context.MODE_PRIVATE);
		// If saveName has never been stored, the result is checkboxDefault, so call order decides
		// what an unsaved name shows.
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
	 * 设置右按钮文字
	 * 
	 * */
	public void setRightBtnName(int resid) {
		rightBtnTextView.setText(resid);
	}

	/**
	 * 重写添加点击事件
	 * 
	 * */
	public void onClick(View v) {
		// Left and right rows each map to their own abstract callback, and any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.dialog_left_btn_linearlayout:
			leftBtnClick();
			break;
		case R.id.dialog_right_btn_linearlayout:
			rightBtnClick();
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
	 * 右按钮点击事件
	 * 
	 * */
	public abstract void rightBtnClick();

	/**
	 * 获取checkbox
	 * 
	 * */
	public CheckBox getCheckbox() {
		return checkbox;
	}
}
