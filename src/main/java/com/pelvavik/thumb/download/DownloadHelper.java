/*
 * Builds the directory path for a library APK of a given version code, under the download root
 * from SDCardUtil. The result is the root, then "install", then the version code, with the
 * platform separator after each of the last two.
 */
package com.pelvavik.thumb.download;

import android.content.Context;

import com.pelvavik.thumb.utils.SDCardUtil;

import java.io.File;

public class DownloadHelper {

	private static final String TAG = "DownloadHelper";


	public static String getLibApkVersionPath(Context mContext, int versionCode) {
		String libApkPath = null;
		try {
			String rootDir = SDCardUtil.getDownloadRootDir(mContext);
			// The root is joined with no separator, so it must already end with one: root
			// "/sdcard/dl/" and version 12 give "/sdcard/dl/install/12/".
			libApkPath = rootDir + "install" + File.separator + versionCode
					+ File.separator;
			return libApkPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This line is reached only after an exception, so the caller gets null and must check for
		// it.
		return libApkPath;
	}

}
