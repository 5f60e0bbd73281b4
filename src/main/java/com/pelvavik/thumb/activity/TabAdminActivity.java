/*
 * Hosts two pages in a slide pager, the download list and the installed apps, and keeps both in
 * step with system package broadcasts. onCreate builds the pages before it registers the receiver,
 * because the receiver calls straight into both layout objects. onDestroy unregisters the receiver
 * before it tears down the download layout. A page does its work only when it is selected, either
 * by a swipe or by onResume selecting the current page again.
 */
package com.pelvavik.thumb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.layout.AdminDownloadLayout;
import com.pelvavik.thumb.activity.layout.AdminInstalledLayout;
import com.pelvavik.thumb.adapter.OnSlidePagerSelectedListener;
import com.pelvavik.thumb.beans.ChannelType;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.view.MySlidePagerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Download-manager tab: the download list and the installed apps, two pages of one pager.
 */
public class TabAdminActivity extends CommonActivity implements OnSlidePagerSelectedListener {

	private static final String TAG = "TabAdminActivity";
	private MySlidePagerView slidePagerView;
	private LinearLayout mContentLayout;
	private AdminDownloadLayout adminDownloadLayout;
	private AdminInstalledLayout adminInstalledLayout;

	/** An app installed or removed: the rows and the installed list follow it. */
	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogHelper.i(TAG, "onReceive, " + intent.getAction() + " " + intent.getDataString());
			// The data string, for example "package:" followed by the package name, is passed
			// whole, with the scheme included.
			adminDownloadLayout.updateView(intent.getDataString());
			adminInstalledLayout.updateView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_tab_admin);
		setTitleBar(0, R.string.tab_admin, 0);
		mContentLayout = (LinearLayout) findViewById(R.id.main_layout);
		initPagerViewer();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI; without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	private void initPagerViewer() {
		ArrayList<ChannelType> lists = new ArrayList<ChannelType>();
		String[] tabArray = getResources().getStringArray(R.array.admin_arry);
		int tabLength = tabArray.length;
		for (int i = 0; i < tabLength; i++) {
			// Tab ids are 1-based strings, so the first title gets "1" and the second gets "2".
			lists.add(new ChannelType(tabArray[i], String.valueOf(i + 1)));
		}
		ArrayList<View> list = new ArrayList<View>();
		adminDownloadLayout = new AdminDownloadLayout(this);
		adminInstalledLayout = new AdminInstalledLayout(this);
		list.add(adminDownloadLayout);
		list.add(adminInstalledLayout);

		// The title list and the view list are paired by index: the titles come from the array,
		// and the pages come in the order they were added above.
		slidePagerView = new MySlidePagerView(this, lists, list, 0, tabLength, 0);
		slidePagerView.setOnSlidePagerSelectedListener(this);
		mContentLayout.addView(slidePagerView.getSlidePagerView());
	}

	@Override
	public void onSlidePagerSelected(int paramInt, View paramView, ChannelType paramChannelType) {
		LogHelper.i(TAG, "onSlidePagerSelected, index: " + paramInt);
		// Each page scans or loads only when it is shown.
		if (paramView instanceof AdminDownloadLayout) {
			adminDownloadLayout.pageSelected();
		} else if (paramView instanceof AdminInstalledLayout) {
			adminInstalledLayout.pageSelected();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Shown at start and each time the tab is shown again: the shown page scans or loads.
		slidePagerView.setViewPageSelected(slidePagerView.getCurrentItemIndex());
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first means no broadcast can reach the download layout after it is
		// destroyed.
		unregisterReceiver(packageReceiver);
		adminDownloadLayout.onLayoutDestroy();
		super.onDestroy();
	}

	/**
	 * Title bar events are ignored on this tab.
	 */
	@Override
	protected void onClickTitleBarEvent(int titlebar_event) {
	}
}
