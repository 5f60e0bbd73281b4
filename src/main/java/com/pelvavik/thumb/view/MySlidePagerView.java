/*
 * Subclasses HomeSlidePagerView without changing its behaviour and adds only an optional
 * background colour for the bar.
 */
package com.pelvavik.thumb.view;

import android.app.Activity;
import android.view.View;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.ChannelType;

import java.util.ArrayList;

/**
 * The sliding title bar over a ViewPager that the other screens use: HomeSlidePagerView, plus a
 * constructor that also colours the title bar (0 keeps the layout's colour).
 */
public class MySlidePagerView extends HomeSlidePagerView {

	public MySlidePagerView(Activity mActivity, ArrayList<ChannelType> channelTypes, ArrayList<View> viewLists, int defaultCheckd) {
		super(mActivity, channelTypes, viewLists, defaultCheckd);
	}

	public MySlidePagerView(Activity mActivity, ArrayList<ChannelType> channelTypes, ArrayList<View> viewLists,
			int defaultCheckd, int screenItemCount, int color) {
		super(mActivity, channelTypes, viewLists, defaultCheckd, screenItemCount);
		// Runs after the super constructor, so the bar's view already exists. A fully transparent
		// colour is also 0, so it cannot be set this way.
		if (color != 0) {
			getSlidePagerView().findViewById(R.id.horizontalScrollView).setBackgroundColor(color);
		}
	}
}
