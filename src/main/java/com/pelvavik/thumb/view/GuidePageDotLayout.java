/*
 * A row of page-indicator dots, rebuilt from scratch each time a screen change is reported through
 * the callback. setCount must come first: mCount starts at 0, and a zero count produces no dots.
 */
package com.pelvavik.thumb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.TabHomeActivity;

/**
 * use linear layout to simulate page control
 */
public class GuidePageDotLayout extends LinearLayout implements
		TabHomeActivity.ScrollToScreenCallback {
	private Context mContext;
	private int mMargin;
	private int mCount;
	
	public GuidePageDotLayout(Context context) {
		super(context);
		init(context);
	}
	
	public GuidePageDotLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		mMargin = (int)context.getResources().getDimension(R.dimen.guidepage_dot_gap);
	}
	
	public void setCount(int count) {
		mCount = count;
	}
	
	@Override
    public void callback(int which) {
		generatePageControl(which);
	}
	
	/**
	 * Clears the row and adds mCount dots. Only the dot at index gets the selected drawable, so an
	 * index outside 0..mCount-1 leaves every dot normal.
	 */
	public void generatePageControl(int index) {
		removeAllViews();
		ImageView imageView;
		// One LayoutParams object is shared by all dots, each with the same left gap, including
		// the first dot.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mCount; i++) {
			imageView = new ImageView(mContext);
			if (index == i) {
				imageView.setImageResource(R.drawable.page_dot_selected);
			} else {
				imageView.setImageResource(R.drawable.page_dot_normal);
			}
			lp.setMargins(mMargin, 0, 0, 0);
			imageView.setLayoutParams(lp);
			addView(imageView);
		}		
	}
}
