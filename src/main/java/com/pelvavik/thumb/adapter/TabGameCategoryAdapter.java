/*
 * Shows game categories as rows with an icon, type name and a titles line, caching each row's
 * views in a ViewHolder kept as the view's tag. Data only grows: setmGameCategoryItems appends to
 * the list created in the constructor, so getCount never meets a null list. Icons are fetched
 * through a MyImageDownloader with a square decode size, keyed by the category's type name.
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
import com.pelvavik.thumb.beans.mygame.MyGameCategoryItem;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.util.ArrayList;

/**
 * 游戏分类的数据适配器.
 *
 */
public class TabGameCategoryAdapter extends BaseAdapter {

	private static final String TAG = "TabGameCategoryAdapter";

	private Activity mActivity;

	private ArrayList<MyGameCategoryItem> mGameCategoryList;

	private MyImageDownloader mImageDownloader;

	public TabGameCategoryAdapter(Activity activity) {
		mActivity = activity;

		mGameCategoryList = new ArrayList<MyGameCategoryItem>();

		int dstWidth = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_square_width);
		// Height is also read from the square width dimension, so the decode target is square.
		int dstHeight = (int) mActivity.getResources().getDimension(R.dimen.common_thumb_square_width);

		mImageDownloader = new MyImageDownloader(mActivity, dstWidth, dstHeight);
	}

	public ArrayList<MyGameCategoryItem> getmGameCategoryList() {
		return mGameCategoryList;
	}

	/**
	 * Despite the setter name the items are appended, not substituted; null or empty input is
	 * ignored, and the caller must call notifyDataSetChanged.
	 */
	public void setmGameCategoryItems(ArrayList<MyGameCategoryItem> mGameCategoryList) {
		if (mGameCategoryList != null && !mGameCategoryList.isEmpty()) {
			this.mGameCategoryList.addAll(mGameCategoryList);
		}
	}

	@Override
	public int getCount() {
		return mGameCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGameCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {

			convertView = (View) LayoutInflater.from(mActivity).inflate(R.layout.view_mygamecategory_item_old, null);

			holder = new ViewHolder();
			holder.imageView_icon = (ImageView) convertView.findViewById(R.id.mygame_category_icon);

			holder.textView_title = (TextView) convertView.findViewById(R.id.mygame_category_typename);
			holder.textView_context = (TextView) convertView.findViewById(R.id.mygame_category_titles);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyGameCategoryItem item = mGameCategoryList.get(position);

		// Both texts are rebound on every call, overwriting what a recycled row showed.
		holder.textView_title.setText(item.getTypename());

		holder.textView_context.setText(item.getTitles());

		// Without mounted external storage or a litpic URL no download is requested, and the
		// recycled ImageView keeps its earlier image.
		if (SDCardUtil.isMounted()) {
			if (!MyTextUtils.isEmpty(item.getLitpic())) {
				// 下载图标.
				mImageDownloader.download(item.getLitpic(), item.getTypename(), holder.imageView_icon);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView_icon;

		TextView textView_title;

		TextView textView_context;
	}

}
