/*
 * Binds a list of game order items to list rows that show an icon, title, star rating, version,
 * size, download count and three badge buttons. Callers fill the backing list through the add or
 * replace methods, and the list view then calls getCount and getView. getView inflates a row only
 * when no recycled view is given and caches its child views in a ViewHolder tag. Icons come from
 * an image downloader sized by two dimension resources. A row's download button posts message
 * 12802 with its item to the handler given at construction and starts a share task for the same
 * item.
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
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.MathUtil;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.SendWeiboAsyncTask;
import com.pelvavik.thumb.utils.ThumbUtil;

import java.util.ArrayList;

public class CategoryDetailAdapter extends BaseAdapter
{
	private static final String TAG = "CategoryDetailAdapter";
	/**
	 * Starts empty and is never null: the add method appends to it, the set method swaps the
	 * reference, and getCount and getView read it.
	 */
	private ArrayList<MyGameOrderItem> mDownloadOrderList;
	private Activity mActivity;
	private Handler handler;
	
	/**
	 * Built once per adapter, so every icon is requested at the same target size.
	 */
	private MyImageDownloader mImageDownloader;

	public CategoryDetailAdapter(Activity activity, Handler handler) {
		this.handler = handler;
		mActivity = activity;		
		
		mDownloadOrderList = new ArrayList<MyGameOrderItem>();
		
		// getDimension returns pixels as a float; the cast drops any fraction, so 72.6 becomes 72.
		int newWidth = (int)mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDown_width);
		int newHeight = (int)mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDown_height);
		mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);
	}
	


	/**
	 * Returns the live list itself, so the caller's changes show up in the rows the next time the
	 * list redraws.
	 */
	public ArrayList<MyGameOrderItem> getmDownloadOrderList() {
		return mDownloadOrderList;
	}
	
	/**
	 * A null or empty argument is ignored; otherwise items are appended after the current ones.
	 * The adapter does not call notifyDataSetChanged itself.
	 */
	public void addmDownloadOrderList(ArrayList<MyGameOrderItem> mDownloadOrderList) {
		if (mDownloadOrderList != null && !mDownloadOrderList.isEmpty()) {
			this.mDownloadOrderList.addAll(mDownloadOrderList);
		}
	}

	/**
	 * Keeps the caller's list object rather than copying it. A null or empty argument leaves the
	 * old list in place, so this cannot be used to clear the rows.
	 */
	public void setmDownloadOrderList(
			ArrayList<MyGameOrderItem> mDownloadOrderList) {
		if (mDownloadOrderList != null && !mDownloadOrderList.isEmpty()) {
			this.mDownloadOrderList = mDownloadOrderList;
		}		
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
		final ViewHolder holder;
		// Rows the list view hands back for reuse already carry a ViewHolder tag, so findViewById
		// runs only once per inflated row.
		if (convertView == null) {

			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_mygamerecom_item, null);

			holder = new ViewHolder();
			holder.imageView_icon = (ImageView) convertView.findViewById(R.id.game_icon);
			holder.textView_title = (TextView) convertView.findViewById(R.id.game_title);
			holder.bar = (RatingBar) convertView.findViewById(R.id.game_ratingbar);
			holder.textView_context = (TextView) convertView.findViewById(R.id.game_context);
			holder.btn_download = (Button) convertView.findViewById(R.id.game_download);

			// The button's visibility is decided only when a row is first inflated, so a later
			// change of this flag affects newly inflated rows only.
			if (ThumbUtil.isDlBtnVisiable()) {
				holder.btn_download.setVisibility(View.VISIBLE);
			} else {
				holder.btn_download.setVisibility(View.GONE);
			}
			
			holder.textView_size = (TextView) convertView.findViewById(R.id.game_size);
			holder.content_iv = (Button) convertView.findViewById(R.id.content_iv_button);
			holder.btn_video = (Button) convertView.findViewById(R.id.video_iv_button);
			holder.news_iv = (Button) convertView.findViewById(R.id.news_iv_button);
			holder.downloads = (TextView) convertView.findViewById(R.id.game_totaldowns);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position indexes the backing list directly, so row 0 shows the first item.
		final MyGameOrderItem downloadOrderItem = mDownloadOrderList.get(position);

		holder.textView_title.setText(downloadOrderItem.getTitle().toString());
		// The rank string is parsed as a whole number. A value such as "3.5" throws
		// NumberFormatException.
		holder.bar.setRating(Integer.parseInt(downloadOrderItem.getSoftrank()));
		// Each badge is set in both branches because a recycled row keeps the visibility it had
		// for its previous item.
		if (downloadOrderItem.isIsrelation()) {
			holder.content_iv.setVisibility(View.VISIBLE);
		} else {
			holder.content_iv.setVisibility(View.GONE);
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
		
		// The icon is requested only when external storage is mounted and the item has a non-empty
		// image URL.
		if (SDCardUtil.isMounted()) {
			if (!MyTextUtils.isEmpty(downloadOrderItem.getLitpic())) {
				mImageDownloader.download(downloadOrderItem.getLitpic(), downloadOrderItem.getTitle(), holder.imageView_icon);
			}
		}
		
		String pubdate = downloadOrderItem.getPubdate();
	
		MyTextUtils.getDateString(Long
				.parseLong(pubdate));
		String versionString = downloadOrderItem.getVersion();
		// An empty version falls back to "1.0", so the label reads "版本:1.0".
		if (MyTextUtils.isEmpty(versionString)) {
			versionString = "1.0";
		}
		versionString = "版本:" + versionString;
		downloadOrderItem.getSoftsize();
	
		holder.textView_context.setText(versionString);
		holder.textView_size.setText(MathUtil.subFloatByDot(downloadOrderItem.getSoftsize(), 2));
		// The row shows the download count between two string resources, for example prefix +
		// "250" + suffix.
		holder.downloads.setText(mActivity.getResources().getString(R.string.game_download)
				+ downloadOrderItem.getDownloads()
				+ mActivity.getResources().getString(R.string.game_downloads));	
		
		// A new listener is set on every bind, so it captures this row's item and replaces the one
		// left over from the row's previous item.
		holder.btn_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Send download msg
				HandlerUtils.sendMsg(handler, 12802, downloadOrderItem);
				
				// share to weibo
				ShareItem shareItem = new ShareItem();
				shareItem.title = downloadOrderItem.getTitle();
				// The shared link is the content string resource with the item's aid appended.
				shareItem.url = mActivity.getString(R.string.weibo_gameDownload_content) + downloadOrderItem.getAid();
				// The image path is looked up from the item title, the same title that is passed
				// to the downloader.
				shareItem.imagePath = SDCardUtil.getThumnailFileName(mActivity, downloadOrderItem.getTitle());
				shareItem.type = 1;
				new SendWeiboAsyncTask(mActivity, 0).execute(shareItem);
				
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView imageView_icon;
		TextView textView_title;
		TextView textView_context;
		RatingBar bar;
		Button btn_download;

		TextView textView_size;

		Button content_iv;
		Button btn_video;
		Button news_iv;
		TextView downloads;
	}	

}
