/*
 * Forwards each call to the matching android.util.Log level with the tag unchanged.
 */
package com.pelvavik.thumb.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; every tag and message goes straight to the system log.
 */
public class LogHelper {

	public static void v(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it is logged.
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
