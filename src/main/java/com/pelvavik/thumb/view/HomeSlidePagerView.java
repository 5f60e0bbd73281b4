/*
 * Builds a strip of title buttons above a ViewPager and keeps the two in step. The constructor
 * inflates the layout, sizes each button to the screen width divided by the per-screen count, and
 * fills the buttons from the channel types and the pages from the view list; resetViewPager
 * rebuilds both. Clicking a button moves the pager to that button's id, animates the hidden
 * indicator image and scrolls the strip. Selecting a page highlights its button, clicks it and
 * notifies the OnSlidePagerSelectedListener. Button ids are list positions, so the channel list
 * and the view list must line up index for index.
 */
package com.pelvavik.thumb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.OnSlidePagerSelectedListener;
import com.pelvavik.thumb.beans.ChannelType;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeSlidePagerView implements android.view.View.OnClickListener {
	private static final String TAG = "HomeSlidePagerView";
	private LayoutInflater mInflater;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout topTitleLayout;
	private ImageView mImageView;
	private Context mActivity;
	private float mCurrentCheckedRadioLeft;
	private float div;
	private float divHeight;
	private ViewPager mViewPager;
	private View slidePagerView;
	private List<Button> titleButtons;
	/**
	 * Stays 100 until the constructor replaces it with screen width divided by the per-screen
	 * count.
	 */
	private int titleOneWidth = 100;
	private ArrayList<View> mViews;
	private ArrayList<ChannelType> mChannelTypes;
	private int screenWidth;
	/**
	 * The default per-screen count used by the four-argument constructor. resetTopBgWidth always
	 * compares against this static field, not the constructor argument of the same name.
	 */
	private static int screenItemCount = 4;
	
	private int defaultCheckdIndex;
	
	public HomeSlidePagerView(Activity mActivity, ArrayList<ChannelType> channelTypes, ArrayList<View> viewLists, int defaultCheckd) {
		this(mActivity, channelTypes, viewLists, defaultCheckd, screenItemCount);
	}

	public HomeSlidePagerView(Activity mActivity, ArrayList<ChannelType> channelTypes, ArrayList<View> viewLists, 
			int defaultCheckd, int screenItemCount) {
		this.mActivity = mActivity;
		// Left offset of a button is index * titleOneWidth + index * div. Here it uses the values
		// the fields hold at this point, titleOneWidth 100 and div 0, so defaultCheckd 2 gives
		// 200.
		mCurrentCheckedRadioLeft = defaultCheckd * titleOneWidth + (int)(defaultCheckd * div);
		div = mActivity.getResources().getDimension(R.dimen.slide_pager_div);
		// Keeps the divider at least 1 pixel, so the offsets still grow by the gap.
		if (div < 1) {
			div = 1;
		}
		divHeight = mActivity.getResources().getDimension(R.dimen.slide_pager_div_height);
		screenWidth = DeviceUtils.getScreenWidth(mActivity);
		// For example, a 1080-pixel screen with 4 items gives 270 pixels per button.
		titleOneWidth = screenWidth / screenItemCount;
		mInflater = LayoutInflater.from(mActivity);

		slidePagerView = mInflater.inflate(R.layout.slidepagerview, null);
		topTitleLayout = (LinearLayout) slidePagerView.findViewById(R.id.top_title_father_layout);
		mImageView = (ImageView) slidePagerView.findViewById(R.id.img1);
		// The indicator stays hidden, but onClick still animates it and it is sized to one button
		// width.
		mImageView.setVisibility(View.GONE);
		mHorizontalScrollView = (HorizontalScrollView) slidePagerView.findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) slidePagerView.findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		mHorizontalScrollView.setSmoothScrollingEnabled(true);
		
		defaultCheckdIndex = defaultCheckd;
		setTitleBar(channelTypes);
		setViewPagers(viewLists);

		ViewGroup.LayoutParams para = mImageView.getLayoutParams();
		para.width = titleOneWidth;
		mImageView.setLayoutParams(para);
	}
	
	public void resetViewPager(ArrayList<ChannelType> channelTypes, ArrayList<View> viewLists, int defaultCheckd) {
		defaultCheckdIndex = defaultCheckd;
		setTitleBar(channelTypes);
		setViewPagers(viewLists);
		ViewGroup.LayoutParams para = mImageView.getLayoutParams();
		para.width = titleOneWidth;
		mImageView.setLayoutParams(para);
	}
	
	/**
	 * Each channel gets an inflated button whose id is its index and whose tag is the channel
	 * value. Every click is routed to onClick.
	 */
	private void setTitleBar(ArrayList<ChannelType> channelTypes) {
		mChannelTypes = channelTypes;
		topTitleLayout.removeAllViews();
		if (titleButtons != null) {
			titleButtons.clear();
		} else {
			titleButtons = new ArrayList<Button>();
		}
		ChannelType channel;
		Button radioButton;
		for (int i=0; i<mChannelTypes.size(); i++) {
			channel = mChannelTypes.get(i);
		    radioButton= (Button) mInflater.inflate(R.layout.top_tab_seed_rb, null);
		    radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
		    radioButton.setBackgroundResource(R.drawable.common_title_btn_bg);
		    radioButton.setText(channel.getName());
		    radioButton.setWidth(titleOneWidth);
		    radioButton.setId(i);
		    radioButton.setTag(channel.getChannel());
		    radioButton.setOnClickListener(this);
		    titleButtons.add(radioButton);
		    if (i > 0) {
		    	View lineView = new View(mActivity);
		    	lineView.setLayoutParams(new ViewGroup.LayoutParams((int)div, (int)divHeight));
		    	lineView.setBackgroundColor(Color.rgb(219, 219, 219));
		    	lineView.setPadding(0, 5, 0, 5);
		    }
		    topTitleLayout.addView(radioButton);
		}	
		resetTopBgWidth();
	}
	
	public void resetTopBgWidth() {
		LogHelper.i(TAG, "resetTopBgWidth, size: " + titleButtons.size() + " ,count: " + screenItemCount + " ,screenWidth: " + screenWidth);
		// With fewer buttons than fit on one screen, for example 3 against 4, the strip is
		// stretched to the full screen width.
		if (titleButtons.size() < screenItemCount) {
			ViewGroup.LayoutParams toptitlewParam = topTitleLayout
					.getLayoutParams();
			toptitlewParam.width = screenWidth;
			topTitleLayout.setLayoutParams(toptitlewParam);
		}
	}
	
	public int getCurrentItemIndex() {
		return mViewPager.getCurrentItem();
	}
	
	public View getCurrentView() {
		return mViews.get(getCurrentItemIndex());
	}
	
	private void setViewPagers(ArrayList<View> viewList) {
		mViews = viewList;
		mViewPager.setAdapter(new MyPagerAdapter(viewList));
		// The default index is applied after the new adapter is set, so it is resolved against the
		// new view list.
		mViewPager.setCurrentItem(defaultCheckdIndex);		
	}
	
	public void setViewPageShow(int postindex) {
		// performClick goes through onClick, which moves the indicator, the pager and the strip
		// together.
		titleButtons.get(postindex).performClick();
	}
	
	public void setViewPageSelected(int position) {
		setTitleBg(position);
		if (onSlidePagerSelectedListener != null) {
			// The listener receives the position, the page view and the channel type found at the
			// same index in the two parallel lists.
			onSlidePagerSelectedListener.onSlidePagerSelected(position, mViews.get(position), mChannelTypes.get(position));
		}
	}
	
	public OnSlidePagerSelectedListener getOnSlidePagerSelectedListener() {
		return onSlidePagerSelectedListener;
	}

	public void setOnSlidePagerSelectedListener(
			OnSlidePagerSelectedListener onSlidePagerSelectedListener) {
		this.onSlidePagerSelectedListener = onSlidePagerSelectedListener;
	}
	
	/**
	 * Serves the caller's existing views directly; pages are added to and removed from the pager
	 * but never created.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		ArrayList<View> mViewLists;
		public MyPagerAdapter() {
		}
		
		public MyPagerAdapter(ArrayList<View> viewLists) {
			mViewLists = viewLists;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(mViewLists.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mViewLists.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			View view = mViewLists.get(position);
			// A view is added only if it is not already a child, so instantiating the same
			// position again does not attach it twice.
			if (pViewPager.indexOfChild(view) < 0) {
				pViewPager.addView(view);
			}
			LogHelper.i(TAG, "instantiateItem," + position);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the page view itself.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	private OnSlidePagerSelectedListener onSlidePagerSelectedListener;
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int id) {
			LogHelper.i(TAG, "onPageScrollStateChanged, state: " + id);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * Highlights the button, clicks it so the indicator and strip follow, and then notifies
		 * the listener.
		 */
		@Override
		public void onPageSelected(int id) {
			LogHelper.i(TAG, "onPageSelected, position: " + id);
			setTitleBg(id);
			titleButtons.get(id).performClick();
			setViewPageSelected(id);
		}
	}
	
	@Override
	public void onClick(View v) {
		int checkedId = v.getId();
		// For example, with checkedId 2, a button width of 270 and div 1, the offset is 540 + 2 =
		// 542.
		int tempLeftLength = checkedId * titleOneWidth + (int)(checkedId * div);
		TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft, tempLeftLength, 0f, 0f);
		// Fill-after keeps the indicator at the new offset. The next animation starts from the
		// stored mCurrentCheckedRadioLeft.
		animation.setFillAfter(true);
		animation.setDuration(200);
		mImageView.startAnimation(animation);
		mViewPager.setCurrentItem(checkedId);
		mCurrentCheckedRadioLeft = tempLeftLength;
		// Scrolls so that the checked button sits about two button widths from the left edge: 542
		// - 540 = 2 in the example above.
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - titleOneWidth * 2, 0);
	}
	
	/**
	 * Applies the same offset and scroll as onClick, but without animation and without changing
	 * the page.
	 */
	public void moveToEnd(int checkedId) {
		int tempLeftLength = checkedId * titleOneWidth + (int)(checkedId * div);
		mCurrentCheckedRadioLeft = tempLeftLength;
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - titleOneWidth * 2, 0);
	}

	public View getSlidePagerView() {
		return slidePagerView;
	}
	
	public ViewPager getViewPager() {
		return mViewPager;
	}
	
	/**
	 * Clears the selected state on all buttons and sets it on id alone. Then it colours that
	 * button's text white and every other button's text in the default colour.
	 */
	private void setTitleBg(int id) {
		for (int i = 0; i < titleButtons.size(); i++) {
			titleButtons.get(i).setSelected(false);
		}
		titleButtons.get(id).setSelected(true);
		setTitleBtnBg(id);
	}
	
	private void setTitleBtnBg(int id) {
		for (int i=0; i<titleButtons.size(); i++) {
			if (id == i) {
				titleButtons.get(i).setTextColor(Color.WHITE);
			} else {
				titleButtons.get(i).setTextColor(mActivity.getResources().getColor(R.color.common_default));
			}
		}
	}
}
