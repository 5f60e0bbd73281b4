/*
 * Keeps a fixed list of views and lends them to a ViewPager, using each view as its own page key.
 */
package com.pelvavik.thumb.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pages of the first-run guide: one prepared view per page.
 */
public class GuideAdapter extends PagerAdapter {
	private ArrayList<View> mViewLists;

	public GuideAdapter(ArrayList<View> viewLists) {
		mViewLists = viewLists;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViewLists.get(position));
	}

	@Override
	public int getCount() {
		return mViewLists.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager pViewPager = (ViewPager) container;
		View view = mViewLists.get(position);
		// Skips the add when the view is already a child, since adding a view that already has a
		// parent throws.
		if (pViewPager.indexOfChild(view) < 0) {
			pViewPager.addView(view);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// An identity test, because the key that instantiateItem returns is the view itself.
		return arg0 == arg1;
	}
}
