/*
 * Binds TabRateItem entries to list rows that show an icon, a title, a rating bar and a line built
 * from the version and the publish date. Callers fill the backing list with setList_Rate, which
 * adopts the caller's list, or with addList_Rate, which appends to it. getCount and getView then
 * read that same list. Neither setter calls notifyDataSetChanged, so the owner must refresh the
 * list view after changing the data.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.TabRateItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

public class TabRateAdapter extends BaseAdapter { 
	private static final String TAG = "TabRateAdapter";
	private Activity mActivity;
	private ArrayList<TabRateItem> list_Rate;
	private Handler handler;
	private MyImageDownloader mImageDownloader;
  
	static class ViewHolder {
		ImageView icon;  
		TextView title;   
		TextView context;   
		RatingBar ratingBar;   
	} 

	public TabRateAdapter(Activity activity, Handler handler){ 
		this.handler = handler;
		mActivity = activity;
		// Dimension resources come back as float pixels, and the cast truncates them, so 96.75 px
		// becomes 96; the downloader is built once per adapter with these sizes.
		int newWidth = (int)mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDownDetail_width);
		int newHeight = (int)mActivity.getResources().getDimension(R.dimen.common_thumb_rectangleGameDownDetail_height);
		mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);
		list_Rate = new ArrayList<TabRateItem>();
	}


	public ArrayList<TabRateItem> getList_Rate() {
		return list_Rate;
	}

	/**
	 * Keeps the caller's list by reference, not a copy, so a later addList_Rate appends into the
	 * caller's own object. A null or empty argument only logs a warning, so this cannot clear the
	 * adapter.
	 */
	public void setList_Rate(ArrayList<TabRateItem> list_Rate) {
		if (null == list_Rate || list_Rate.isEmpty()) {
			LogHelper.w(TAG, "setList_Rate, list_Rate is null.");
			return;
		}
		 
		this.list_Rate = list_Rate;
	}
	

	public void addList_Rate(ArrayList<TabRateItem> list_Rate) {
		if (null == list_Rate || list_Rate.isEmpty()) {
			return;
		}
		
		this.list_Rate.addAll(list_Rate);
	}
	
	@Override
	public int getCount() {
		return list_Rate.size();  
	}   

	@Override
	public Object getItem(int position) {
		return list_Rate.get(position-1);   
	}         

	@Override
	public long getItemId(int position) {
		return position; 
	}  

	@Override      
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;    
		// A fresh row is inflated once and its child views are cached in a ViewHolder stored as
		// the tag; recycled rows take the holder back and skip the lookups.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mActivity);  
			convertView = inflater.inflate(R.layout.view_tab_rate_item, null);   
			 
			holder = new ViewHolder();  

			holder.icon = (ImageView) convertView.findViewById(R.id.tab_rate_icon); 
			holder.title = (TextView) convertView.findViewById(R.id.tab_rate_title);
			holder.context = (TextView) convertView.findViewById(R.id.tab_rate_context);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.tab_rate_ratingbar);
			
			convertView.setTag(holder);  
		} else {
			holder = (ViewHolder) convertView.getTag();  
		} 		  

		TabRateItem item = list_Rate.get(position);
		
		holder.title.setText(item.getTitle2());
		// softrank must hold a float string, or parseFloat throws out of getView.
		holder.ratingBar.setRating(Float.parseFloat(item.getSoftrank()));
		String str = item.getPubdate();	
		// pubdate must hold a decimal long for Long.parseLong; the text is the version label, the
		// version, the update label and the formatted date, joined with no separators.
		holder.context.setText(
				mActivity.getString(R.string.common_item_no_banben)+item.getVersion()+
				mActivity.getString(R.string.common_item_gengxin)+
				MyTextUtils.getDateString(Long.parseLong(str)));

		// The icon download starts only when SDCardUtil.isMounted() is true and litpic is
		// non-empty.
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(item.getLitpic())) {  
			mImageDownloader.download(item.getLitpic(), item.getTitle(), holder.icon); 
		}                                                        
		
		return convertView;  
	}  

}
