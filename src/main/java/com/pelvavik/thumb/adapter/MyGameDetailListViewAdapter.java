/*
 * Lists news items on a game detail view. Each row shows a title and an update line made from the
 * mygame_detail_update label plus the formatted pubdate. setmList swaps in the caller's list but
 * ignores null or empty input, so an empty refresh keeps the previous rows. Rows reuse their views
 * through the ViewHolder tag.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.mygame.MyGameDetailRnewsItem;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.util.ArrayList;

/**  
 * @Package com.pelvavik.thumb.adapter   
 * @Description: 游戏详情的新闻列表适配器
 */
public class MyGameDetailListViewAdapter extends BaseAdapter {
	
	private static final String TAG = "MyGameDetailListViewAdapter";
	private Activity mActivity;
	private ArrayList<MyGameDetailRnewsItem> mList;
	
	public MyGameDetailListViewAdapter(Activity activity) {
		mActivity = activity;
		mList = new ArrayList<MyGameDetailRnewsItem>();
	}

	public ArrayList<MyGameDetailRnewsItem> getmList() {
		return mList;
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to it are
	 * visible here.
	 */
	public void setmList(ArrayList<MyGameDetailRnewsItem> mList) {
		if (mList != null && !mList.isEmpty()) {
			this.mList = mList;
		}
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
					R.layout.view_mygamedetail_rnews_item, null);
			
			holder = new ViewHolder();
	        holder.textView_title = (TextView)convertView.findViewById(R.id.detail_rnews_title);
	        holder.textView_time = (TextView)convertView.findViewById(R.id.detail_rnews_time);
	        
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyGameDetailRnewsItem rnewsItem = mList.get(position);
		// Prefer the short title, fall back to the full title.
		if (!MyTextUtils.isEmpty(rnewsItem.getShorttitle())) {
			holder.textView_title.setText(rnewsItem.getShorttitle());
		} else {
			holder.textView_title.setText(rnewsItem.getTitle());
		}
		// pubdate must be a numeric string. A null or non-numeric value makes Long.parseLong throw
		// NumberFormatException, which is not caught here.
		String temp = rnewsItem.getPubdate();
		// The label string comes first and the formatted date is appended directly after it.
		holder.textView_time.setText(mActivity.getString(R.string.mygame_detail_update)
				+ MyTextUtils.getDateString(Long
						.parseLong(temp)));
	
		return convertView;
	}
	
	/**
	 * Caches the title and time views so reused rows skip findViewById.
	 */
	static class ViewHolder{
        TextView textView_title;
		TextView textView_time;	
    }
}
