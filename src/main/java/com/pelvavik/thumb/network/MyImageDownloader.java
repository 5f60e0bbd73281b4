/*
 * Loads a remote image into an ImageView. If the SD card cache file decodes, it is shown at once;
 * otherwise a LoadTask on the shared thread pool saves the image through
 * ThumbHttpClient.saveToFile and decodes the saved file away from the UI thread. The url stored in
 * the view's tag ties each result to its view: a task only shows its bitmap if the tag still holds
 * its url, so a recycled view never shows an older image.
 */
package com.pelvavik.thumb.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pelvavik.thumb.utils.ImageUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

/**
 * Shows a remote image in an ImageView: the image is fetched once into the SD card cache file of
 * its name (SDCardUtil.getThumnailFileName) and decoded at width x height (0 x 0: its own size).
 */
public class MyImageDownloader {

	private static final String TAG = "MyImageDownloader";

	/** Told each time an image has been set on its view. */
	public interface CallBack {
		void afterImageDownLoad();
	}

	private final Context mContext;
	private final int mWidth;
	private final int mHeight;
	private CallBack mCallBack;

	public MyImageDownloader(Context context, int width, int height) {
		mContext = context;
		mWidth = width;
		mHeight = height;
	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Sets the image of url on imageView, from the cache file named by name when it is there,
	 * else once fetched. A view reused for another url meanwhile keeps the newer one.
	 */
	public void download(String url, String name, ImageView imageView) {
		if (MyTextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		// The tag is set before the cache check, so even a cache hit replaces the previous url and
		// makes any pending task for that view drop its result.
		imageView.setTag(url);
		String path = SDCardUtil.getThumnailFileName(mContext, name);
		Bitmap cached = ImageUtil.getScaleBitmap(mContext, path, mWidth, mHeight);
		if (cached != null) {
			show(imageView, cached);
			return;
		}
		// The callback is captured now, so a later setCallBack does not reach this task. The pool
		// executor lets several images load in parallel.
		new LoadTask(url, path, imageView, mCallBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void show(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		if (mCallBack != null) {
			mCallBack.afterImageDownLoad();
		}
	}

	/** Fetches into the cache file and decodes it. */
	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;
		private final String path;
		private final ImageView imageView;
		private final CallBack callBack;

		LoadTask(String url, String path, ImageView imageView, CallBack callBack) {
			this.url = url;
			this.path = path;
			this.imageView = imageView;
			this.callBack = callBack;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (!ThumbHttpClient.saveToFile(url, path)) {
				LogHelper.w(TAG, "doInBackground, no image from " + url);
				return null;
			}
			// The bitmap is decoded from the saved file, not from the stream, so a later cache hit
			// decodes the same file the same way.
			return ImageUtil.getScaleBitmap(mContext, path, mWidth, mHeight);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
				if (callBack != null) {
					callBack.afterImageDownLoad();
				}
			}
		}
	}
}
