/*
 * Shows news articles as rows of view_articlenews_item, each with a thumbnail, short title,
 * publish time, description and video/download markers. Callers append entries with addNewsList or
 * swap the whole list with setNewsList. getView fills recycled rows through a ViewHolder. It
 * starts thumbnail loads with a MyImageDownloader sized to the rectangle thumbnail dimensions.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.article.ArticleNewsItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ThumbUtil;

import java.util.ArrayList;

public class ArticleNewsAdapter extends BaseAdapter {

	private Activity mActivity;

	private static final String TAG = "ArticleNewsAdapter";

	private ArrayList<ArticleNewsItem> mNewsList;

	private MyImageDownloader mImageDownloader;

	public ArticleNewsAdapter(Activity aAc) {
		mActivity = aAc;
		mNewsList = new ArrayList<ArticleNewsItem>();

		// getDimension returns a float pixel size and the cast truncates it, so 120.6 becomes 120.
		int newWidth = (int) mActivity.getResources().getDimension(
				R.dimen.common_thumb_rectangle_width);
		int newHeight = (int) mActivity.getResources().getDimension(
				R.dimen.common_thumb_rectangle_height);
		mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);
	}

	/**
	 * Appends entries to the current list; null is ignored.
	 */
	public void addNewsList(ArrayList<ArticleNewsItem> news) {
		if (news != null) {
			mNewsList.addAll(news);
		}
	}
	
	/**
	 * Keeps the caller's list object itself rather than a copy, so later changes to that list show
	 * in the adapter once it is notified. Null leaves the current list in place.
	 */
	public void setNewsList(ArrayList<ArticleNewsItem> news) {
		if (news != null) {
			mNewsList = news;
		}
	}
	
	/**
	 * Returns the live list the adapter reads from, not a copy.
	 */
	public ArrayList<ArticleNewsItem> getNewsList () {
		return mNewsList;
	}

	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_articlenews_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_news);
			holder.title = (TextView) convertView
					.findViewById(R.id.ms_news_title);
			holder.time = (TextView) convertView.findViewById(R.id.ms_news_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_title);
			holder.imageVideo = (Button) convertView
					.findViewById(R.id.ms_news_video);
			holder.imageDownload = (Button) convertView
					.findViewById(R.id.ms_news_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleNewsItem newsItem = mNewsList.get(position);
		// The short title goes in the title view, while the description fills the view with id
		// tv_title.
		holder.title.setText(newsItem.shorttitle);
		// pubdate goes straight to getDateString, and the result is prefixed with the
		// sendnumdetail_time label.
		holder.time.setText(mActivity.getString(R.string.sendnumdetail_time) + MyTextUtils.getDateString(newsItem.pubdate));
		holder.content.setText(newsItem.description);
		
		// Visibility is set in both branches so a recycled row never keeps a marker from its
		// earlier item.
		if (newsItem.hasVideo) {
			holder.imageVideo.setVisibility(View.VISIBLE);
		}else {
			holder.imageVideo.setVisibility(View.GONE);
		} 
			
		// The download marker needs both the item flag and ThumbUtil.isDlBtnVisiable(); if either
		// is false, the marker is hidden.
		if (newsItem.hasDownload && ThumbUtil.isDlBtnVisiable()){
			holder.imageDownload.setVisibility(View.VISIBLE);
		}else {
			holder.imageDownload.setVisibility(View.GONE);
		}

		// The thumbnail is only fetched when external storage is mounted and a picture URL is
		// present. Otherwise the ImageView is cleared so a recycled row shows no earlier picture.
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(newsItem.litpic)) {
			 // The downloader gets the litpic URL, the full title rather than the short one, and
			 // the row's ImageView as target.
			 mImageDownloader.download(newsItem.litpic, newsItem.title, holder.imageView);
		} else {
			holder.imageView.setImageDrawable(null);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView time;
		TextView content;
		Button imageVideo;
		Button imageDownload;
	}

}
