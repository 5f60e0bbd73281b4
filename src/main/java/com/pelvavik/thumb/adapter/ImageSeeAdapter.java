package com.pelvavik.thumb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pages over a fixed list of views, one page per view; the page key is the view itself.
 */
public class ImageSeeAdapter extends PagerAdapter {
	private ArrayList<View> mViewLists;
	private Context mContext;

	public ImageSeeAdapter(ArrayList<View> viewLists, Context context) {
		mViewLists = viewLists;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mViewLists.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager pViewPager = (ViewPager) container;
		View view = mViewLists.get(position);
		if (pViewPager.indexOfChild(view) < 0) {
			pViewPager.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViewLists.get(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
