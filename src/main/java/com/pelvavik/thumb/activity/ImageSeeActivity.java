/*
 * Full-screen viewer for an array of image URLs passed in the intent, starting at a given
 * position. loadImages builds one ImageView per URL and asks MyImageDownloader to fill it. The
 * pager shows these views through ImageSeeAdapter, while MyOnPageChangeListener keeps the position
 * counter in sync. Either back view closes the screen.
 */
package com.pelvavik.thumb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.ImageSeeAdapter;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ImageSeeActivity extends Activity implements View.OnClickListener{
	private final static String TAG = "ImageSeeActivity";
	private ArrayList<View> list = new ArrayList<View>();
	private ViewPager pager;
	private int index;
	private String[] images;
	private MyImageDownloader mImageDownloader;

	private View topBack;
	private View bottomBack;
	private TextView show_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_imagesee);
		Intent intent = getIntent();
		index = intent.getIntExtra("position", 0);
		// The imageurl extra is required: its length is logged on the next line, and loadImages
		// iterates over it.
		images = intent.getStringArrayExtra("imageurl");
		LogHelper.i(TAG, "onCreate, index: " + index + ",images: " + images.length);
		mImageDownloader = new MyImageDownloader(this, 0, 0);
		init();
	}

	private void init() {
		topBack = findViewById(R.id.imagesee_back1);
		bottomBack = findViewById(R.id.imagesee_back2);
		show_index = (TextView)findViewById(R.id.imagesee_index);
		pager = (ViewPager) findViewById(R.id.imagesee_viewpage);
		loadImages();
		pager.setAdapter(new ImageSeeAdapter(list, this));
		pager.setCurrentItem(index);
		// The counter is 1-based: position 0 of 5 images shows "1/5", and onPageSelected repeats
		// the same formula.
		show_index.setText((index+1)+"/"+ list.size());
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		topBack.setOnClickListener(this);
		bottomBack.setOnClickListener(this);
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

	private void loadImages() {
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(this);
			// The cache file name is the trimmed URL with slashes, colons, dots and question marks
			// removed, e.g. "a/b.png" becomes "abpng".
			String nameString = images[i].trim().replace("/", "")
					.replace(":", "").replace(".", "").replace("?", "");
			// Without a mounted SD card, or with an empty URL, the ImageView is still added blank.
			// This keeps each page position equal to its array index.
			if (SDCardUtil.isMounted()) {
				if (!MyTextUtils.isEmpty(images[i])) {
					mImageDownloader.download(images[i], nameString, imageView);
				}
			}
			list.add(imageView);
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int arg0) {
			show_index.setText((arg0+1)+"/"+ list.size());
		}
	}

	@Override
	public void onClick(View v) {
		if(v == topBack || v == bottomBack){
			finish();
		}
	}
}
