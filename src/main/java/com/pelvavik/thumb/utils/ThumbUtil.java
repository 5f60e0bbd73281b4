/*
 * Static helpers for the download and game screens: they format byte counts and rates as text, map
 * a game's system-version string to an int and normalise size strings. They also check package
 * status by file path and hold a flag for whether the download button shows. The flag is shared
 * state and keeps its default true until initDlBtnVisiable runs. initPushConfig sends a broadcast
 * to start push fetching only when the user turned it on and the service is not yet running.
 */
package com.pelvavik.thumb.utils;

import android.content.Context;
import android.content.Intent;

import com.pelvavik.thumb.dao.PushConfig;
import com.pelvavik.thumb.receiver.GetPushMessageBroadcastReceiver;

import java.io.File;

public class ThumbUtil {

	private static final String TAG = "ThumbUtil";
	private static boolean sIsDlBtnVisiable = true;

	public static String getFileSize(long size) {
		String filesize;
		// The threshold is exactly 1 GiB in bytes, and float division keeps the fraction, e.g.
		// 1,572,864 bytes gives temp 1.5 and a MB result.
		if (size > 1024f * 1024f * 1024f) {
			// GB
			double temp = size / (1024f * 1024f * 1024f);
			filesize = MathUtil.subFloatByDot(temp, 1) + "GB";
		} else {
			// MB
			double temp = size / (1024f * 1024f);
			filesize = MathUtil.subFloatByDot(temp, 1) + "MB";
		}
		return filesize;
	}

	/**
	 * 下载速度计算
	 * 
	 * @param size
	 * @return
	 */
	public static String getRate(long size) {
		String rate;
		// Bytes are divided by 1024 and then by 2, e.g. 4096 gives temp 2.0, and a negative input
		// is made positive below.
		double temp = size / 1024f / 2;
		if (temp < 0) {
			temp = -temp;
		}
		// Zero is written as "0" rather than passed to MathUtil.subFloatByDot.
		if (temp == 0) {
			rate = "0";
		} else {
			rate = MathUtil.subFloatByDot(temp, 1);
		}

		return rate + "kb/s";
	}


	/**
	 * 解析游戏适合的系统版本，并转换为整型，目前只有 Android 2.2+ 解析为8，其余为0
	 * 
	 * @param versionCode
	 * @return
	 */
	public static int getGameVertionCode(String versionCode) {
		int versionInt = 0;
		if (!MyTextUtils.isEmpty(versionCode)) {
			String str = versionCode.trim();

			// Case-insensitive and trimmed, so " Android 2.2+ " also gives 8, and every other
			// value, including empty or null, gives 0.
			if (str.equalsIgnoreCase("android 2.2+")) {
				versionInt = 8;
			} else if (str.equalsIgnoreCase("android 2.3.3")) {
			}
		}

		return versionInt;
	}

	/**
	 * 初始化下载按钮是否可见，改变此列表的值，即可控制关闭指定渠道包的下载按钮
	 */
	public static void initDlBtnVisiable(Context context) {

		StringBuffer bufferChannelVal = new StringBuffer();
		bufferChannelVal.append("360,zhongxing,jifeng,nduo,yingyongbao,anzhi,zhangshang,huawei,leshangdian,anzhuo");
		bufferChannelVal.append("，");
		bufferChannelVal.append("3Ganzhuo,360");
		// Split on the full-width comma only, so the array holds two entries, each compared whole
		// against the channel (the ASCII commas inside them do not split).
		String[] strChannels = bufferChannelVal.toString().split("，");
		String channelVal = DeviceUtils.getChannel();
		for (String channel : strChannels) {
			// A case-insensitive match hides the button and returns early, and no match sets the
			// flag back to true.
			if (channelVal.equalsIgnoreCase(channel)) {
				sIsDlBtnVisiable = false;
				return;
			}
		}
		sIsDlBtnVisiable = true;
	}

	/**
	 * 下载按钮是否可见
	 * 
	 * @return
	 */
	public static boolean isDlBtnVisiable() {
		return sIsDlBtnVisiable;
	}

	public static void initBshareChannel() {
	}

	/**
	 * 如果用户开启获取推送信息且后台推送服务未启动，则发送广播来启动获取推送信息
	 */
	public static void initPushConfig(Context context) {
		PushConfig pushCfg = PushConfig.getInstance(context);
		if (pushCfg.isGetNotice()) {
			// 检查后台推送信息服务是否停止
			if (!pushCfg.isGetNoticeServiceStarted()) {
				Intent getPushService = new Intent(context, GetPushMessageBroadcastReceiver.class);
				context.sendBroadcast(getPushService);
			}
		}
	}

	/**
	 * 根据 安装包 获取包的安装状态
	 * 
	 * @param file
	 *            安装包
	 * @return 返回状态
	 * @see CommonUtils#getPackageStatus(String)
	 */
	public static int getPkgStatus(File file) {
		int pkgStatus = 0;
		// A null file gives status 0, the same value as the non-apk and empty-path cases.
		if (file == null) {
			LogHelper.w(TAG, "getPkgStatus, file is null.");
		} else {
			pkgStatus = getPkgStatus(file.getAbsolutePath());
		}
		return pkgStatus;
	}

	/**
	 * 根据 安装包路径 获取包的安装状态
	 * 
	 * @param filePath
	 *            安装包路径
	 * @return 返回状态
	 * @see CommonUtils#getPackageStatus(String)
	 */
	public static int getPkgStatus(String filePath) {
		int pkgStatus = 0;
		if (MyTextUtils.isEmpty(filePath)) {
			LogHelper.w(TAG, "getPkgStatus, apkFilePath is null.");
		} else {
			// The suffix check is case-sensitive, so ".APK" paths return 0 without asking
			// CommonUtils.
			if (filePath.endsWith(".apk")) {
				pkgStatus = CommonUtils.getPackageStatus(filePath);
			}
		}
		return pkgStatus;
	}

	/**
	 * 获取游戏大小，去掉其中的 M、B、m、b 并在最后加MB
	 * 
	 * @param gameSize
	 *            游戏大小
	 * @return
	 */
	public static String getGameSize(String gameSize) {
		String newGameSize = "";
		if (!MyTextUtils.isEmpty(gameSize)) {
			// Every M, B, m and b is removed wherever it occurs, e.g. "12.5 mb" becomes "12.5" and
			// then "12.5MB". Empty or null input returns "".
			newGameSize = gameSize.replace("M", "");
			newGameSize = newGameSize.replace("B", "");
			newGameSize = newGameSize.replace("m", "");
			newGameSize = newGameSize.replace("b", "");
			newGameSize = newGameSize.trim();
			newGameSize = newGameSize + "MB";
		}
		return newGameSize;
	}

}
