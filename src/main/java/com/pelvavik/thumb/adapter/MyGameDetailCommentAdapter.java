/*
 * Lists the comments on a game detail view, showing each MyGameDetailCommentItem's username,
 * message and a time string from MyTextUtils.getTimeString. setmList appends to the current list,
 * while setCommentsList swaps in the caller's list. Rows reuse their views through the ViewHolder
 * tag.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.mygame.MyGameDetailCommentItem;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.util.ArrayList;

/**  
 * @Package com.pelvavik.thumb.adapter 
 * @Description: 游戏详情的评论适配器
 */
public class MyGameDetailCommentAdapter extends BaseAdapter {
	
	private static final String TAG = "MyGameDetailCommentAdapter";
	private Activity mActivity;
	private ArrayList<MyGameDetailCommentItem> mList;
	
	public MyGameDetailCommentAdapter(Activity activity) {
		mActivity = activity;		
		mList = new ArrayList<MyGameDetailCommentItem>();
	}
	
	public ArrayList<MyGameDetailCommentItem> getmList() {
		return mList;
	}

	/**
	 * Appends without a null check, so passing null makes ArrayList.addAll throw
	 * NullPointerException.
	 */
	public void setmList(ArrayList<MyGameDetailCommentItem> mList) {
		this.mList.addAll(mList);
	}

	/**
	 * Stores the caller's list reference as is, including null, after which getCount would throw
	 * NullPointerException.
	 */
	public void setCommentsList(ArrayList<MyGameDetailCommentItem> mList){
		this.mList = mList;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_mygamedetail_comment_item, null);
			
			holder = new ViewHolder();
	        holder.textView_name = (TextView)convertView.findViewById(R.id.detail_comment_name);
	        holder.textView_context = (TextView)convertView.findViewById(R.id.detail_comment_content);
	        holder.textView_time = (TextView)convertView.findViewById(R.id.detail_comment_time);
	        
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// There is no null check on the element, so a null entry fails at the first setText below.
		MyGameDetailCommentItem detailCommentItem = mList.get(position);
		holder.textView_name.setText(detailCommentItem.getUsername());
		holder.textView_context.setText(detailCommentItem.getMsg());
		holder.textView_time.setText(MyTextUtils
				.getTimeString(detailCommentItem.getDtime()));
	
		return convertView;
	}
	
	static class ViewHolder{
        TextView textView_name;
		TextView textView_context;	
		TextView textView_time;
    }
}
