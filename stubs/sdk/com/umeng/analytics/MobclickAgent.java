/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): only the calls the
 * app makes. It records nothing and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}
}
