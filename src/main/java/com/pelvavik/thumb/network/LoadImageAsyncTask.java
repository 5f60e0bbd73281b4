/*
 * Fetches one image URL on a background thread through the shared ThumbHttpClient, decodes a 200
 * response into a Bitmap and returns it wrapped in a SoftReference. The caller's LoadImageCallback
 * is told before the request starts and receives the result afterwards on the UI thread. Every
 * failure case delivers null.
 */
package com.pelvavik.thumb.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;

import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class LoadImageAsyncTask extends
		AsyncTask<String, Void, SoftReference<Bitmap>> {

	private static final String TAG = "LoadImageAsyncTask";
	private LoadImageCallback mLoadImageCallback;

	public LoadImageAsyncTask(LoadImageCallback mLoadImageCallback) {
		this.mLoadImageCallback = mLoadImageCallback;
	}

	@Override
	protected SoftReference<Bitmap> doInBackground(String... params) {

		// Only params[0] is used; any further URLs are ignored.
		if (params == null || params.length == 0) {
			LogHelper.w(TAG, "doInBackground, params is null.");
			return null;
		}

		String url = params[0];
		try {
			// The URL goes through CommonUtils.getEncodeUrl before the request is built.
			url = CommonUtils.getEncodeUrl(url);

			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = ThumbHttpClient.getInstance().execute(httpGet);
			if (httpResponse != null) {
				int statusCode = httpResponse.getStatusLine().getStatusCode();

				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					if (statusCode == 200) {
						InputStream is = entity.getContent();
						// decodeStream returns null for data it cannot decode, which falls through
						// to the null result.
						Bitmap bm = BitmapFactory.decodeStream(is);
						if (bm != null) {
							return new SoftReference<Bitmap>(bm);
						}
					}else{
						// Non-200 bodies are read only so they can be logged.
						String ret = EntityUtils.toString(entity,"UTF-8");
						LogHelper.i(TAG, "doInBackground, statusCode: "+statusCode
								+" ,url: "+url+" ,ret: "+ret);
					}
				}

			}
		} catch (Exception e) {
			// Network, encoding and decoding exceptions are printed and turn into a null result.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		// The callback must be non-null; it runs before the background work begins.
		mLoadImageCallback.beforeImageLoad();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(SoftReference<Bitmap> result) {
		mLoadImageCallback.afterImageLoad(result);
		super.onPostExecute(result);
	}



	/**
	 * Callers implement this to react to load start and completion; afterImageLoad receives null
	 * on any failure.
	 */
	public interface LoadImageCallback {

		void beforeImageLoad();

		void afterImageLoad(SoftReference<Bitmap> result);
	}

}
