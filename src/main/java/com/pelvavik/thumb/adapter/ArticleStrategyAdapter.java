/*
 * Shows strategy articles in the shared view_articlenews_item row layout, reading string fields
 * from each item while binding. setStrategyList appends entries, and getView recycles rows through
 * a ViewHolder. Thumbnails are requested from a MyImageDownloader built with the rectangle
 * thumbnail size in pixels.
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
import com.pelvavik.thumb.beans.article.ArticleStrategyItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ThumbUtil;

import java.util.ArrayList;

public class ArticleStrategyAdapter extends BaseAdapter {

	private Activity mActivity;

	private static final String TAG = "ArticleStrategyAdapter";

	private ArrayList<ArticleStrategyItem> mStrategyList;

	private MyImageDownloader mImageDownloader;

	public ArticleStrategyAdapter(Activity aAc) {
		mActivity = aAc;
		mStrategyList = new ArrayList<ArticleStrategyItem>();

		// getDimension yields a float pixel size, which the int cast truncates.
		int newWidth = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_rectangle_width);
		int newHeight = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_rectangle_height);
		mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);
	}

	/**
	 * Appends to the current entries rather than replacing them; repeated calls accumulate.
	 */
	public void setStrategyList(ArrayList<ArticleStrategyItem> strategy) {
		mStrategyList.addAll(strategy);

	}

	/**
	 * Returns the live list held by the adapter, not a copy.
	 */
	public ArrayList<ArticleStrategyItem> getStrategyList() {
		return mStrategyList;
	}

	@Override
	public int getCount() {
		return mStrategyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStrategyList.get(position);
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
		ArticleStrategyItem strategyItem = mStrategyList.get(position);
		// Logs the trimmed short title each time a row is bound.
		LogHelper.i(TAG, "getView, shorttitle="
				+ strategyItem.getShorttitle().toString().trim());
		holder.title.setText(strategyItem.getShorttitle().toString().trim());
		// The pubdate string must hold a decimal number, since Long.parseLong throws otherwise.
		// getDateString formats the parsed value after a fixed label.
		String str = strategyItem.getPubdate();
		holder.time.setText("时间 :" + MyTextUtils.getDateString(Long.parseLong(str)));
		holder.content.setText(strategyItem.getDescription().toString().trim());
		// The video marker is hidden only for the trimmed text "false"; anything else shows it.
		if (strategyItem.getVideo().toString().trim().equals("false")) {
			holder.imageVideo.setVisibility(View.GONE);
		} else {
			holder.imageVideo.setVisibility(View.VISIBLE);
		}
		// The download marker uses the opposite rule. It shows only for exactly "true" after
		// trimming, and only while ThumbUtil.isDlBtnVisiable() allows it, so "TRUE" or "1" keeps
		// it hidden.
		if (strategyItem.getDownload().toString().trim().equals("true") && ThumbUtil.isDlBtnVisiable()) {
			holder.imageDownload.setVisibility(View.VISIBLE);
		} else {
			holder.imageDownload.setVisibility(View.GONE);
		}

		// A thumbnail load starts only when storage is mounted and the litpic URL is non-empty.
		// The full title is passed along with the target ImageView.
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(strategyItem.getLitpic())) {
			 mImageDownloader.download(strategyItem.getLitpic(), strategyItem.getTitle(), holder.imageView);
		}

		return convertView;
	}

	/**
	 * Caches the child views so each inflated row is searched only once.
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
