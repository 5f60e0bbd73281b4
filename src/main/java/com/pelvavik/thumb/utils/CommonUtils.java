/*
 * Static helpers for Android tasks: installing APKs, launching activities and other apps, reading
 * package, version and channel metadata, and a few string, network and location checks. APK
 * installation has two routes. installApkDaemon tries a root shell running pm install and falls
 * back to installApk, which hands the file to the system installer through an ACTION_VIEW intent.
 * Paths passed to root shells go through shellQuote, so spaces or quotes stay within one argument.
 * getPackageStatus compares a downloaded archive against installed packages and returns a
 * DlConstant.Task_State value. Apart from the log tag, no fields hold state.
 */
package com.pelvavik.thumb.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ThumbApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	private static final String TAG = "CommonUtils";

	/**
	 * Runs on its own thread because exec and reading the shell's output block until pm finishes.
	 * The command goes to su's standard input, and that stream is then closed so the shell reaches
	 * end of input and exits; this lets the read loop below reach -1.
	 */
	public static void installApkDaemon(final Context context, final String path) {
		new Thread() {
			public void run() {
				try {
					Process process = Runtime.getRuntime().exec("su");
					OutputStream os = process.getOutputStream();
					os.write(("pm install -r " + shellQuote(path) + "\n").getBytes());
					os.flush();
					os.close();

					InputStream in = process.getInputStream();
					byte[] bs = new byte[256];
					StringBuffer sb = new StringBuffer();
					int len = 0;
					// Reads 256 bytes at a time until the shell exits, so the whole pm output is
					// checked and not just its first chunk.
					while (-1 != (len = in.read(bs))) {
						String s = new String(bs, 0, len);
						sb.append(s);
					}

					String str = sb.toString();
					// Any output without success, including empty output from a denied su, falls
					// back to installApk, which starts the system installer for the user to
					// confirm.
					if (str.toLowerCase().contains("success")) {
						LogHelper.i(TAG, "installApkDaemon, install success.....");
					} else {
						LogHelper.i(TAG, "installApkDaemon, install failed.....");
						installApk(context, path);
					}
					in.close();
				} catch (Exception e) {
					Log.e(TAG, "installApkDaemon, ", e);
					installApk(context, path);
				}
			}
		}.start();
	}

	/**
	 * Removes group and other write permission from the given path inside a root shell. Returns
	 * false only when starting or writing to the shell throws. The exit status of chmod is never
	 * read, so true means only that the shell ran and ended.
	 */
	public static boolean requestRoot(String pkgCodePath) {
		Process process = null;
		DataOutputStream os = null;
		try {
			String cmd = "chmod go-w " + shellQuote(pkgCodePath);
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			// exit makes the root shell finish, so waitFor below returns instead of waiting for
			// more input.
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			Log.e(TAG, "requestRoot, ", e);
			return false;
		} finally {
			// Cleanup runs on both success and failure. Errors while closing are only logged and
			// do not change the returned value.
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
                Log.e(TAG, "requestRoot, ", e);
			}
		}
		return true;
	}

	/**
	 * Wraps an argument in single quotes for the shell and turns each embedded quote into '\'' so
	 * it is read literally. For example, a'b becomes 'a'\''b'. Null becomes the empty argument ''.
	 */
	private static String shellQuote(String arg) {
		if (arg == null) {
			return "''";
		}
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * Opens the URL in whichever activity handles ACTION_VIEW. An empty URL is logged and ignored,
	 * and a missing handler is absorbed inside startActivity.
	 */
	public static void startBrowserActivity(Activity activity, String url) {
		if (MyTextUtils.isEmpty(url)) {
			LogHelper.w(TAG, "startBrowserActivity, url is null.");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(activity, intent);
	}

	/**
	 * A null intent and ActivityNotFoundException are absorbed, so callers need no checks. Any
	 * other exception still propagates.
	 */
	public static void startActivity(Context context, Intent intent) {
		if (intent == null) {
			LogHelper.w(TAG, "startActivity, intent is null.");
			return;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		if (intent == null) {
			LogHelper.w(TAG, "startActivityForResult, intent is null.");
			return;
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when at least one activity resolves the bare action under MATCH_DEFAULT_ONLY, meaning
	 * an implicit startActivity with that action would find a target.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static void sendBroadcast(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns null when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName, ", e);
		}
		return versionName;
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) throws Exception {
		int i = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			i = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionCode, ", e);
		}
		return i;
	}

	/**
	 * Reads the UMENG_CHANNEL meta-data entry from the app's manifest. Returns null when there is
	 * no meta-data bundle, the key is absent, or the lookup fails.
	 */
	public static String getUmengChannel(Context context) {
		String channel = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				channel = bundle.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getUmengChannel, ", e);
		}
		return channel;
	}

	/**
	 * Only an existing regular file is passed on. An empty path or a missing file is logged, and
	 * nothing is launched.
	 */
	public static void installApk(Context context, String filePath) {
		if (MyTextUtils.isEmpty(filePath)) {
			LogHelper.w(TAG, "installApk, filePath is null.");
		} else {
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				installApk(context, file);
			} else {
				LogHelper.w(TAG, "installApk, file " + filePath + " not exists.");
			}
		}
	}

	/**
	 * Starts the system installer with a file URI and the APK MIME type. Unlike startActivity
	 * above, an ActivityNotFoundException here is not caught.
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Parses the archive at path without installing it. A file that cannot be parsed gives an
	 * empty string, not null.
	 */
	public static String getPackageName(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			return info.packageName;
		} else {
			return "";
		}
	}

	/**
	 * Starts from FINISHED. That value is returned for a null path, a name not ending in .apk (in
	 * any case), an archive that cannot be parsed, and when no installed package matches.
	 */
	public static int getPackageStatus(String filePath) {
		int state = DlConstant.Task_State.FINISHED;
		if (filePath == null || !filePath.toLowerCase().endsWith(Constant.DOT + "apk")) {
			return state;
		}

		PackageManager pm = ThumbApplication.getInstance().getPackageManager();
		PackageInfo filepackageInfo = pm.getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		if (filepackageInfo == null) {
			return state;
		}

		String filePackageName = filepackageInfo.packageName;
		int fileVersionCode = filepackageInfo.versionCode;
		// GET_UNINSTALLED_PACKAGES also lists packages that were removed while keeping their data,
		// so those count as installed here.
		List<PackageInfo> installedPkgInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : installedPkgInfos) {
			String installedPackageName = packageInfo.packageName;
			int installedCode = packageInfo.versionCode;
			// The first installed package whose name the archive's package name ends with decides
			// the result. An older installed versionCode gives INSTALLED_UPDATE, and an equal or
			// newer one gives INSTALLED. For example, file versionCode 12 against installed 10
			// gives INSTALLED_UPDATE.
			if (filePackageName.endsWith(installedPackageName)) {
				if (installedCode < fileVersionCode) {
					state = DlConstant.Task_State.INSTALLED_UPDATE;
					LogHelper.i(TAG, "getPackageStatus, filePackageName: " + filePackageName
							+ " needUpdate");
				} else {
					state = DlConstant.Task_State.INSTALLED;
					LogHelper.i(TAG, "getPackageStatus, filePackageName: " + filePackageName
							+ " installed.");
				}
				return state;
			}
		}

		LogHelper.i(TAG, "getPackageStatus, filePackageName: " + filePackageName
				+ " uninstalled.");
		return state;
	}

	/**
	 * True only when both application info and package info are found. A package that is not
	 * installed is logged and gives false.
	 */
	public static boolean isPackageExists(Context context, String pkgName) {
        boolean isExists = false;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
			if (appInfo != null) {
				PackageInfo pi = pm.getPackageInfo(pkgName, 0);
				if (pi != null) {
                    isExists = true;
                }
			}
		} catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isPackageExists, pkgName: " + pkgName + " was not installed.");
		}
        return isExists;
	}

	/**
	 * Builds the download URL with appid and userid appended as given, without URL encoding, then
	 * logs it.
	 */
	public static String getAppUrl(String appid, String userid) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://www.gamestore.example/papi/index.php?c=game&a=download&aid=");
		sb.append(appid);
		sb.append("&uhash=" + userid);
		String url = sb.toString();
		LogHelper.i(TAG, "getAppUrl, appurl=" + url);
		return url;
	}

	/**
	 * Replaces only spaces with %20, so "my game.apk" becomes "my%20game.apk" and other characters
	 * stay unchanged. Empty input returns null.
	 */
	public static String getEncodeUrl(String urlStr) {
		String resultUrl = null;
		if (MyTextUtils.isEmpty(urlStr)) {
			LogHelper.w(TAG, "getEncodeUrl, urlStr is null.");
		} else {
			resultUrl = urlStr.replaceAll(" ", "%20");
		}

		return resultUrl;
	}

	/**
	 * Tests one char against the CJK range U+4E00 to U+9FA5. The pattern is compiled again on
	 * every call.
	 */
	public static boolean isChinese(char c) {
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher("" + c);
		if (m.find())
			return true;
		return false;
	}

	/**
	 * WifiInfo gives the IPv4 address as an int with the first octet in the low byte, so octets
	 * are taken from low to high. For example, 0x0101A8C0 gives 192.168.1.1. With no Wi-Fi
	 * connection the int is 0, and the result is 0.0.0.0.
	 */
	public static String getLocalIPAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
				+ ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff);
		return ip;
	}

	public static Location getLocation(Context context) {
		Location currentLocation = null;
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 低精度
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_HIGH); // 高功耗
			criteria.setSpeedRequired(false);

			// Picks the best enabled provider for these criteria and returns its cached last fix
			// without requesting a new one. Any exception, such as a missing permission or no
			// usable provider, leaves the result null.
			String currentProvider = locationManager.getBestProvider(criteria, true);
			Log.d("Location", "currentProvider: " + currentProvider);
			currentLocation = locationManager.getLastKnownLocation(currentProvider);
		} catch (Exception e) {
		}
		return currentLocation;
	}

	/**
	 * Launches the first activity declared in the package, which is not necessarily its launcher
	 * activity. When there is none, or the lookup or launch throws, a toast says the app cannot
	 * start.
	 */
	public static void startApp(Context context, String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_UNINSTALLED_PACKAGES);
			ActivityInfo[] activityInfos = packageInfo.activities;
			if (activityInfos.length > 0) {
				ActivityInfo activityInfo = activityInfos[0];
				Intent intent = new Intent();
				intent.setClassName(packageName, activityInfo.name);
				context.startActivity(intent);
			} else {
                ToastUtils.toast(context, R.string.application_can_not_start);
            }
		} catch (Exception e) {
			e.printStackTrace();
            ToastUtils.toast(context, R.string.application_can_not_start);
		}
	}
    
    /**
     * Accepts exactly 11 characters that are all digits, the first being 1, such as 13800138000.
     * The match must end the string and cover all 11 characters, so any letter or a different
     * first digit fails.
     */
    public static boolean isPhoneNumNormal(String phoneNum) {
		boolean bool = false;
		if (!MyTextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
			String MobileMatchStr = "(1+\\d{10})$";
			Pattern pat = Pattern.compile(MobileMatchStr);
			Matcher mat = pat.matcher(phoneNum);
			if(mat.find()) {
				bool = true;
			}
		}
		return bool;
	}
}
