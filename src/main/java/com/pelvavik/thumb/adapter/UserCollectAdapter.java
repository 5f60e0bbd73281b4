/*
 * Lists UserCollectItem entries with a thumbnail, a title, a description and a cancel button.
 * Pressing cancel sends that row's item to the constructor's Handler with message code 5. The
 * adapter itself removes nothing, so the handler's owner must act on the message. setCollect
 * appends to a list created with the adapter, which getCount, getItem and getView index by
 * position. Child views are found once per inflated row by _findView and kept in a ViewHolder tag.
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
import com.pelvavik.thumb.beans.user.UserCollectItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

/**
 * @file UserCollectAdapter
 * @brief 收藏适配器
 * 
 */
public class UserCollectAdapter extends BaseAdapter {
	private static final String TAG = "UserCollectAdapter";
	private Activity mActivity;
	/**
	 * The list is created at declaration, so it exists before the constructor runs. No method
	 * replaces it; setCollect only adds to it.
	 */
	private ArrayList<UserCollectItem> listcollect = new ArrayList<UserCollectItem>();
	private Handler mHandler;
	private MyImageDownloader mImageDownloader;

	static class ViewHolder {
		ImageView thumnail; 
		TextView title;   
		TextView description;   
		Button cancel;  
	}

	public UserCollectAdapter(Activity activity, Handler handler){
		mActivity = activity;
		mHandler = handler;
		// Dimension values are float pixels, and the casts truncate them before they size the
		// downloader.
		int newWidth = (int)mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleUserCentreCollect_width);
		int newHeight = (int)mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleUserCentreCollect_height);
		mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);
		
	}  

	/**
	 * Null or empty input only logs a warning. Nothing here calls notifyDataSetChanged, so the
	 * caller must refresh after appending.
	 */
	public void setCollect(ArrayList<UserCollectItem> collects) {
		if (null == collects || collects.isEmpty()) {
			LogHelper.w(TAG, "setCollect, friends is null.");
			return;
		}

		listcollect.addAll(collects);
	}  

	public ArrayList<UserCollectItem> getCollect() {     
		return listcollect;
	}

	@Override
	public int getCount() {
		return listcollect.size();
	}

	@Override
	public Object getItem(int position) {
		return listcollect.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;    
		if (convertView == null) {   
			LayoutInflater inflater = LayoutInflater.from(mActivity);  
			convertView = inflater.inflate(R.layout.view_usercollect_item, null);   

			holder = new ViewHolder();   
			_findView(holder, convertView);
			    
			convertView.setTag(holder);     
		} else { 
			holder = (ViewHolder) convertView.getTag();  
		}    
			
		final UserCollectItem item = listcollect.get(position);
		if (null == item) {
			LogHelper.w(TAG, "getView, item is null.");
			convertView = null;
			return convertView;
		}
		//删除收藏
		holder.cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The listener is replaced on each bind so a recycled row reports the item it
				// currently shows, captured through the final item.
				HandlerUtils.sendMsg(mHandler, 5, item); 
			}  
		});                
		holder.title.setText(item.getTitle());
		holder.description.setText(item.getDescription());
		//文章标题图片
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(item.getLitpic())) {
			// The thumbnail loads only when storage reports mounted and litpic is non-empty.
			mImageDownloader.download(item.getLitpic(), item.getTitle(), holder.thumnail);
		}

		return convertView;     
	}  
	
	/**
	 * Runs only for freshly inflated rows. Any id missing from view_usercollect_item leaves its
	 * holder field null, because findViewById returns null for unknown ids.
	 */
	private void _findView(ViewHolder holder, View view) {
		holder.title = (TextView) view.findViewById(R.id.title); 
		holder.thumnail = (ImageView) view.findViewById(R.id.collect_thumnail); 
		holder.description = (TextView) view.findViewById(R.id.description);	
		holder.cancel = (Button) view.findViewById(R.id.collect_cancel); 
	}
}
