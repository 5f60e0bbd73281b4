/*
 * Shows game screenshots from an array of image urls, one ImageView per url, and reuses recycled
 * item views. Every image is fetched through one shared downloader sized to a third of the screen
 * width and the gallery height. Each image is cached under a name made from its url. setImageUrls
 * must run before the adapter is shown, because the count is read from the array's length.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

/**  
 * @Package com.pelvavik.thumb.adapter  
 * @Description: 游戏详情上方 截图 适配器
 */
public class MyGameDetailTopAdapter extends BaseAdapter {

	private Activity mActivity;
	private String[] mImageUrls;
	private MyImageDownloader mImageDownloader;

	public MyGameDetailTopAdapter(Activity activity) {
		mActivity = activity;
		// One screenshot takes a third of the screen width, as the gallery columns do.
		int width = DeviceUtils.getScreenWidth(activity) / 3;
		int height = (int) activity.getResources().getDimension(R.dimen.detail_gallery_height);
		// For example, a screen 1080 pixels wide gives images 360 pixels wide at the gallery
		// height.
		mImageDownloader = new MyImageDownloader(mActivity, width, height);
	}

	public void setImageUrls(String[] imageUrls) {
		mImageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return mImageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return mImageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = (ImageView) LayoutInflater.from(mActivity).inflate(
					R.layout.view_mygamedetail_top_item, parent, false);
		}
		String url = mImageUrls[position];
		// With no mounted SD card or with an empty url, the view is returned without starting a
		// download.
		if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(url)) {
			// The url, flattened, names the cached file, as the article images do.
			String title = url.replace("/", "").replace(":", "").replace(".", "").replace("?", "");
			// For example, "a/b:c.png?v=2" becomes "abcpngv=2"; other characters, such as "=",
			// stay in the name.
			mImageDownloader.download(url, title, imageView);
		}
		return imageView;
	}
}
