/*
 * Contract for a view that tracks a bound ViewPager's page changes and can relay them to another
 * listener.
 */
package com.ixvavel.sixninexiu.lib.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);
	

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);


	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);


	void notifyDataSetChanged();
}
