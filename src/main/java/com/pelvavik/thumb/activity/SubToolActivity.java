/*
 * Builds a swipeable pager of fixed feature images under a title bar, and closes when the title
 * bar reports event 0. Each visit is reported to analytics through the resume and pause pair.
 */
package com.pelvavik.thumb.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.GuideAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 功能介绍：关于页面打开，左右滑动看四张功能图
 */
public class SubToolActivity extends CommonActivity {

	/**
	 * Array order is page order; adding a drawable here adds a page with no other change.
	 */
	private static final int[] PAGES = { R.drawable.subtool_one, R.drawable.subtool_two,
			R.drawable.subtool_three, R.drawable.subtool_four };

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_subtool);
		setTitleBar(3, R.string.title_SubToolActivity, 0);
		mPager = (ViewPager) findViewById(R.id.pager);
		ArrayList<View> pages = new ArrayList<View>();
		for (int page : PAGES) {
			ImageView image = new ImageView(this);
			// FIT_CENTER shows the whole image inside the page and keeps its aspect ratio.
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageResource(page);
			pages.add(image);
		}
		// The adapter keeps these views and adds each one to the pager only once.
		mPager.setAdapter(new GuideAdapter(pages));
	}

	@Override
	protected void onClickTitleBarEvent(int type) {
		if (type == 0) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Reported before super.onPause, mirroring onResume, where the report follows super.
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
