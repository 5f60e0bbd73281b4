/*
 * Backs a list of game entries whose rows show title, star rating, version, size, download count
 * and optional badges. Each row's download button posts its entry to the caller's Handler and then
 * starts a SendWeiboAsyncTask with a ShareItem built from that entry. setDownloadOrderList
 * replaces the list and addDownloadOrderList appends to it, while getCount and getView read it
 * directly. Neither setter calls notifyDataSetChanged. Row views are recycled through a ViewHolder
 * kept in the view tag, and one MyImageDownloader shared by every row fetches the icons.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MathUtil;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.SendWeiboAsyncTask;
import com.pelvavik.thumb.utils.ThumbUtil;

import java.util.ArrayList;

public class VRGameAdapter extends BaseAdapter {
	private static final String TAG = "VRGameAdapter";
	private Activity mActivity;
	private Handler handler;
	private ArrayList<MyGameOrderItem> mDownloadOrderList;
	private MyImageDownloader mImageDownloader;

	public VRGameAdapter(Activity activity, Handler handler) {
		this.handler = handler;
		this.mActivity = activity;
		mDownloadOrderList = new ArrayList<MyGameOrderItem>();

		// The icon size comes from dimension resources, and the int cast truncates it. For
		// example, 72.6px becomes 72.
		int width = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDown_width);
		int height = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDown_height);
		mImageDownloader = new MyImageDownloader(mActivity, width, height);
	}

	/**
	 * Null or empty input is logged and ignored, so the current items stay as they are.
	 */
	public void addDownloadOrderList(ArrayList<MyGameOrderItem> orderItems) {
		if (orderItems == null || orderItems.isEmpty()) {
			LogHelper.w(TAG, "setDownloadOrderList, orderItems is null.");
			return;
		}
		mDownloadOrderList.addAll(orderItems);
	}

	/**
	 * The list is held by reference, not copied, so later changes the caller makes to it show up
	 * here. An empty list is ignored, so this method cannot clear the adapter.
	 */
	public void setDownloadOrderList(ArrayList<MyGameOrderItem> orderItems) {
		if (orderItems == null || orderItems.isEmpty()) {
			LogHelper.w(TAG, "setDownloadOrderList, orderItems is null.");
			return;
		}
		mDownloadOrderList = orderItems;
	}

	/**
	 * Returns the live list, so callers that change it affect what the adapter shows.
	 */
	public ArrayList<MyGameOrderItem> getDownloadOrderList() {
		return mDownloadOrderList;
	}

	@Override
	public int getCount() {
		return mDownloadOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloadOrderList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The download button's visibility is decided only when a row is inflated, so a recycled
		// row keeps the value it got then.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_mygamerecom_item, null);

			holder = new ViewHolder();
			holder.imageView_icon = (ImageView) convertView.findViewById(R.id.game_icon);
			holder.textView_title = (TextView) convertView.findViewById(R.id.game_title);
			holder.bar = (RatingBar) convertView.findViewById(R.id.game_ratingbar);

			holder.textView_context = (TextView) convertView.findViewById(R.id.game_context);
			holder.btn_download = (Button) convertView.findViewById(R.id.game_download);
			holder.hasPacket = (ImageView) convertView.findViewById(R.id.haspacket);
			if (ThumbUtil.isDlBtnVisiable()) {
				holder.btn_download.setVisibility(View.VISIBLE);
			} else {
				holder.btn_download.setVisibility(View.GONE);
			}
			holder.textView_size = (TextView) convertView.findViewById(R.id.game_size);
			holder.content_iv_button = (Button) convertView.findViewById(R.id.content_iv_button);
			holder.btn_video = (Button) convertView.findViewById(R.id.video_iv_button);
			holder.news_iv = (Button) convertView.findViewById(R.id.news_iv_button);
			holder.downloads = (TextView) convertView.findViewById(R.id.game_totaldowns);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyGameOrderItem downloadOrderItem = mDownloadOrderList.get(position);

		holder.textView_title.setText(downloadOrderItem.getTitle().toString());

		// Each badge is set both ways because a recycled row still carries the previous entry's
		// visibility.
		if (downloadOrderItem.isIsrelation()) {
			holder.content_iv_button.setVisibility(View.VISIBLE);
		} else {
			holder.content_iv_button.setVisibility(View.GONE);
		}

		if (downloadOrderItem.isIsrvideo()) {
			holder.btn_video.setVisibility(View.VISIBLE);
		} else {
			holder.btn_video.setVisibility(View.GONE);
		}

		if (downloadOrderItem.isIsnew()) {
			holder.news_iv.setVisibility(View.VISIBLE);
		} else {
			holder.news_iv.setVisibility(View.GONE);
		}

		// softrank is a string, so a value such as "4" gives four stars. If parsing fails, the
		// error is logged and the bar keeps whatever rating it already showed.
		int bar = 0;
		try {
			bar = Integer.parseInt(downloadOrderItem.getSoftrank());
			holder.bar.setRating(bar);
		} catch (Exception e) {
			Log.e(TAG, "getView, ", e);
		}

		// Only an apkFlag of 1 shows the packet icon. INVISIBLE still reserves the icon's space,
		// so the row layout does not shift.
		if (downloadOrderItem.getApkFlag() == 1) {
			holder.hasPacket.setVisibility(View.VISIBLE);
		} else {
			holder.hasPacket.setVisibility(View.INVISIBLE);
		}

		// The icon is requested only when the SD card is mounted and litpic is non-empty.
		// Otherwise the ImageView is left untouched.
		if (SDCardUtil.isMounted()) {
			if (!MyTextUtils.isEmpty(downloadOrderItem.getLitpic())) {
				mImageDownloader.download(downloadOrderItem.getLitpic(), downloadOrderItem.getTitle(),
						holder.imageView_icon);
			}
		}

		String pubdate = downloadOrderItem.getPubdate();
		MyTextUtils.getDateString(Long.parseLong(pubdate));

		// An empty version falls back to "1.0", and the result is then prefixed with a fixed
		// label.
		String version = downloadOrderItem.getVersion();
		if (MyTextUtils.isEmpty(version)) {
			version = "1.0";
		}
		version = "版本:" + version;
		holder.textView_context.setText(version);

		holder.textView_size.setText(MathUtil.subFloatByDot(downloadOrderItem.getSoftsize(), 2));

		// The download count sits between two string resources.
		holder.downloads.setText(mActivity.getResources().getString(R.string.game_download)
				+ downloadOrderItem.getDownloads() + mActivity.getResources().getString(R.string.game_downloads));
		// A fresh listener is set on every bind and captures this call's item, so a recycled
		// button acts on the row it currently shows.
		holder.btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Handler message is sent before the share task starts.
				HandlerUtils.sendMsg(handler, 13058, downloadOrderItem);

                ShareItem item = new ShareItem();
                item.title = downloadOrderItem.getTitle();
                // The share URL is a string resource followed by the entry's aid.
                item.url = mActivity.getString(com.pelvavik.thumb.R.string.weibo_gameDownload_content)
                        + downloadOrderItem.getAid();
                item.imagePath = SDCardUtil.getThumnailFileName(mActivity, downloadOrderItem.getTitle());
                item.type = 1;
                new SendWeiboAsyncTask(mActivity, 0).execute(item);
			}
		});
		return convertView;
	}

	/**
	 * Caches the child lookups for one inflated row, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		ImageView imageView_icon;
		ImageView hasPacket;
		TextView textView_title;
		RatingBar bar;
		TextView textView_context;
		Button btn_download;
		TextView textView_size;
		Button content_iv_button;
		Button btn_video;
		Button news_iv;
		TextView downloads;
	}

}
