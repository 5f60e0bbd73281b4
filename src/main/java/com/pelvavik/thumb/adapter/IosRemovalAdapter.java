/*
 * Binds a list of IosRemovalItem records to rows inflated from view_mygamerecom_item, showing
 * title, rating, icon, badge buttons, version, size and download count. Each row reuses its views
 * through a ViewHolder stored as the view's tag. setmIosRemovalList replaces the data and
 * addmIosRemovalList appends to it. Neither calls notifyDataSetChanged, so callers must refresh
 * the list view themselves. A row's download button first posts message 41010 with the item to the
 * Handler given at construction, then starts a SendWeiboAsyncTask that shares the same item.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.IosRemovalItem;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MathUtil;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.SendWeiboAsyncTask;
import com.pelvavik.thumb.utils.ThumbUtil;

import java.util.ArrayList;

/**
 * @Package com.pelvavik.thumb.adapter  
 * @Description: IOS越狱专区适配器
 */
public class IosRemovalAdapter extends BaseAdapter {

	private static final String TAG = "IosRemovalAdapter";
	private Activity mActivity;
	private ArrayList<IosRemovalItem> mIosRemovalList;
	/**
	 * Icon loader built with the width and height read from the rectangleGameDown dimens in the
	 * constructor.
	 */
	private MyImageDownloader mImageDownloader;
	/**
	 * Receives the download message sent from each row's button, so it must be a Handler the
	 * caller listens on.
	 */
	private Handler handler;

