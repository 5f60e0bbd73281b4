/*
 * Adds nothing to GuidePageDotLayout; it passes the inflation constructor through under its own
 * name.
 */
package com.pelvavik.thumb.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home carousel's page dots: the same row of dots as GuidePageDotLayout.
 */
public class PageDotLayout extends GuidePageDotLayout {

	public PageDotLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
