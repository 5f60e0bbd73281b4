/*
 * Reads the active network from ConnectivityManager to tell whether it is connected and of which
 * type. It also downloads one list image to its file through ThumbHttpClient. Every check treats a
 * missing service, no active network, or a network not yet connected as no network.
 */
package com.pelvavik.thumb.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvavik.thumb.beans.ImgChildItem;
import com.pelvavik.thumb.network.ThumbHttpClient;

/**
 * Network state, and the image fetch of the home screen tasks.
 */
public class NetworkUtil {

	private static final String TAG = "NetworkUtil";

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvaliable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean is3GConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// True for any mobile data connection, whatever its generation.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** The connected network's ConnectivityManager type (0 mobile, 1 Wi-Fi, ...), -1 none. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/**
	 * Downloads item.litpic into the file item.path; true when the file was written. Nothing is
	 * fetched when the task was canceled.
	 */
	public static boolean doGetImage(boolean isCanceled, ImgChildItem item) {
		// isCanceled is the caller's value at the time of the call, checked once before the
		// download starts.
		if (isCanceled || item == null || MyTextUtils.isEmpty(item.litpic)
				|| MyTextUtils.isEmpty(item.path)) {
			return false;
		}
		boolean saved = ThumbHttpClient.saveToFile(item.litpic, item.path);
		if (!saved) {
			LogHelper.w(TAG, "doGetImage, " + item.litpic + " not saved.");
		}
		// Set only after a download was tried; the early return above leaves item.isSuccess
		// unchanged.
		item.isSuccess = saved;
		return saved;
	}
}
