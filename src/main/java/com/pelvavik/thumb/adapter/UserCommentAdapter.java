/*
 * Presents UserCommentItem entries as text-only rows with the comment, the article title and the
 * time. setCommentList appends to the internal list, which getCount, getItem and getView index by
 * position. It does not refresh the list view, so callers must notify after adding. Rows are
 * inflated once, and _findView caches their three TextViews in a ViewHolder tag.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.user.UserCommentItem;
import com.pelvavik.thumb.network.ImageDownloader;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.util.ArrayList;

/**
 *@file UserCommentAdapter.java
 *@brief 评论适配器
 */
public class UserCommentAdapter extends BaseAdapter {
	private static final String TAG = "UserCommentAdapter";
	private ArrayList<UserCommentItem> listcontent;
	private Activity mActivity;
	private ImageDownloader imageDownloader;

	static class ViewHolder {   
		TextView comment;	
		TextView title;	
		TextView time;	
	} 

	public UserCommentAdapter(Activity activity){
		mActivity = activity;
		listcontent = new ArrayList<UserCommentItem>();
		imageDownloader = new ImageDownloader(mActivity);
	}

	/**
	 * Null or empty input only logs a warning and leaves the list unchanged.
	 */
	public void setCommentList(ArrayList<UserCommentItem> items) {
		if (null == items || items.isEmpty()) {
			LogHelper.w(TAG, "setCommentList, items is null.");
			return;
		}
		
		listcontent.addAll(items);
	}    

	@Override
	public int getCount() {
		return listcontent.size();
	}    

	@Override    
	public Object getItem(int position) {
		// Returns the UserCommentItem at position.
		return listcontent.get(position);
	}

	@Override
	public long getItemId(int position) {    
		return position;
	}          

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;    
		// A recycled row reuses the cached holder, so _findView runs once per inflated view.
		if (convertView == null) {   
			LayoutInflater inflater = LayoutInflater.from(mActivity);  
			convertView = inflater.inflate(R.layout.view_usercomment_item, null);   

			holder = new ViewHolder();     
			_findView(holder, convertView);
			convertView.setTag(holder);     
		} else { 
			holder = (ViewHolder) convertView.getTag();  
		}  	  
		  
		final UserCommentItem item = listcontent.get(position);
		if (null == item) {
			LogHelper.w(TAG, "getView, item is null.");
			convertView = null; 
			return convertView;
		}
		
		// The comment line is the resource label, a colon, then the message text.
		holder.comment.setText(mActivity.getString(R.string.common_comment)+":"+item.getMsg());
		holder.title.setText(item.getArctitle());
		// dtime must be a decimal long string, or Long.parseLong throws out of getView. The time
		// label is joined to the formatted date with no separator.
		holder.time.setText(
				mActivity.getString(R.string.common_time)
				+MyTextUtils.getDateString(Long.parseLong(
				item.getDtime()
				)
				)              );		
		
		return convertView;     
	}  
	
	
	private void _findView(ViewHolder holder, View view) {
		holder.comment = (TextView) view.findViewById(R.id.game_comment);	
		holder.title = (TextView) view.findViewById(R.id.game_comment_title);	
		holder.time = (TextView) view.findViewById(R.id.game_time);	
	}
}
