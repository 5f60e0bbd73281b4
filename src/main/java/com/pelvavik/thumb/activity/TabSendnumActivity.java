/*
 * Shows a titled two-page swipe view whose pages are a TabSendnumLayout and a TabRateLayout, added
 * into the main_layout container. Each time a page is selected, the matching layout's pageSelected
 * is called. A result for request code 3 that carries an "index" extra is passed to
 * tabSendnumLayout.refreshData. A LocalActivityManager is created in onCreate and given the saved
 * state.
 */
package com.pelvavik.thumb.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.layout.TabRateLayout;
import com.pelvavik.thumb.activity.layout.TabSendnumLayout;
import com.pelvavik.thumb.adapter.OnSlidePagerSelectedListener;
import com.pelvavik.thumb.beans.ChannelType;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.view.MySlidePagerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TabSendnumActivity extends CommonActivity implements OnSlidePagerSelectedListener{

	private static final String TAG = "TabSendnumActivity";
	private MySlidePagerView slidePagerView;
	/**
	 * Static, so it is shared by all instances. It is the page selected when the pager is built,
	 * and it stays 0 in this code.
	 */
	private static int defIndex = 0;
	private LocalActivityManager manager;
	private LinearLayout mContentLayout;
	private TabRateLayout tabRateLayout;
	private TabSendnumLayout tabSendnumLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_tab_admin);
		setTitleBar(3, R.string.tab_sendnum, 0);	
		// The manager is created in single-activity mode and receives the saved state right away
		// in onCreate.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// The container exists only after setMyContentView has run, and initPagerViewer needs it.
		mContentLayout = (LinearLayout)findViewById(R.id.main_layout);
		initPagerViewer();
	}
	
	private void initPagerViewer(){
		ArrayList<ChannelType> lists = new ArrayList<ChannelType>();
		String[] tabArray = getResources().getStringArray(R.array.tab_sendnum);
		int tabLength = tabArray.length;
		for(int i = 0; i < tabLength; i++){
			// Tab types are 1-based strings. Pages match tabs by position, with the sendnum page
			// first.
			lists.add(new ChannelType(tabArray[i], String.valueOf(i+1)));
		}
		ArrayList<View> list = new ArrayList<View>();
		tabSendnumLayout = new TabSendnumLayout(this);
		tabRateLayout = new TabRateLayout(this);
		list.add(tabSendnumLayout);
		list.add(tabRateLayout);
		
		slidePagerView = new MySlidePagerView(this, lists, list, defIndex, tabLength, 0);
		slidePagerView.setOnSlidePagerSelectedListener(this);
		mContentLayout.addView(slidePagerView.getSlidePagerView());
		//默认界面
		slidePagerView.setViewPageSelected(defIndex);
	}
	
	@Override
	public void onSlidePagerSelected(int paramInt, View paramView,
			ChannelType paramChannelType) {
		LogHelper.i(TAG, "onSlidePagerSelected, index: " + paramInt + " ,selectedView: " + paramView);
		
		// The view's type is checked rather than paramInt, so each page reaches its own layout
		// whatever its position.
		if (paramView instanceof TabSendnumLayout) {
			tabSendnumLayout.pageSelected();
		} else if (paramView instanceof TabRateLayout) {
			tabRateLayout.pageSelected();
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
	
	@Override
	protected void onClickTitleBarEvent(int titlebar_event) {
		switch (titlebar_event) {
		// Title-bar event 0 closes the activity; all other events are ignored.
		case 0:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult");
		// Only RESULT_OK for request code 3 is handled. getStringExtra returns null when "index"
		// is absent, and that value is passed on to refreshData unchanged.
		if(resultCode == RESULT_OK && requestCode == 3){
			Log.i(TAG, "onActivityResult-----------------------------");
			String index = data.getStringExtra("index");
			tabSendnumLayout.refreshData(index);
		}
	}

}
