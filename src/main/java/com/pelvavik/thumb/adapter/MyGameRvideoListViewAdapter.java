/*
 * Shows MyGameDetailRvideoItem entries, one view_mygamedetail_rnews_item row each, with the title
 * and an update label built from the item's publish time; rows are recycled through a ViewHolder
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
import com.pelvavik.thumb.beans.mygame.MyGameDetailRvideoItem;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.util.ArrayList;

public class MyGameRvideoListViewAdapter extends BaseAdapter {
	private ArrayList<MyGameDetailRvideoItem> rList;
	private Activity mActivity;
	private static final String TAG = "MyGameRvideoListViewAdapter";
	public MyGameRvideoListViewAdapter(Activity activity) {
		this.mActivity = activity;
		this.rList = new ArrayList<MyGameDetailRvideoItem>();
	}

	public ArrayList<MyGameDetailRvideoItem> getrList() {
		return rList;
	}

	/**
	 * Null or empty input is ignored and the current list stays; otherwise the given list is used
	 * by reference.
	 */
	public void setrList(ArrayList<MyGameDetailRvideoItem> rList) {
		if(rList == null || rList.isEmpty()) {
			return;
		}
		this.rList = rList;
	}

	@Override
	public int getCount() {
		return rList.size();
	}

	@Override
	public Object getItem(int position) {
		return rList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Lookups happen once per inflated row; recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_mygamedetail_rnews_item, null);
			holder = new ViewHolder();
			holder.textView_title = (TextView) convertView.findViewById(R.id.detail_rnews_title);
			holder.textView_time = (TextView) convertView.findViewById(R.id.detail_rnews_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyGameDetailRvideoItem myGameRvideo = rList.get(position);
		holder.textView_title.setText(myGameRvideo.getTitle());
		// Pubdate must be a numeric string, since Long.parseLong throws otherwise; the text is the
		// mygame_detail_update string followed by the date MyTextUtils.getDateString makes from
		// that number.
		String pubDate = myGameRvideo.getPubdate();
		holder.textView_time.setText(mActivity.getString(R.string.mygame_detail_update)+MyTextUtils.getDateString(Long.parseLong(pubDate)));
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView textView_title;
		TextView textView_time;
	}
}
