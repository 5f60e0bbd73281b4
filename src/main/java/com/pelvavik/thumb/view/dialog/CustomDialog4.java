/*
 * Shows a titleless list dialog built from a caller-supplied string array. A subclass handles item
 * clicks through clickDialogItem. Each row click is passed on together with the same array, so the
 * subclass can map the position to its entry.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;

public abstract class CustomDialog4 extends Dialog implements AdapterView.OnItemClickListener {
	
	private TextView titleTextView ;
	/**
	 * The array given at construction is kept by reference and handed to every clickDialogItem
	 * call.
	 */
	private String[] key;

	public CustomDialog4(Context context, String[] key) {
		super(context);
		init(context,key);
	}
	
	public CustomDialog4(Context context, int theme,int resId,String[] key) {
		super(context, theme);
		init(context,key);
	}
	
	public CustomDialog4(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener,int resId,String[] key) {
		super(context, cancelable, cancelListener);
		init(context,key);
	}

	private void init(Context context,String[] key){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog4);
		// The context must be an Activity, or this cast throws.
		WindowManager m =((Activity)context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
	    p.height = WindowManager.LayoutParams.WRAP_CONTENT;                   
	    // 95% of the display width; e.g. 1080 gives 1026.
	    p.width = (int) (d.getWidth() * 0.95); 
	    getWindow().setAttributes(p);
	    getWindow().setBackgroundDrawableResource(R.drawable.round_border);
	    
	    this.key = key;
	    
	    titleTextView = (TextView)findViewById(R.id.dialog_title);
	    ListView lv = (ListView)findViewById(R.id.dialog_listview);
	    // The list shows the same array that is stored in key, so a clicked position indexes key
	    // directly.
	    lv.setAdapter(new DialogAdapter(context,key));
	    
	    lv.setOnItemClickListener(this);
	}
	
	public void setDialogTitle(int resid) {
		titleTextView.setText(resid);
	}
	
	public void setDialogTitle(String title) {
		titleTextView.setText(title);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Forwards every row click unchanged, adding the key array.
		clickDialogItem(parent, view, position, id, key);
	}
	
	public abstract void clickDialogItem(AdapterView<?> parent, View view, int position,
			long id,String[] key);
}
