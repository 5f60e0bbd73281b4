/*
 * Shows game project items as rows with a wide image and a title. Callers append or replace the
 * backing list, and null or empty input only logs a warning. getView reuses rows through a
 * ViewHolder tag and fetches each image through a downloader sized to the screen width and a fixed
 * height resource.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.gameproject.GameProjectListItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

public class HomeSpecialAdapter extends BaseAdapter {
	
	private static final String TAG = "TopicGameProjectAdapter";
	
	private MyImageDownloader mImageDownloader;
	/**
	 * Starts empty; addTopicGameList appends to it, setTopicGameList swaps it, and getView reads
	 * it by row index.
	 */
	private ArrayList<GameProjectListItem> topicGameList;

	private Activity mActivity;

	public HomeSpecialAdapter(Activity activity) {
		mActivity = activity;
		
		// 下载图片宽度用屏幕宽度
		int newWidth = DeviceUtils.getScreenWidth(mActivity);
		// The height comes from a dimension resource, cast down to whole pixels.
		int newHeight = (int)mActivity.getResources().getDimension(R.dimen.common_img_height);
		mImageDownloader = new MyImageDownloader(activity, newWidth, newHeight);
		
		topicGameList = new ArrayList<GameProjectListItem>();

	}

	
	
	/**
	 * Hands out the live list, so the caller's edits affect the rows.
	 */
	public ArrayList<GameProjectListItem> getTopicGameList() {
		return topicGameList;
	}



	/**
	 * A null or empty argument changes nothing and logs a warning under this adapter's tag.
	 */
	public void addTopicGameList(ArrayList<GameProjectListItem> topicGameList) {
		if (topicGameList != null && !topicGameList.isEmpty()) {
			this.topicGameList.addAll(topicGameList);
		} else {
			LogHelper.w(TAG, "setTopicGameList, topicGameList is null.");
		}
	}



	/**
	 * Keeps the caller's list object. Empty input cannot clear the rows; it only logs.
	 */
	public void setTopicGameList(ArrayList<GameProjectListItem> topicGameList) {
		if (topicGameList != null && !topicGameList.isEmpty()) {
			this.topicGameList = topicGameList;
		} else {
			LogHelper.w(TAG, "setTopicGameList, topicGameList is null.");
		}
	}



	@Override
	public int getCount() {
		return topicGameList.size();
	}

	@Override
	public Object getItem(int position) {		
		return topicGameList.get(position - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
			// The layout is inflated only for a new row; recycled rows reuse the cached holder
			// views.
			if (convertView == null) {
				
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_homespecial_item, null);
				
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.gametopic_item_icon);
				holder.textView = (TextView) convertView.findViewById(R.id.gametopic_item_title);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The position is used as a direct index into the list.
			GameProjectListItem item = topicGameList.get(position);
			
			// The image is fetched only when storage is mounted and the item has a non-empty image
			// URL.
			if (SDCardUtil.isMounted()) {
				if (!MyTextUtils.isEmpty(item.getLitpic())) {
					mImageDownloader.download(item.getLitpic(), item.getTitle(), holder.icon);
				}
			}
			
			holder.textView.setText(item.getTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView textView;
	}
}
