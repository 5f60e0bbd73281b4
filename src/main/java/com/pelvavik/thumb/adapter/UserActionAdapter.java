/*
 * Renders UserActionItem entries as rows with an icon, a title, a key code, a time and a button.
 * Pressing the button hands the row's item to the Handler given to the constructor through
 * HandlerUtils.sendMsg. setmList appends to the internal list rather than replacing it. getCount,
 * getItem and getView all index that list by position. Images load through one ImageDownloader per
 * adapter.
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
import com.pelvavik.thumb.beans.user.UserActionItem;
import com.pelvavik.thumb.network.ImageDownloader;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

/**
 * @file UserActionAdapter.java
 * @brief 动态适配器
 * 
 */
public class UserActionAdapter extends BaseAdapter {
	private static final String TAG = "UserActionAdapter";
	private Activity mActivity;
	private ArrayList<UserActionItem> mList;
	private ImageDownloader mImageDownloader;
	private Handler handler;

	static class ViewHolder {
		ImageView imageView_icon; 
		TextView title;   
		TextView context;   
		TextView time;  
		Button mButton; 
	}

	public UserActionAdapter(Activity activity, Handler handler){
		this.handler = handler;
		mActivity = activity;
		mImageDownloader = new ImageDownloader(activity);	
		mList = new ArrayList<UserActionItem>();
	}  

	public ArrayList<UserActionItem> getmList() {
		return mList;
	}

	/**
	 * Despite its setter name, this appends the given items. Null or empty input is ignored, and
	 * no refresh is triggered, so the caller must notify the list view.
	 */
	public void setmList(ArrayList<UserActionItem> mList) {
		if (null == mList || mList.isEmpty()) {
			return;
		}
		
		this.mList.addAll(mList);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserActionAdapter.ViewHolder holder;    
		// Child views are looked up only when a row is first inflated; recycled rows read the
		// cached ViewHolder from the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mActivity);  
			convertView = inflater.inflate(R.layout.view_useraction_item, null);   

			holder = new UserActionAdapter.ViewHolder();  

			holder.imageView_icon = (ImageView) convertView.findViewById(R.id.useraction_icon); 
			holder.title = (TextView) convertView.findViewById(R.id.useraction_title);	
			holder.context = (TextView) convertView.findViewById(R.id.useraction_context);	
			holder.time = (TextView) convertView.findViewById(R.id.useraction_time);
			holder.mButton = (Button) convertView.findViewById(R.id.useraction_btn);
			convertView.setTag(holder);     
		} else { 
			holder = (UserActionAdapter.ViewHolder) convertView.getTag();  
		}      
		// The item is final so the click listener created below can capture it.
		final UserActionItem item = mList.get(position);
		//设置图片
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(item.getLitpic())) {                                                
			// The icon loads only when storage reports mounted and litpic is non-empty.
			mImageDownloader.download(item.getLitpic(), item.getTitle(), holder.imageView_icon);    
		} 
		//设置标题     
		holder.title.setText(item.getTitle());  
		//号码
		holder.context.setText(mActivity.getString(R.string.sendnumdetail_key_number)+item.getKeycode());
		//时间
		String str = item.getTime();
		// time must be a decimal long string, or Long.parseLong throws. The label prefix here is a
		// literal, not a string resource.
		holder.time.setText("时间 :"+MyTextUtils.getDateString(Long.parseLong(str)));
		//按钮点击时把该项发给handler
		holder.mButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new listener is attached on every bind because row views are recycled. A
				// listener kept from inflation would send the item that first used the view, not
				// the one shown now. The message uses code 28754 with the item as its payload.
				HandlerUtils.sendMsg(handler, 28754, item);  
			}	
		});    

		return convertView;     
	}  
}
