/*
 * Builds the absolute paths of the app's folders and files under the external storage root by
 * joining strings. Nothing here creates a folder or checks that the card is mounted; isMounted
 * answers that separately.
 */
package com.pelvavik.thumb.utils;

import android.content.Context;
import android.os.Environment;

import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.util.NewDownloadUtil;

import java.io.File;

/**
 * The app's folders on the SD card. Every directory name ends with "/".
 */
public class SDCardUtil {

	private static final String APP_DIR = "muzhigame";

	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The app's folder on the SD card. */
	private static String getAppDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ APP_DIR + File.separator;
	}

	/** Cached home screen data (JSON and images), cleared as cache by the settings. */
	public static String getDlHomeDir() {
		return getAppDir() + "home" + File.separator;
	}

	/** Cached icons fetched by MyImageDownloader, cleared as cache by the settings. */
	public static String getDlThumbnailDir() {
		return getAppDir() + "thumbnail" + File.separator;
	}

	/** The default download folder (the setting "downloadPath" falls back to it). */
	public static String getDlDownloadDir() {
		return getAppDir() + "download" + File.separator;
	}

	/** Covers of queued downloads. */
	public static String getDownloadCoverDir() {
		return getAppDir() + "cover" + File.separator;
	}

	/**
	 * Root of the download tree in the chosen download folder: ScanDownloadFile looks for
	 * NewDownloadUtil.DOWNLOAD_ROOT_DIR there.
	 */
	public static String getDownloadRootDir(Context context) {
		// The stored download path is joined as it is, so it must itself end with a separator.
		return LocalConfig.getDownloadPath(context) + NewDownloadUtil.DOWNLOAD_ROOT_DIR + File.separator;
	}

	public static String getMyUserFaceFileName() {
		return getAppDir() + "user" + File.separator + "face.jpg";
	}

	public static String getHomeJsonFileName(String column) {
		// For example the column "hot" gives home/hot.json, next to the folder home/hot/ that
		// holds its images.
		return getDlHomeDir() + column + ".json";
	}

	public static String getHomeImgFileName(String column, String name) {
		// The name comes without an extension; ".jpg" is added here.
		return getDlHomeDir() + column + File.separator + name + ".jpg";
	}

	/** The cache file of an icon, by the title it shows with; also used as a share image. */
	public static String getThumnailFileName(Context context, String title) {
		// The title is used unchanged as the file name, so two icons with the same title share one
		// file.
		return getDlThumbnailDir() + title + ".jpg";
	}
}
