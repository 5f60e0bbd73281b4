/*
 * Routes launch by a stored start count, then closes itself.
 */
package com.pelvavik.thumb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.utils.CommonUtils;

/**
 * The launcher: the guide until it has been seen (GuideActivity records 2 start times), then
 * the tab host.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// A count of 0 or 1 opens the guide; 2 or more opens the main screen.
		Intent intent = new Intent(this, LocalConfig.getAppStartTimes(this) < 2 ? GuideActivity.class : MainActivity.class);
		CommonUtils.startActivity(this, intent);
		// Finishing here keeps this screen off the back stack, so Back from the next screen does
		// not return to it.
		finish();
	}
}
