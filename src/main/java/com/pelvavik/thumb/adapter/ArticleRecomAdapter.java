/*
 * Shows recommended articles in the same view_articlenews_item row layout as the news list,
 * reading string-typed fields that it trims, parses or compares while binding. setRecomsList
 * appends items, and getView recycles rows through a ViewHolder. Thumbnails are requested from a
 * MyImageDownloader sized to the rectangle thumbnail dimensions.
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
import com.pelvavik.thumb.beans.article.ArticleRecomItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

public class ArticleRecomAdapter extends BaseAdapter {

	private Activity mActivity;

	private static final String TAG = "ArticleRecomAdapter";

	private MyImageDownloader mImageDownloader;

	private ArrayList<ArticleRecomItem> mNewsList;

	public ArticleRecomAdapter(Activity aAc) {
		mActivity = aAc;
		mNewsList = new ArrayList<ArticleRecomItem>();

		int newWidth = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_rectangle_width);
		int newHeight = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_rectangle_height);
		mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);
	}

	/**
	 * Despite its name, appends to the existing items instead of replacing them.
	 */
	public void setRecomsList(ArrayList<ArticleRecomItem> news) {
		mNewsList.addAll(news);
	}

	/**
	 * Returns the adapter's own list, so a caller that changes it changes the rows shown.
	 */
	public ArrayList<ArticleRecomItem> getRecomsList() {
		return mNewsList;
	}

	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsList.get(position);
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
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_news);
			holder.title = (TextView) convertView.findViewById(R.id.ms_news_title);
			holder.time = (TextView) convertView.findViewById(R.id.ms_news_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_title);
			holder.imageVideo = (Button) convertView.findViewById(R.id.ms_news_video);
			holder.imageDownload = (Button) convertView.findViewById(R.id.ms_news_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleRecomItem newsItem = mNewsList.get(position);
		LogHelper.i(TAG, "getView, shorttitle=" + newsItem.getShorttitle().toString().trim());
		holder.title.setText(newsItem.getShorttitle().toString().trim());
		// The pubdate string must hold a decimal number, since Long.parseLong throws otherwise.
		// The parsed value is formatted by getDateString after a fixed label prefix.
		String str = newsItem.getPubdate();
		holder.time.setText("时间 :" + MyTextUtils.getDateString(Long.parseLong(str)));
		holder.content.setText(newsItem.getDescription().toString().trim());
		// Only the exact text "false" after trimming hides the video marker; any other value, such
		// as "0" or "", shows it.
		if (newsItem.getVideo().toString().trim().equals("false")) {
			holder.imageVideo.setVisibility(View.GONE);
		} else {
			holder.imageVideo.setVisibility(View.VISIBLE);
		}
		// The download marker follows the same rule and, unlike the news adapter, ignores the
		// global download-button check.
		if (newsItem.getDownload().toString().trim().equals("false")) {
			holder.imageDownload.setVisibility(View.GONE);
		} else {
			holder.imageDownload.setVisibility(View.VISIBLE);
		}

		// No thumbnail request is made when storage is unmounted or litpic is empty.
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(newsItem.getLitpic())) {
			mImageDownloader.download(newsItem.getLitpic(), newsItem.getTitle(),
					holder.imageView);
		}

		return convertView;
	}

	/**
	 * Holds the child views of one inflated row, found once at inflation.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView time;
		TextView content;
		Button imageVideo;
		Button imageDownload;
	}

}
