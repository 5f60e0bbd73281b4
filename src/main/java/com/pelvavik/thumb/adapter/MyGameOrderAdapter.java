/*
 * Binds MyGameOrderItem entries into recycled rows of view_mygamerecom_item and loads each row
 * icon through one shared MyImageDownloader sized from dimension resources. Callers fill the list
 * with setDownloadOrderList or addDownloadOrderList and must notify the list view themselves,
 * since neither method does. Tapping a row's download button posts message 12290 with that row's
 * item to the handler given at construction, then starts a Weibo share task for the same game.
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

/**
 * 已预约游戏
 */
public class MyGameOrderAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until data arrives; after setDownloadOrderList it is the
	 * caller's own list object, not a copy.
	 */
	private ArrayList<MyGameOrderItem> mDownloadOrderList;
	private static final String TAG = "MyGameOrderAdapter";
	private MyImageDownloader mImageDownloader;
	
	private Activity mActivity;
	private Handler handler;
	
	public MyGameOrderAdapter(Activity pActivity, Handler handler) {
		this.handler = handler;
		this.mActivity = pActivity;
		mDownloadOrderList = new ArrayList<MyGameOrderItem>();

        // Icon size is read once here and cast to int, so every icon this adapter downloads uses
        // the same target size.
        int newWidth = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDown_width);
        int newHeight = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDown_height);
        mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);

	}
	
	public void addDownloadOrderList(ArrayList<MyGameOrderItem> orderItems) {
		// Null or empty input leaves the current rows untouched and only logs a warning; otherwise
		// the new items go after the existing ones.
		if (null != orderItems && !orderItems.isEmpty()) {
			mDownloadOrderList.addAll(orderItems);
		} else {
			LogHelper.w(TAG, "setDownloadOrderList, orderItems is null.");
		}

	}
	
	public void setDownloadOrderList(ArrayList<MyGameOrderItem> orderItems) {
		
		if (null != orderItems && !orderItems.isEmpty()) {
			// Replaces the list by reference, so later changes the caller makes to orderItems
			// change what is shown; null or empty input keeps the old list.
			mDownloadOrderList = orderItems;
		} else {
			LogHelper.w(TAG, "setDownloadOrderList, orderItems is null.");
		}
	}
	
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
		// A row is inflated only when the list view has none to recycle; its child views are
		// looked up once and kept in a ViewHolder set as the tag, so rebinding skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_mygamerecom_item, null);
			holder = new ViewHolder();
			holder.imageView_icon =  (ImageView) convertView.findViewById(R.id.game_icon);
			holder.textView_title = (TextView) convertView.findViewById(R.id.game_title);
			holder.bar = (RatingBar) convertView.findViewById(R.id.game_ratingbar);
			holder.textView_context = (TextView) convertView.findViewById(R.id.game_context);
			holder.btn_download =  (Button) convertView.findViewById(R.id.game_download);	
			holder.hasPacket =  (ImageView) convertView.findViewById(R.id.haspacket);
			
			// Visibility is decided only at inflation, so a recycled row keeps the setting it was
			// created with.
			if (ThumbUtil.isDlBtnVisiable()) {
				holder.btn_download.setVisibility(View.VISIBLE);
    		} else {
    			holder.btn_download.setVisibility(View.GONE);
    		}
			
			holder.textView_size = (TextView) convertView.findViewById(R.id.game_size);
			holder.content_iv_button =  (Button) convertView.findViewById(R.id.content_iv_button);	
			holder.btn_video =  (Button) convertView.findViewById(R.id.video_iv_button);	
			holder.news_iv =  (Button) convertView.findViewById(R.id.news_iv_button);	
			holder.downloads =  (TextView) convertView.findViewById(R.id.game_totaldowns);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		final MyGameOrderItem downloadOrderItem = mDownloadOrderList.get(position);
		holder.textView_title.setText(downloadOrderItem.getTitle().toString());
		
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
		// Softrank must be a whole-number string: a value such as "3.5" makes parseInt throw, the
		// error is logged, and the bar keeps the rating it already had.
		try {
			holder.bar.setRating(Integer.parseInt(downloadOrderItem.getSoftrank()));
		} catch (Exception e) {
			Log.e(TAG, "getView, ", e);
		}
		if (downloadOrderItem.getApkFlag() == 1) {
			holder.hasPacket.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between items with and without the flag.
			holder.hasPacket.setVisibility(View.INVISIBLE);
		}
		
	
		// The icon is requested only when external storage is mounted and the item has a litpic
		// URL; otherwise the image view is left as it is.
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(downloadOrderItem.getLitpic())) {
			mImageDownloader.download(downloadOrderItem.getLitpic(), downloadOrderItem.getTitle(), holder.imageView_icon);
		}
		
		String pubDate = downloadOrderItem.getPubdate();
		pubDate =MyTextUtils.getDateString(Long.parseLong(pubDate));
		String version = downloadOrderItem.getVersion();
		// An empty version falls back to "1.0", so the label reads "版本:1.0"; a version "2.3" gives
		// "版本:2.3".
		if (MyTextUtils.isEmpty(version)) {
			version = "1.0";
		}
		version = "版本:" + version;
		holder.textView_context.setText(version);
		holder.textView_size.setText(MathUtil.subFloatByDot(downloadOrderItem.getSoftsize(), 2));
		
		holder.downloads.setText(mActivity.getResources().getString(
				R.string.game_download)+ downloadOrderItem.getDownloads()+mActivity.getResources().getString(
						R.string.game_downloads));
		// A new listener is set on every bind so the click captures this position's item; a
		// listener left from a recycled row would act on another game.
		holder.btn_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The handler message goes first, then a share item is built from the title, the
				// weibo_gameDownload_content text plus the aid, and the cached thumbnail path.
				HandlerUtils.sendMsg(handler, 12290, downloadOrderItem);
			
				//分享
				ShareItem shareItem = new ShareItem();
				shareItem.title = downloadOrderItem.getTitle();
				shareItem.url = mActivity.getString(R.string.weibo_gameDownload_content)+downloadOrderItem.getAid();
				shareItem.imagePath = SDCardUtil.getThumnailFileName(mActivity, downloadOrderItem.getTitle());
				shareItem.type = 1;
				new SendWeiboAsyncTask(mActivity,0).execute(new ShareItem[]{shareItem});
			}
		});	
		return convertView;
	}
	
	
	static class ViewHolder {
		ImageView imageView_icon;
		TextView textView_title;
		RatingBar bar;
		TextView textView_context;
		TextView textView_size;
		Button btn_download;
		TextView downloads;
		ImageView hasPacket;//是否有安装包
		Button content_iv_button;//是否有相关资讯
		Button btn_video;//是否有视频
		Button news_iv;//是否有最新
	}
}
