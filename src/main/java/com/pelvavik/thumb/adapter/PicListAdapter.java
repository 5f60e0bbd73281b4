/*
 * Shows HotPicItem pictures as thumbnail rows with titles. The constructor derives a base width
 * from the screen width minus three spacing dimensions and a base height of 1.5 times that. Each
 * thumbnail view and the shared MyImageDownloader both use half of those values, so downloaded
 * images match the view size.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.HotPicItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

public class PicListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HotPicItem> mGirlPictures = new ArrayList<HotPicItem>();
	private static final String TAG = "PicListAdapter";

	private Activity mActivity;
	private int newWidth;
	private int newHeight;
	private MyImageDownloader mImageDownloader;

	public PicListAdapter(Activity activity) {

		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);

		// Example: screen 1080 px and spacing 10 px give newWidth 1080 - 30 = 1050 and newHeight
		// 1575; thumbnails are then 525 by 787 after integer halving, and the downloader gets 525
		// by (int) 787.5 = 787.
		newWidth = DeviceUtils.getScreenWidth(mActivity)  - (int) mActivity.getResources().getDimension(R.dimen.pic_spacing_width)* 3;
		Log.i(TAG, "newWidth = "+newWidth);
		newHeight = (int) (newWidth * 1.5);
		Log.i(TAG, "newHeight = "+newHeight);
		mImageDownloader = new MyImageDownloader(mActivity, newWidth / 2,
				(int) ((newWidth / 2) * 1.5));
	}

	/**
	 * Delegates first so the sizes and the downloader exist before the list is set.
	 */
	public PicListAdapter(Activity activity, ArrayList<HotPicItem> girPictures) {
		this(activity);
		setGirlPicture(girPictures);
	}

	/**
	 * Appends; null or empty input only logs and keeps the current items.
	 */
	public void addGirlPicture(ArrayList<HotPicItem> girPictures) {
		if (null != girPictures && !girPictures.isEmpty()) {
			mGirlPictures.addAll(girPictures);
		} else {
			LogHelper.w(TAG, "setVideoBetaLists, items: " + girPictures);
		}
	}

	public void setGirlPicture(ArrayList<HotPicItem> girPictures) {
		// Unlike addGirlPicture, null or empty input clears the adapter by swapping in a new empty
		// list; otherwise the caller's list is used by reference.
		if (girPictures == null || girPictures.size() == 0) {
			mGirlPictures = new ArrayList<HotPicItem>();
		} else {
			this.mGirlPictures = girPictures;
		}
	}

	public int getCount() {
		return mGirlPictures.size();
	}

	public Object getItem(int position) {
		return mGirlPictures.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_girlthumbnail_item,
					null);

			holder = new ViewHolder();
			holder.ivGirlThumbnail = (ImageView) convertView
					.findViewById(R.id.iv_item_girlthumbnail);
            // The cast needs the image view's parent in view_girlthumbnail_item to be a
            // LinearLayout, or it throws ClassCastException; the size is set once per inflated row
            // because it is the same for every item.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.ivGirlThumbnail.getLayoutParams();
            params.height = newHeight / 2;
            params.width = newWidth / 2;
            Log.i(TAG, "params.height");
            holder.ivGirlThumbnail.setLayoutParams(params);
			holder.tvTitil = (TextView) convertView
					.findViewById(R.id.tv_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotPicItem girlPicture = mGirlPictures.get(position);
		// The thumbnail loads only with mounted storage and a non-empty litpic URL.
		if (SDCardUtil.isMounted()
				&& !MyTextUtils.isEmpty(girlPicture.litpic)) {
			mImageDownloader.download(girlPicture.litpic, girlPicture.title,
					holder.ivGirlThumbnail);
		}
		holder.tvTitil.setText(girlPicture.title);
		return convertView;
	}

	private static class ViewHolder {
		private ImageView ivGirlThumbnail;
		private TextView tvTitil;
	}

}
