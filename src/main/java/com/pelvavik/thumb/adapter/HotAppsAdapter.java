package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.HotAppsItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

/**
 * Lists hot apps as rows holding an icon and a title. The list can only be replaced through its
 * setter, and getItem and getView both index it directly by position. Icons are fetched through a
 * downloader sized to the screen width and a height resource.
 */
public class HotAppsAdapter extends BaseAdapter{
	private static final String TAG = "HotAppsAdapter";
	/**
	 * Starts empty and is replaced by setmHotAppsList; this adapter never appends to it.
	 */
	private ArrayList<HotAppsItem> mHotAppsList;
	private Activity mActivity;
		
	private MyImageDownloader mImageDownloader;

	public HotAppsAdapter(Activity activity) {
		mActivity = activity;		
		
		mHotAppsList = new ArrayList<HotAppsItem>();
		
		// Images are requested at the full screen width and the common image height, the same size
		// the home special rows use.
		int newWidth = DeviceUtils.getScreenWidth(mActivity);
		int newHeight = (int)mActivity.getResources().getDimension(R.dimen.common_img_height);
		mImageDownloader = new MyImageDownloader(mActivity, newWidth, newHeight);
	}
	


	/**
	 * Returns the backing list object, so edits by the caller reach the rows.
	 */
	public ArrayList<HotAppsItem> getmHotAppsList() {
		return mHotAppsList;
	}
	

	/**
	 * Null or empty input keeps the current list, and the caller's object is stored as is.
	 */
	public void setmHotAppsList(ArrayList<HotAppsItem> mHotAppsList) {
		if (mHotAppsList != null && !mHotAppsList.isEmpty()) {
			this.mHotAppsList = mHotAppsList;
		}		
	}

	@Override
	public int getCount() {
		return mHotAppsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHotAppsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The row layout is inflated once; recycled rows get their views from the holder tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_hotapps_item, null);

			holder = new ViewHolder();
			holder.imageView_icon = (ImageView) convertView.findViewById(R.id.hotapps_item_icon);
			holder.textView_title = (TextView) convertView.findViewById(R.id.hotapps_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final HotAppsItem appsItem = mHotAppsList.get(position);
		
		// The icon download needs mounted storage and a non-empty image URL; the title is passed
		// along with the URL.
		if (SDCardUtil.isMounted()) {
			if (!MyTextUtils.isEmpty(appsItem.litpic)) {
				mImageDownloader.download(appsItem.litpic, appsItem.title, holder.imageView_icon);
			}
		}
        
		holder.textView_title.setText(appsItem.title);

		return convertView;
	}
	
	
	static class ViewHolder {
		ImageView imageView_icon;
		TextView textView_title;
	}

}