	public IosRemovalAdapter(Activity activity, Handler handler) {
		mActivity = activity;
		this.handler = handler;

		mIosRemovalList = new ArrayList<IosRemovalItem>();

		// getDimension returns pixels as a float, and the int cast truncates it, for example 72.75
		// becomes 72.
		int newWidth = (int) mActivity.getResources().getDimension(
				R.dimen.common_thumb_rectangleGameDown_width);
		int newHeight = (int) mActivity.getResources().getDimension(
				R.dimen.common_thumb_rectangleGameDown_height);
		mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);
	}

	public ArrayList<IosRemovalItem> getmIosRemovalList() {
		return mIosRemovalList;
	}

	/**
	 * Appends to the current rows. A null or empty argument is ignored, so the existing rows stay
	 * as they are.
	 */
	public void addmIosRemovalList(ArrayList<IosRemovalItem> mIosRemovalList) {
		if (mIosRemovalList != null && !mIosRemovalList.isEmpty()) {
			this.mIosRemovalList.addAll(mIosRemovalList);
		}
	}

	/**
	 * Holds the caller's list object itself rather than copying it, so later changes the caller
	 * makes show up here. Null or empty input is ignored, which keeps the old rows when a refresh
	 * returns nothing.
	 */
	public void setmIosRemovalList(ArrayList<IosRemovalItem> mIosRemovalList) {
		if (mIosRemovalList != null && !mIosRemovalList.isEmpty()) {
			this.mIosRemovalList = mIosRemovalList;
		}
	}

	@Override
	public int getCount() {
		return mIosRemovalList.size();
	}

	@Override
	public Object getItem(int position) {
		return mIosRemovalList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up child views only when the list has no recycled view to offer;
		// otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_mygamerecom_item, null);

			holder = new ViewHolder();
			holder.imageView_icon = (ImageView) convertView
					.findViewById(R.id.game_icon);
			holder.hasPacket = (ImageView) convertView.findViewById(R.id.haspacket);
			holder.textView_title = (TextView) convertView
					.findViewById(R.id.game_title);
			holder.bar = (RatingBar) convertView
					.findViewById(R.id.game_ratingbar);
			holder.textView_context = (TextView) convertView
					.findViewById(R.id.game_context);
			holder.btn_download = (Button) convertView
					.findViewById(R.id.game_download);
			
			// The download button's visibility is decided once, when the row is inflated, and a
			// recycled row keeps that choice.
			if (ThumbUtil.isDlBtnVisiable() ) {
				holder.btn_download.setVisibility(View.VISIBLE);
			} else {
				holder.btn_download.setVisibility(View.GONE);
			}
			
			holder.textView_size = (TextView) convertView
					.findViewById(R.id.game_size);
			holder.content_iv = (Button)convertView
			.findViewById(R.id.content_iv_button);
			holder.video_iv = (Button)convertView
			.findViewById(R.id.video_iv_button);
			holder.news_iv = (Button)convertView
			.findViewById(R.id.news_iv_button);
			holder.downloads = (TextView) convertView.findViewById(R.id.game_totaldowns);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position indexes the list directly, from 0 to getCount()-1.
		final IosRemovalItem iosRemovalItem = mIosRemovalList.get(position);
		if (iosRemovalItem == null) {
			LogHelper.w(TAG, "getView, downloadOrderItem is null.");
			return null;
		}

		holder.textView_title.setText(iosRemovalItem.title);

		// softrank is a string, so "4.5" shows 4.5 stars, while a non-numeric value such as "abc"
		// falls back to 0 stars.
		try {
			holder.bar.setRating(Float.parseFloat(iosRemovalItem.softrank));
		} catch (NumberFormatException e) {
			holder.bar.setRating(0);
			e.printStackTrace();
		}

		// Fetches the icon only when the SD card is mounted and litpic is non-empty; otherwise the
		// ImageView is left untouched.
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(iosRemovalItem.litpic)) {
			mImageDownloader.download(iosRemovalItem.litpic, iosRemovalItem.title,
					holder.imageView_icon);
		}

		// apkFlag 1 shows the packet badge. INVISIBLE keeps the badge's layout space, unlike the
		// GONE used for the other badges.
		if (iosRemovalItem.apkFlag == 1)
			holder.hasPacket.setVisibility(View.VISIBLE);
		else
			holder.hasPacket.setVisibility(View.INVISIBLE);

		// Each badge sets both states, so a recycled row never keeps the previous item's badges.
		if (iosRemovalItem.isrelation) {
			holder.content_iv.setVisibility(View.VISIBLE);
		} else {
			holder.content_iv.setVisibility(View.GONE);
		}

		if (iosRemovalItem.isnew) {
			holder.news_iv.setVisibility(View.VISIBLE);
		} else {
			holder.news_iv.setVisibility(View.GONE);
		}

		if (iosRemovalItem.isrvideo) {
			holder.video_iv.setVisibility(View.VISIBLE);
		} else {
			holder.video_iv.setVisibility(View.GONE);
		}

		String time = iosRemovalItem.pubdate;
		String version = iosRemovalItem.version;
		// With an empty or missing version the row shows "版本:1.0"; with "2.3" it shows "版本:2.3".
		if (MyTextUtils.isEmpty(version)) {
			version = "1.0";
		}
		time = "版本:" + version;
		holder.textView_context.setText(time);
		holder.textView_size.setText(MathUtil.subFloatByDot(iosRemovalItem.softsize, 2));
		// Builds the label as the game_download string, then the raw downloads value, then the
		// game_downloads string.
		holder.downloads.setText(mActivity.getResources().getString(R.string.game_download) + iosRemovalItem.downloads + mActivity.getResources().getString(R.string.game_downloads));

		// A new listener is set on every bind and captures this row's item, so a recycled button
		// acts on the item now shown.
		holder.btn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler message goes out before the share task starts.
				HandlerUtils.sendMsg(handler, 41010, iosRemovalItem);
				
				ShareItem shareItem = new ShareItem();
				shareItem.title = iosRemovalItem.title;
				// The share URL is the weibo_gameDownload_content string followed by the item's
				// aid.
				shareItem.url = mActivity.getString(R.string.weibo_gameDownload_content)
						+ iosRemovalItem.aid;
				// Uses the item title, which is also the second argument this row passes to
				// mImageDownloader.download.
				shareItem.imagePath = SDCardUtil.getThumnailFileName(mActivity,
						iosRemovalItem.title);
				shareItem.type = 1;
				SendWeiboAsyncTask asyncTask = new SendWeiboAsyncTask(mActivity, 0);
				ShareItem[] params =  { shareItem };
				asyncTask.execute(params);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so that getView avoids repeated findViewById calls on reused
	 * rows.
	 */
	static class ViewHolder {
		ImageView imageView_icon;
		ImageView hasPacket;
		TextView textView_title;
		RatingBar bar;
		TextView textView_context;
		Button btn_download;
		TextView textView_size;
		Button content_iv;
		Button video_iv ;
		Button news_iv;	
		TextView downloads;
	}
}
