/*
 * A receiver tied to one activity at construction, which finishes that activity when an intent
 * with the action "exit" arrives.
 */
package com.pelvavik.thumb.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by every screen for the "exit" broadcast (CommonMainActivity's exit menu): finishes
 * the activity it was made for.
 */
public class ExitBroadCast extends BroadcastReceiver {

	private Activity mActivity;

	public ExitBroadCast(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null activity, a null intent or any other action is ignored.
		if (mActivity != null && intent != null && "exit".equals(intent.getAction())) {
			mActivity.finish();
		}
	}
}
