/*
 * Hosts a two-page swipe search screen, with a hanzi search page and a pinyin search page that are
 * both custom layouts built in code. initViewPager creates new page layouts and a MySlidePagerView
 * over them, then makes the pager's view the whole content. It runs in onCreate and again in every
 * onResume, so each return to the activity rebuilds both pages and replaces hanziLayout. Activity
 * results and page switches are routed to hanziLayout.
 */
package com.pelvavik.thumb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.layout.SearchHanziLayout;
import com.pelvavik.thumb.activity.layout.SearchPinyinLayout;
import com.pelvavik.thumb.adapter.OnSlidePagerSelectedListener;
import com.pelvavik.thumb.beans.ChannelType;
import com.pelvavik.thumb.view.MySlidePagerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TabSearchActivity extends CommonMainActivity implements OnSlidePagerSelectedListener{

	private static final String TAG = "TabSearchActivity";
	private MySlidePagerView slidePagerView;
	private View viewPagerView;
	private SearchPinyinLayout pinyinLayout;
	private SearchHanziLayout hanziLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		initViewPager();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		initViewPager();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the current hanziLayout, which is the instance from the most recent
		// initViewPager call.
		hanziLayout.onSearchLayoutResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back always runs doQuitHandling and returns true on every path. On the first page,
		// hanziLayout.keyDownCallback is still called, but its result does not change the return
		// value.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doQuitHandling();
			if (slidePagerView.getCurrentItemIndex() == 0) {
				if (hanziLayout.keyDownCallback()) 
					b = true;
				else 
					b = true;
				
			} else
				b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	
	private void initViewPager() {
		ArrayList<ChannelType> channelTypelists = new ArrayList<ChannelType>();
		String[] tabArray = getResources().getStringArray(R.array.search_title_bar_arry);
		for(int i = 0;i < tabArray.length;i++){
			String name = tabArray[i];
			// Tab types are 1-based strings, so index 0 gets "1". Pages are added in a fixed
			// order, hanzi then pinyin, and match the tab titles by position.
			String types = String.valueOf(i+1);
			channelTypelists.add(new ChannelType(name, types));
		}
		ArrayList<View> viewList = new ArrayList<View>();
		hanziLayout = new SearchHanziLayout(this);
		pinyinLayout = new SearchPinyinLayout(this);
		viewList.add(hanziLayout);
		viewList.add(pinyinLayout);
		slidePagerView = new MySlidePagerView(this, channelTypelists, viewList, 0);
		slidePagerView.setOnSlidePagerSelectedListener(this);
		viewPagerView = slidePagerView.getSlidePagerView();	
		// setContentView replaces the whole window content, so the pager from any earlier call is
		// discarded.
		setContentView(viewPagerView);	
	}

	@Override
	protected void onClickTitleBarEvent(int titlebar_event) {
	
	}
	
	@Override
	public void onSlidePagerSelected(int paramInt, View paramView,
			ChannelType paramChannelType) {
		if (paramView instanceof SearchHanziLayout) {
			// Selecting the hanzi page resets its search-bar flag and asks it to take focus.
			hanziLayout.isSearchBarShrink = false;
			hanziLayout.getFocuseCallback();
		} else if (paramView instanceof SearchPinyinLayout) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);      
			// Moving to the pinyin page hides the soft keyboard, using the hanzi layout's window
			// token.
			imm.hideSoftInputFromWindow(hanziLayout.getWindowToken(), 0); 
		}
	}


}
