/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): only the calls the app
 * makes. update() asks the update host, through the app's ThumbHttpClient (so the "thumb.server"
 * setting points it at the stand-in server), for the latest version, sending the app's version
 * code, and answers the listener on the main thread after the call returns, as the SDK answers:
 * 0 with the version and its file when the latest is newer than the app, 1 when not, 3 when the
 * host gives no answer. showUpdateDialog shows the new version; its update button fetches the file
 * and tells the download listener 1 when it came whole, else 0. Nothing is installed.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.pelvavik.thumb.network.ThumbHttpClient;

import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UmengUpdateAgent {

	private static final String UPDATE_URL = "http://api.umeng.example/update";

	private static UmengUpdateListener sListener;
	private static UmengDownloadListener sDownloadListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void setOnDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}

	public static void update(final Context context) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = 3;
				UpdateResponse info = null;
				try {
					int code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					JSONObject latest = new JSONObject(EntityUtils.toString(ThumbHttpClient.getInstance()
							.execute(new HttpGet(UPDATE_URL + "?versioncode=" + code)).getEntity(), "UTF-8"));
					status = 1;
					if (latest.getInt("versioncode") > code) {
						status = 0;
						info = new UpdateResponse();
						info.version = latest.getString("version");
						info.path = latest.getString("path");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int updateStatus = status;
				final UpdateResponse updateInfo = info;
				// The answer goes to the listener set by then.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (sListener != null) {
							sListener.onUpdateReturned(updateStatus, updateInfo);
						}
					}
				});
			}
		});
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("新版本：" + updateInfo.version)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(new File(context.getCacheDir(), "update.apk"), updateInfo.path);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private static void download(final File file, final String path) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final boolean whole = ThumbHttpClient.saveToFile(path, file.getPath());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (sDownloadListener != null) {
							sDownloadListener.OnDownloadEnd(whole ? 1 : 0);
						}
					}
				});
			}
		});
	}
}
