/*
 * Binds TabSendnumItem entries to list rows with an icon, two titles, a start time, up to three
 * optional action buttons and a claim button whose look follows the item's claim state.
 * setList_Sendnum adopts the caller's list and addList_Sendnum appends to the current one.
 * getItemByAid searches the same list by id. None of these methods calls notifyDataSetChanged, so
 * the owning screen must refresh the list view itself. Icons load through an ImageDownloader
 * created in the constructor.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.TabSendnumItem;
import com.pelvavik.thumb.network.ImageDownloader;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

/**
 * @file TabSendnumAdapter.java
 * @brief 有礼适配器
 * 
 */
public class TabSendnumAdapter extends BaseAdapter { 
	private static final String TAG = "TabSendnumAdapter";
	private Activity mActivity;
	private ArrayList<TabSendnumItem> list_Sendnum;
	private Handler mHandler;
	private ImageDownloader mImageDownloader;

	static class ViewHolder {
		ImageView icon; 
		TextView title;   
		TextView title2;   
		TextView time;  
		Button button;     
		Button reserve;   
		Button tao;   
		Button get; 
	} 

	public TabSendnumAdapter(Activity activity, Handler handler){
		mActivity = activity;
		mImageDownloader = new ImageDownloader(activity);	
		list_Sendnum = new ArrayList<TabSendnumItem>();
		mHandler = handler;
	}


	public ArrayList<TabSendnumItem> getList_Sendnum() {
		return list_Sendnum;
	}
	
	/**
	 * A linear scan that returns the first item whose getId() equals aid. It returns null when aid
	 * is empty or nothing matches. Because aid is the receiver of equals, items with a null id are
	 * skipped without error.
	 */
	public TabSendnumItem getItemByAid(String aid) {
		if (MyTextUtils.isEmpty(aid)) {
			return null;
		}
		
		for(TabSendnumItem item : list_Sendnum) {
			if (aid.equals(item.getId())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Adopts the caller's list without copying, so a later addList_Sendnum appends into the
	 * caller's object. Null or empty input only logs a warning and keeps the current list.
	 */
	public void setList_Sendnum(ArrayList<TabSendnumItem> list_Sendnum) {
		if (null == list_Sendnum || list_Sendnum.isEmpty()) {
			LogHelper.w(TAG,"setList_Sendnum, list_Sendnum is null.");
			return;
		}
		
		this.list_Sendnum = list_Sendnum;
	}
	

	public void addList_Sendnum(ArrayList<TabSendnumItem> list_Sendnum) {
		if (null == list_Sendnum || list_Sendnum.isEmpty()) {
			return;
		}
		
		this.list_Sendnum.addAll(list_Sendnum);
	}
	
	@Override
	public int getCount() {
		return list_Sendnum.size();  
	}   

	@Override
	public Object getItem(int position) {
		return list_Sendnum.get(position-1);   
	}         

	@Override
	public long getItemId(int position) {
		return position; 
	}  

	@Override      
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;    
		// Inflates and caches the eight child views only for a fresh row; a recycled row reuses
		// the ViewHolder from its tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mActivity);  
			convertView = inflater.inflate(R.layout.view_tab_sendnum_item, null);   

			holder = new ViewHolder();  

			holder.icon = (ImageView) convertView.findViewById(R.id.sendnum_icon); 
			holder.title = (TextView) convertView.findViewById(R.id.sendnum_title);	
			holder.title2 = (TextView) convertView.findViewById(R.id.sendnum_title2);	
			holder.button = (Button) convertView.findViewById(R.id.sendnum_lingqu);
			holder.time = (TextView) convertView.findViewById(R.id.sendnum_time);	
			holder.get = (Button) convertView.findViewById(R.id.sendnum_get); 
			holder.tao = (Button) convertView.findViewById(R.id.sendnum_taonum);
			holder.reserve = (Button) convertView.findViewById(R.id.sendnum_reserve);
			convertView.setTag(holder);   
		} else {
			holder = (ViewHolder) convertView.getTag();  
		} 		 
		TabSendnumItem item = list_Sendnum.get(position);
		
		//设置图片
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(item.getLitpic())) {                                          
			// The download runs only when storage reports mounted and litpic is non-empty.
			mImageDownloader.download(item.getLitpic(), item.getTitle(), holder.icon);
		}                                                        
		holder.title.setText(item.getTitle());
		holder.title2.setText(item.getTitle2());
		//设置时间
		String startStr = item.getStarttime();
		// Only the start time is displayed. starttime must be a decimal long string, or
		// Long.parseLong throws out of getView.
		String endStr = item.getEndtime();
		holder.time.setText(mActivity.getString(R.string.sendnum_starttime)+
				MyTextUtils.getDateString(Long.parseLong(startStr)));
		//取号,淘号,预约按钮的显示
		holder.get.setVisibility(item.isP1() ? View.VISIBLE : View.GONE);
		// Each of the three buttons is set to VISIBLE or GONE on every bind, so a recycled row
		// never keeps a previous item's state. GONE also frees the button's space in the layout.
		holder.tao.setVisibility(item.isP2() ? View.VISIBLE : View.GONE);
		holder.reserve.setVisibility(item.isP3() ? View.VISIBLE : View.GONE);
		//领取礼包按钮
		switch(item.getIsget()){
		// isget sets both the background and the label: 0 uses the "no" drawable, while 1 and 2
		// share the "yes" drawable with different texts. Any other value matches no case and
		// leaves the button as it was.
		case 0:
			holder.button.setBackgroundResource(R.drawable.sendnum_btn_get_no);
			holder.button.setText(mActivity.getString(R.string.sendnum_get0));
			break;
		case 1:
			holder.button.setBackgroundResource(R.drawable.sendnum_btn_get_yes);
			holder.button.setText(mActivity.getString(R.string.sendnum_get1));
			break;
		case 2:
			holder.button.setBackgroundResource(R.drawable.sendnum_btn_get_yes);
			holder.button.setText(mActivity.getString(R.string.sendnum_get2));
			break;
		}
		
		return convertView;   
	} 

}
