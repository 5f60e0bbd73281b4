/*
 * Shows a titleless single-choice list whose entries come from a string-array resource, with one
 * row marked as selected. A click on a row stores the new position in the adapter, redraws the
 * list and, if a listener is set, reports the dialog and position to it. The dialog does not close
 * itself, so the listener can dismiss it through the dialog it receives.
 */
package com.pelvavik.thumb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.CustomDialog2Adapter;

/**
 * 单选列表对话框
 *
 * */
public class CustomDialog2 extends Dialog implements AdapterView.OnItemClickListener{
	private TextView titleTextView;
	private CustomDialog2Adapter adapter;
	private OnItemSingleChoceSelected onItemSingleChoceSelected;
	
	/**
	 * resId names a string-array resource, and selectPosition is the index the adapter first marks
	 * as chosen.
	 */
	public CustomDialog2(Context context,int resId,int selectPosition) {
		super(context);
		init(context,resId,selectPosition);
	}
	
	public CustomDialog2(Context context, int theme,int resId,int selectPosition) {
		super(context, theme);
		init(context,resId,selectPosition);
	}
	
	private void init(Context context,int resId,int selectPosition){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog2);
		// The context must be an Activity for this cast to succeed.
		WindowManager manager =((Activity)context).getWindowManager();
		Display d = manager.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;                   
        // Unlike the checkbox dialogs, this uses only the display width; e.g. 1920 wide in
        // landscape gives 1824.
        p.width = (int) (d.getWidth() * 0.95); 
        getWindow().setAttributes(p);
        getWindow().setBackgroundDrawableResource(R.drawable.round_border);
        
        // A resId that is not a string array makes getStringArray throw
        // Resources.NotFoundException.
        String[] names = context.getResources().getStringArray(resId);
        
        titleTextView = (TextView)findViewById(R.id.dialog_title);
        ListView listView = (ListView)findViewById(R.id.custom_dialog2_listview);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(this);
        adapter = new CustomDialog2Adapter(context, names, selectPosition);
        listView.setAdapter(adapter);
	}
	
	/**
	 * 设置dialog标题文字
	 * 
	 * */
	public void setDialogTitle(int resid) {
		titleTextView.setText(resid);
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position is stored first and notifyDataSetChanged follows, so the redraw shows the
		// new choice.
		adapter.setSelectPosition(position);
		adapter.notifyDataSetChanged();
		// The listener is optional; without one, a click only moves the highlight.
		if(onItemSingleChoceSelected!=null){
			onItemSingleChoceSelected.onItemSingleChoceSelected(this, position);
		}
	}
	
	/**
	 * 自定义item点击事件监听
	 * 
	 * */
	public void setMyOnItemClickListener(OnItemSingleChoceSelected onItemSingleChoceSelected){
		this.onItemSingleChoceSelected = onItemSingleChoceSelected;
	}
	
	/**
	 * 自定义item点击事件监听
	 * 
	 * */
	public interface OnItemSingleChoceSelected{
		public void onItemSingleChoceSelected(Dialog dialog,int position);
	}
}
