/*
 * Adds no behaviour: it pages through the given views exactly as GuideAdapter does, each view
 * being its own page key.
 */
package com.pelvavik.thumb.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Pages over a fixed list of views, one page per view; the page key is the view itself
 * (the guide's pager, GuideAdapter).
 */
public class ImageSeeAdapter extends GuideAdapter {

	public ImageSeeAdapter(ArrayList<View> viewLists, Context context) {
		super(viewLists);
	}
}
