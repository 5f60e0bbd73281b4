/*
 * Download task types, states and file suffixes. Task_State values are what
 * CommonUtils.getPackageStatus returns for APK files.
 */
package com.pelvavik.thumb.utils;

public interface DlConstant {

	interface TASK_TYPE {
		int DOWN_LOAD = 0;
		int UNCOMPRESS = 1;
	}

	interface Task_State {
		int NONE = 0;
		int PAUSE = 1;
		int ONGOING = 2;
		int FINISHED = 3;
		int WAITING = 4;
		int INSTALLED = 5;
		int INSTALLED_UPDATE = 6;
	}

	/**
	 * Each suffix is DOT plus an extension, for example ".apk".
	 */
	String DOT_TEMP = Constant.DOT + "down";
	String DOT_APK = Constant.DOT + "apk";
    String DOT_JPG = Constant.DOT + "jpg";
	String DOT_ZIP = Constant.DOT + "zip";
	String HTTP_YES = "1";
	String HTTP_NO = "0";
}
