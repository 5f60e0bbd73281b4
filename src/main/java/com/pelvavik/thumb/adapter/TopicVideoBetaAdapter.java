/*
 * Shows VideoBetaListItem entries as rows with a thumbnail, a title and an icon marking whether
 * the item can be downloaded. setVideoBetaLists only appends to the internal list, so repeated
 * calls build up pages. getCount, getItem and getView all read that list, and getView fetches each
 * entry through getItem. Thumbnails load through a MyImageDownloader sized from the screen width.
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
import com.pelvavik.thumb.beans.videobeta.VideoBetaListItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

/**
 *@file TopicVideoBetaAdapter.java
 *@brief 测试视频
 */
public class TopicVideoBetaAdapter extends BaseAdapter {
	private static final String TAG = "TopicVideoBetaAdapter";
	private Activity mActivity;
	private ArrayList<VideoBetaListItem> mBetaItems;
	private MyImageDownloader imageDownloader;

	static class ViewHolder {
		ImageView icon;
		ImageView downurl;
		TextView videoText;
	}

	public TopicVideoBetaAdapter(Activity activity) {
		mActivity = activity;
		mBetaItems = new ArrayList<VideoBetaListItem>();
		
		int screenWidth = DeviceUtils.getScreenWidth(mActivity);
		int halfwidth = screenWidth / 2;
		int height = ((int)mActivity.getResources().getDimension(R.dimen.common_img_height));
		
		// The downloader gets half the screen width as its width and 1.5 times that half as its
		// height. For a 1080 px screen that is 540 by 810, since 1.5 * 1080 / 2.0 = 810.0 is cast
		// to int.
		imageDownloader = new MyImageDownloader(activity, halfwidth, (int)(1.5 * screenWidth / 2.0));
	}

	/**
	 * Null or empty input only logs the value. The adapter does not refresh itself, so callers
	 * must call notifyDataSetChanged after adding.
	 */
	public void setVideoBetaLists(ArrayList<VideoBetaListItem> items) {
		if (null != items && !items.isEmpty()) {
			mBetaItems.addAll(items);
		} else {
			LogHelper.w(TAG, "setVideoBetaLists, items: " + items);
		}
	}

	public ArrayList<VideoBetaListItem> getVideBetaLists() {
		return mBetaItems;
	}

	@Override
	public int getCount() {
		// getCount and getItem both guard the empty case, returning 0 and null respectively.
		return (null != mBetaItems && !mBetaItems.isEmpty()) ? mBetaItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != mBetaItems && !mBetaItems.isEmpty()) ? mBetaItems.get(position) : null;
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
			convertView = inflater.inflate(R.layout.view_topic_videobeta_item,
					null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.videotest_item_icon);
			holder.videoText = (TextView) convertView
			.findViewById(R.id.video_text);
			holder.downurl = (ImageView)convertView.findViewById(R.id.downurl_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoBetaListItem item = (VideoBetaListItem)getItem(position);
		LogHelper.i(TAG, "getView, pos: " + position + " ,title: " + item.title);
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(item.litpic)) {
			imageDownloader.download(item.litpic, item.title, holder.icon);
		}

		holder.videoText.setText(item.title);
		
		// The download icon shows only when the download field is exactly "true", compared
		// case-sensitively. It is set on every bind, so recycled rows get the right state, and
		// GONE also frees its layout space.
		if(item.download.equals("true"))
		{
			holder.downurl.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.downurl.setVisibility(View.GONE);
		}

		return convertView;
	}

}
