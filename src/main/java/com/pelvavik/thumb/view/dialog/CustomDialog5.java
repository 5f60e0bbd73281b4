/*
 * Abstract two-button dialog with a title, an optional title image, an editable message field and
 * an optional checkbox; subclasses supply what the left and right buttons do. Every constructor
 * runs init, which inflates custom_dialog5, sizes the window and caches the views that the setters
 * then fill. The checkbox state can be saved to the "dialog" SharedPreferences file under a
 * caller-chosen key and later restored by initDialogCheckBoxChecked. That restore falls back to
 * checkboxDefault, so setCheckBoxDefault has to be called before it for the default to take
 * effect. Clicks on the two button layouts reach onClick, which forwards them to leftBtnClick or
 * rightBtnClick.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;

public abstract class CustomDialog5 extends Dialog implements View.OnClickListener {

	private Context context;

	private TextView titleTextView;

	private ImageView titleImageView;

	private EditText messageTextView;

	private LinearLayout checkboxLinearlayout;

	private TextView checkboxTextView;

	private CheckBox checkbox;

	private LinearLayout leftBtnLinearlayout;

	private TextView leftBtnTextView;

	private LinearLayout rightBtnLinearlayout;

	private TextView rightBtnTextView;

	/**
	 * Value initDialogCheckBoxChecked uses when nothing is stored under the key; it stays false
	 * until setCheckBoxDefault is called.
	 */
	private boolean checkboxDefault;

	/**
	 * Each constructor passes its arguments to the matching Dialog constructor and then runs init,
	 * so every view field is set once construction returns.
	 */
	public CustomDialog5(Context context) {
		super(context);
		this.init(context);
	}

	public CustomDialog5(Context context, int theme) {
		super(context, theme);
		this.init(context);
	}

	public CustomDialog5(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.init(context);
	}

	/**
	 * @Title: init
	 * @Description: 初始化对话框
	 * @return void 返回类型
	 */
	private void init(Context context) {
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.custom_dialog5);
		
		// The cast requires the context to be an Activity; any other Context type throws
		// ClassCastException here.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 95% of the shorter screen side, so the dialog fits in either orientation: on
        // 1080x1920 it is 1080*0.95 = 1026, and on 1920x1080 it is also 1026.
        params.width = (int) (display.getWidth()<display.getHeight()?display.getWidth()*0.95:display.getHeight()*0.95);

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(R.drawable.round_border);
		
		this.context = context;
		
		this.titleTextView = (TextView) this.findViewById(R.id.dialog_title);
		
		this.titleImageView = (ImageView) this.findViewById(R.id.dialog_title_image);
		
		// The message view is an EditText, so the user can type into it, and getDailogContent
		// reads that text back.
		this.messageTextView = (EditText) this.findViewById(R.id.dialog_message_title);
		
		this.checkboxLinearlayout = (LinearLayout) this.findViewById(R.id.dialog_checkbox_linearlayout);
		
		this.checkbox = (CheckBox) this.findViewById(R.id.dialog_checkbox);
		
		this.checkboxTextView = (TextView) this.findViewById(R.id.dialog_checkbox_textview);
		
		this.leftBtnLinearlayout = (LinearLayout) this.findViewById(R.id.dialog_left_btn_linearlayout);
		
		this.leftBtnTextView = (TextView) this.findViewById(R.id.dialog_left_btn_textview);
		
		this.rightBtnLinearlayout = (LinearLayout) this.findViewById(R.id.dialog_right_btn_linearlayout);
		
		this.rightBtnTextView = (TextView) this.findViewById(R.id.dialog_right_btn_textview);
		
		// Only the two button layouts get this listener; onClick tells them apart by their view
		// ids.
		this.leftBtnLinearlayout.setOnClickListener(this);
		
		this.rightBtnLinearlayout.setOnClickListener(this);
	}
	
	public String getDailogContent(){
		// Leading and trailing whitespace is trimmed, so a field holding only spaces yields an
		// empty string.
		return messageTextView.getText().toString().trim();
	}

	/**
	 * @param resId
	 *            - resource ID
	 * @Title: setDialogTitle
	 * @Description: 设置对话框标题
	 * @return void 返回类型
	 */
	public void setDialogTitle(int resId) {
		this.titleTextView.setText(resId);
	}
	
	/**
	 * @param resId
	 *            - resource ID
	 * @Title: setDialogTitleImage
	 * @Description: 设置对话框标题图片
	 * @return void 返回类型
	 */
	public void setDialogTitleImage(int resId) {
		this.titleImageView.setImageResource(resId);;
	}
	
	/** 
	 * @param visible	- visible
	 * @Title: setCheckBoxVisibility 
	 * @Description: checkbox显示
	 * @return 返回类型 
	 */
	public void setCheckBoxVisibility(boolean visible) {
		this.checkboxLinearlayout.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * @param resId
	 *            - resource ID
	 * @Title: setDialogMessage
	 * @Description: 设置对话框消息
	 * @return void 返回类型
	 */
	public void setDialogMessage(int resId) {
		this.messageTextView.setText(resId);
	}
	
	/**
	 * @param visible
	 *            - visible
	 * @Title: setDialogTitleImageVisibility
	 * @Description: 设置对话框标题图片是否显示
	 * @return void 返回类型
	 */
	public void setDialogTitleImageVisibility(boolean visible) {
		this.titleImageView.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	/**
	 * @param checked
	 *            - checked
	 * @Title: setDialogCheckBoxChecked
	 * @Description: 设置对话框checkbox选中
	 * @return void 返回类型
	 */
	public void setDialogCheckBoxChecked(boolean checked) {
		this.checkbox.setChecked(checked);
	}
	
	public void setDialogCheckBoxChecked(boolean checked,String saveName)
	{
		// The checkbox on screen is updated first, then the same value is stored so a later
		// initDialogCheckBoxChecked with the same saveName restores it.
		this.setDialogCheckBoxChecked(checked);
		
		// All instances share the "dialog" file, so saveName alone keeps one dialog's stored
		// choice apart from another's.
		SharedPreferences sp = context.getSharedPreferences("dialog",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();   
		editor.putBoolean(saveName, checked);   
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is ignored here.
		editor.commit();
	}
	
	public void initDialogCheckBoxChecked(String saveName)
	{
		SharedPreferences sp = context.getSharedPreferences("dialog",Context.MODE_PRIVATE);
		// Returns checkboxDefault when saveName has never been stored.
		boolean flag = sp.getBoolean(saveName, checkboxDefault);
		this.setDialogCheckBoxChecked(flag);
	}
	
	public void setCheckBoxDefault(boolean checkboxDefault)
	{
		this.checkboxDefault = checkboxDefault;
	}

	/**
	 * @param resId
	 *            - resId
	 * @Title: setDialogCheckBoxText
	 * @Description: 设置checkbox text
	 * @return void 返回类型
	 */
	public void setDialogCheckBoxText(int resId) {
		this.checkboxTextView.setText(resId);
	}

	/**
	 * @param resId
	 *            - resource ID
	 * @Title: setLeftBtnName
	 * @Description: 设置左按钮按钮名称
	 * @return void 返回类型
	 */
	public void setLeftBtnName(int resId) {
		this.leftBtnTextView.setText(resId);
	}

	/**
	 * @param resId
	 *            - resource ID
	 * @Title: setRightBtnName
	 * @Description: 设置右按钮名称
	 * @return void 返回类型
	 */
	public void setRightBtnName(int resId) {
		this.rightBtnTextView.setText(resId);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Clicks from any other view fall to the default branch and do nothing.
		switch (v.getId()) {
		case R.id.dialog_left_btn_linearlayout:
			this.leftBtnClick();
			break;
		case R.id.dialog_right_btn_linearlayout:
			this.rightBtnClick();
			break;
		default:
			break;
		}
	}

	/**
	 * @return the checkbox
	 */
	public CheckBox getCheckbox() {
		// Gives callers the checkbox itself, for example to read isChecked inside a button
		// callback.
		return checkbox;
	}

	/**
	 * 左按钮点击事件
	 */
	public abstract void leftBtnClick();
	
	/**
	 * 右按钮点击事件
	 */
	public abstract void rightBtnClick();
}
