package com.pelvavik.thumb.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvavik.thumb.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能介绍：关于页面打开，左右滑动看四张功能图
 */
public class SubToolActivity extends CommonActivity {

	private static final int[] PAGES = { R.drawable.subtool_one, R.drawable.subtool_two,
			R.drawable.subtool_three, R.drawable.subtool_four };

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_subtool);
		setTitleBar(3, R.string.title_SubToolActivity, 0);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(SubToolActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageResource(PAGES[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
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
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
