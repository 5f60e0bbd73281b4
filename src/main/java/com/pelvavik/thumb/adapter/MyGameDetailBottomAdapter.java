/*
 * Feeds a strip of recommended games on a game detail view, turning each MyGameDetailRgameItem
 * into an icon and a title. Icons are fetched by a MyImageDownloader sized by the width and height
 * given to the constructor. setList appends items. getView binds item data only under the position
 * check described there.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.mygame.MyGameDetailRgameItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

/**  
 * @Package com.pelvavik.thumb.adapter  
 * @Description: 游戏详情底部 相关推荐 适配器
 */
public class MyGameDetailBottomAdapter extends BaseAdapter {
	
	private static final String TAG = "MyGameDetailBottomAdapter";
	private Activity mActivity;
	private ArrayList<MyGameDetailRgameItem> mList;
	private MyImageDownloader mImageDownloader;
	
	public MyGameDetailBottomAdapter(Activity activity, int width, int height) {
		mActivity = activity;
		mList = new ArrayList<MyGameDetailRgameItem>();
		mImageDownloader = new MyImageDownloader(mActivity, width, height);
	}
	
	public ArrayList<MyGameDetailRgameItem> getList() {
		return mList;
	}

	/**
	 * Appends to the current items rather than replacing them. Null or empty input is logged and
	 * ignored.
	 */
	public void setList(ArrayList<MyGameDetailRgameItem> list) {
		if (list != null && !list.isEmpty()) {
			mList.addAll(list);
		} else {
			LogHelper.w(TAG, "setList, list is null.");
		}
	}

	@Override
	public int getCount() {
		// Guards against a null list; with none, the adapter reports 0 rows and getItem returns
		// null.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_mygamedetail_bottom_item, null);
			holder = new ViewHolder();
			holder.imageView_icon = (ImageView) convertView.findViewById(R.id.details_gallery_icon);
			holder.content_iv = (TextView) convertView.findViewById(R.id.recomm_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Item data is bound only when the position equals the parent's current child count. For
		// example, with 2 children attached, only position 2 is filled, and any other position
		// returns the view with whatever title and icon it already holds.
		if (position == parent.getChildCount()) {
			MyGameDetailRgameItem item = mList.get(position);
			if (item == null) {
				LogHelper.w(TAG, "getView, item is null.");
				return null;
			}
			
			LogHelper.i(TAG, "getView, litpic: " + item.getLitpic());
			// Downloads the icon only when the SD card is mounted and litpic is non-empty.
			if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(item.getLitpic())) {
				mImageDownloader.download(item.getLitpic(), item.getTitle(), holder.imageView_icon);
			}
			holder.content_iv.setText(item.getTitle());
		}
		
		return convertView;
	}
	
	static class ViewHolder{
        ImageView imageView_icon;
		TextView content_iv;	
    }
}
