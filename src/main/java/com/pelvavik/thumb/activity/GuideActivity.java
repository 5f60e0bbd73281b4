/*
 * Shows a swipeable onboarding guide of four full-screen images, with a dot indicator and a start
 * button that appears only on the last page. initView inflates one page per drawable, hands the
 * pages to GuideAdapter, and attaches MyOnPageChangeListener. That listener moves the dot
 * indicator and, when the last page is reached, records the app start count as 2 through
 * LocalConfig. Both the skip image and the start button open MainActivity and then finish this
 * activity.
 */
package com.pelvavik.thumb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.GuideAdapter;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.view.GuidePageDotLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends   Activity implements View.OnClickListener{
	private final static String TAG = "GuideActivity";

	/**
	 * Page order of the guide; its length drives the page count, the dot count, and which page
	 * counts as the last one.
	 */
	private static int[] images = {R.drawable.new_help1, R.drawable.new_help2, R.drawable.new_help3,R.drawable.new_help4};
	/**
	 * Starting page, used both for setCurrentItem and for the first dot highlight so the two agree
	 * on launch.
	 */
	private final static int index = 0;

	private ViewPager viewPager;
	private ImageView mSkip ;

	private GuidePageDotLayout mPageDot;
	private Button mBtnStart ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);
		initView();
	}


	private void initView() {
		mPageDot = (GuidePageDotLayout) findViewById(R.id.guid_page_dot_layout);
		viewPager = (ViewPager) findViewById(R.id.newhandhelp_viewpage);
		mSkip = (ImageView) findViewById(R.id.newhandhelp_back);
		mBtnStart = (Button) findViewById(R.id.newhandhelp_start);
		ArrayList<View> list = loadImages();
		viewPager.setAdapter(new GuideAdapter(list));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(index);
		mSkip.setOnClickListener(this);
		mBtnStart.setOnClickListener(this);


		// Dot count equals image count, so each guide page gets exactly one dot.
		mPageDot.setCount(images.length);
		mPageDot.generatePageControl(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private ArrayList<View> loadImages() {
		ArrayList<View> list = new ArrayList<View>();
		for (int i = 0; i < images.length; i++) {
			// Inflated with a null parent, so the item layout's root layout params are not
			// applied; FIT_XY below then stretches each image to the view's bounds.
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.view_imagesee_item, null);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.view_image);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(images[i]);
			list.add(convertView);
		}
		return list;
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			mPageDot.generatePageControl(arg0);

			// With 4 images, selecting page 3 marks the guide complete and shows the start button.
			// Swiping back to pages 0 to 2 hides the button again, but the stored start count
			// stays 2.
			if(arg0 == images.length - 1){
				//完成引导
				LocalConfig.setAppStartTimes(GuideActivity.this, 2);
				mBtnStart.setVisibility(View.VISIBLE);
			}else{
				mBtnStart.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.newhandhelp_back:
		// Skip and start fall through to the same handling; finish() removes the guide from the
		// back stack, so back from MainActivity does not return here.
		case R.id.newhandhelp_start:
			Intent intent = new Intent(GuideActivity.this, MainActivity.class);
			CommonUtils.startActivity(this, intent);
			finish();
			break;
		}
	}
}
