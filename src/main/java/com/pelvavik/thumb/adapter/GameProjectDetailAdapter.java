/*
 * Binds game entries of a project detail list to rows that use the same row layout as the order
 * list: icon, title, rating, version, size, download count and three badge buttons. Items are
 * appended or replaced through the list methods before the list view asks for rows. getView
 * inflates rows only when no recycled view is supplied and keeps child views in a ViewHolder tag.
 * The download button sends message 33026 with its item to the handler passed in at construction,
 * then runs a share task built from the same item.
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
import com.pelvavik.thumb.beans.gameproject.GameProjectDetailListItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.MathUtil;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.SendWeiboAsyncTask;
import com.pelvavik.thumb.utils.ThumbUtil;

import java.util.ArrayList;

// 专题详情页面的游戏adapter
public class GameProjectDetailAdapter extends BaseAdapter{
	private static final String TAG = "GameProjectDetailAdapter";
	/**
	 * Never null: it starts empty, addList appends to it and setList swaps in the caller's list.
	 */
	private ArrayList<GameProjectDetailListItem> list;
	private Activity mActivity;
	private Handler handler;
	
	private MyImageDownloader mImageDownloader;

	public GameProjectDetailAdapter(Activity activity, Handler handler) {
		mActivity = activity;
		this.handler = handler;
		
		list = new ArrayList<GameProjectDetailListItem>();
		
		int newWidth = (int)mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDown_width);
		int newHeight = (int)mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDown_height);
		// Icons are requested at the width and height of the two dimension resources, truncated to
		// whole pixels.
		mImageDownloader = new MyImageDownloader(activity, newWidth, newHeight);
		
	}
	
	

	/**
	 * Returns the backing list object itself, not a copy.
	 */
	public ArrayList<GameProjectDetailListItem> getList() {
		return list;
	}



	/**
	 * Null or empty input is skipped. Nothing here tells the list view to redraw.
	 */
	public void addList(ArrayList<GameProjectDetailListItem> list) {
		if (list!=null && !list.isEmpty()) {
			this.list.addAll(list);
		}
	}



	/**
	 * Only a non-empty list replaces the current one, and the caller's object is kept, so changes
	 * to it later reach the rows.
	 */
	public void setList(ArrayList<GameProjectDetailListItem> list) {
		if (list!=null && !list.isEmpty()) {
			this.list = list;
		}
	}



	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position -1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_mygamerecom_item, null);
			
			holder = new ViewHolder();
			holder.imageView_icon = (ImageView) convertView.findViewById(R.id.game_icon);
			holder.textView_title = (TextView) convertView.findViewById(R.id.game_title);
			holder.bar = (RatingBar) convertView.findViewById(R.id.game_ratingbar);
			holder.textView_context = (TextView) convertView.findViewById(R.id.game_context);
			holder.btn_download = (Button) convertView.findViewById(R.id.game_download);
			
			// Visibility is fixed when the row is inflated, so recycled rows keep the setting they
			// were created with.
			if (ThumbUtil.isDlBtnVisiable()) {
				holder.btn_download.setVisibility(View.VISIBLE);				
			} else {
				holder.btn_download.setVisibility(View.GONE);
			}
			
			holder.textView_size = (TextView) convertView.findViewById(R.id.game_size);				
			holder.content_iv_button = (Button) convertView.findViewById(R.id.content_iv_button);
			holder.video_iv = (Button) convertView.findViewById(R.id.video_iv_button);
			holder.news_iv = (Button) convertView.findViewById(R.id.news_iv_button);
			holder.downloads = (TextView) convertView.findViewById(R.id.game_totaldowns);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The row position maps one-to-one to a list index.
		final GameProjectDetailListItem downloadOrderItem = list.get(position);
		holder.textView_title.setText(downloadOrderItem.getTitle().toString());
		
		// The rank is parsed as a float, so "3.5" gives three and a half stars. A non-numeric
		// string throws NumberFormatException.
		holder.bar.setRating(Float.parseFloat(downloadOrderItem.getSoftrank()));
		
		// Storage must be mounted and the image URL non-empty before a download is started.
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(downloadOrderItem.getLitpic())) {
			mImageDownloader.download(downloadOrderItem.getLitpic(), downloadOrderItem.getTitle(), holder.imageView_icon);			
		}
		
		// Both branches set visibility so that a recycled row does not keep the previous item's
		// badge.
		if (downloadOrderItem.isIsrelation()) {
			holder.content_iv_button.setVisibility(View.VISIBLE);
		} else {
			holder.content_iv_button.setVisibility(View.GONE);
		}
		
		if (downloadOrderItem.isIsrvideo()) {
			holder.video_iv.setVisibility(View.VISIBLE);
		} else {
			holder.video_iv.setVisibility(View.GONE);
		}
		
		if (downloadOrderItem.isIsnew()) {
			holder.news_iv.setVisibility(View.VISIBLE);
		} else {
			holder.news_iv.setVisibility(View.GONE);
		} 

		String pubdate = downloadOrderItem.getPubdate();
        
		MyTextUtils.getDateString(Long.parseLong(pubdate));
		String versionString = downloadOrderItem.getVersion();
		// A missing version is shown as "版本:1.0".
		if (MyTextUtils.isEmpty(versionString))
			versionString = "1.0";
		versionString = "版本:" + versionString;
		downloadOrderItem.getSoftsize();
		holder.textView_context.setText(versionString);
		holder.textView_size.setText(MathUtil.subFloatByDot(downloadOrderItem.getSoftsize(), 2));
		
		// The count sits between the two download string resources.
		holder.downloads.setText(mActivity.getResources().getString(R.string.game_download) + downloadOrderItem.getDownloads()+mActivity.getResources().getString(R.string.game_downloads));
		
		// Rebound on each call so the click uses the item currently shown in this row.
		holder.btn_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Send download msg
				HandlerUtils.sendMsg(handler, 33026, downloadOrderItem);
				
				// share to weibo
				ShareItem shareItem = new ShareItem();
				shareItem.title = downloadOrderItem.getTitle();
				// The link is the content string resource followed by the item aid.
				shareItem.url = mActivity.getString(R.string.weibo_gameDownload_content) + downloadOrderItem.getAid();
				// The thumbnail path is resolved from the title, the same key that is passed to
				// the image downloader.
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
		Button content_iv_button;
		Button video_iv;
		Button news_iv;
		TextView downloads;
	}
	
	

}
