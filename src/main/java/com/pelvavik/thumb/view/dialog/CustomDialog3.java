/*
 * Builds a titleless dialog with a text input, two checkboxes that act as a pair of radio choices,
 * and two buttons whose actions a subclass supplies. Checkbox clicks and setDefaultCheckBox record
 * the chosen index in one shared Dialog3Holder. Button clicks copy the current input text into
 * that holder and pass it to leftBtnClick or rightBtnClick. The same holder object is reused
 * across every click.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;

/**
 * 含输入框、两个checkBox和两个按钮的对话框
 * 
 * */
public abstract class CustomDialog3 extends Dialog implements View.OnClickListener {
	private TextView titleTextView, messageTextView, checkbox1TextView,
			checkbox2TextView;
	private CheckBox checkbox1, checkbox2;
	private LinearLayout leftBtnLinearlayout, rightBtnLinearlayout;
	private TextView leftBtnTextView, rightBtnTextView;
	private EditText messageEditText;
	
	/**
	 * One instance for the dialog's whole life, so a callback that keeps the reference sees later
	 * clicks change its fields.
	 */
	private Dialog3Holder holder = new Dialog3Holder();

	public CustomDialog3(Context context) {
		super(context);
		init(context);
	}

	public CustomDialog3(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public CustomDialog3(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog3);
		// Needs an Activity context, or the cast throws ClassCastException.
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 95% of the display width only, e.g. 720 gives 684.
		p.width = (int) (d.getWidth() * 0.95);
		getWindow().setAttributes(p);
		getWindow().setBackgroundDrawableResource(R.drawable.round_border);

		titleTextView = (TextView) findViewById(R.id.dialog_title);
		messageTextView = (TextView) findViewById(R.id.dialog_input_message_textview);
		messageEditText = (EditText) findViewById(R.id.dialog_input_message_edittext);
		checkbox1 = (CheckBox) findViewById(R.id.dialog_checkbox1);
		checkbox1TextView = (TextView) findViewById(R.id.dialog_checkbox1_message_textview);
		checkbox2 = (CheckBox) findViewById(R.id.dialog_checkbox2);
		checkbox2TextView = (TextView) findViewById(R.id.dialog_checkbox2_message_textview);
		leftBtnLinearlayout = (LinearLayout) findViewById(R.id.dialog_left_btn_linearlayout);
		leftBtnTextView = (TextView) findViewById(R.id.dialog_left_btn_textview);
		rightBtnLinearlayout = (LinearLayout) findViewById(R.id.dialog_right_btn_linearlayout);
		rightBtnTextView = (TextView) findViewById(R.id.dialog_right_btn_textview);

		leftBtnLinearlayout.setOnClickListener(this);
		rightBtnLinearlayout.setOnClickListener(this);
		// Both checkboxes go through onClick so that selecting one clears the other.
		checkbox1.setOnClickListener(this);
		checkbox2.setOnClickListener(this);
	}

	/**
	 * 设置标题文字
	 * */
	public void setDialogTitle(int resid) {
		titleTextView.setText(resid);
	}

	/**
	 * 设置信息文字
	 * */
	public void setDialogMessageText(int resid) {
		messageTextView.setText(resid);
	}

	/**
	 * 设置左checkBox文字
	 * */
	public void setLeftCheckBoxText(int resid) {
		checkbox1TextView.setText(resid);
	}

	/**
	 * 设置右checkBox文字
	 * */
	public void setRightCheckBoxText(int resid) {
		checkbox2TextView.setText(resid);
	}

	/**
	 * 设置左按钮文字
	 * */
	public void setLeftBtnName(int resid) {
		leftBtnTextView.setText(resid);
	}

	/**
	 * 设置右按钮文字
	 * */
	public void setRightBtnName(int resid) {
		rightBtnTextView.setText(resid);
	}

	/**
	 * 设置默认checkBox选中
	 * */
	public void setDefaultCheckBox(int pos) {
		// Any value other than 0 picks the second box; e.g. pos 5 sets checkPos to 1.
		if (pos == 0) {
			checkbox1.setChecked(true);
			checkbox2.setChecked(false);
			holder.checkPos = 0 ;
		} else {
			checkbox1.setChecked(false);
			checkbox2.setChecked(true);
			holder.checkPos = 1 ;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_left_btn_linearlayout:
			// The text is read at click time, so the holder carries what the field shows now.
			holder.inPut = messageEditText.getText().toString();
			leftBtnClick(holder);
			break;
		case R.id.dialog_right_btn_linearlayout:
			holder.inPut = messageEditText.getText().toString();
			rightBtnClick(holder);
			break;
		case R.id.dialog_checkbox1:
			// CheckBox toggles itself before this listener runs, so clicking an already checked
			// box would clear it; forcing true keeps exactly one box selected.
			checkbox1.setChecked(true);
			checkbox2.setChecked(false);
			holder.checkPos = 0 ;
			break;
		case R.id.dialog_checkbox2:
			checkbox1.setChecked(false);
			checkbox2.setChecked(true);
			holder.checkPos = 1 ;
			break;
		default:
			break;
		}
	}

	/**
	 * 左按钮回调事件
	 * */
	public abstract void leftBtnClick(Dialog3Holder holder);
	
	/**
	 * 右按钮回调事件
	 * */
	public abstract void rightBtnClick(Dialog3Holder holder);
	
	/**
	 * checkPos starts at 0 and inPut starts null until a button is clicked.
	 */
	public static class Dialog3Holder{
		/**
		 * 输入框输入
		 * */
		public String inPut ;
		/**
		 * 选中一个checkBox
		 * */
		public int checkPos ;
	}
}
