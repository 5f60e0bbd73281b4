/*
 * Hosts the app's tabs in an ActivityGroup. The radio bar selects an index; showTab then starts
 * that tab's activity under its tag, puts its window in tabcontent, and slides the front
 * background from the old tab's slot to the new one. An intent picks a tab through its tab_tag
 * extra, both at creation and when the activity is reused. Broadcasts and a background request
 * feed the badges through mHandler, which makes every view update on the main thread.
 */
package com.pelvavik.thumb.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.util.ScanDownloadFile;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.Constant;
import com.pelvavik.thumb.utils.ExitBroadCast;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.parser.PromptJsonUtil;
import com.pelvavik.thumb.view.MoveBg;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面: the tab host. Each tab is an activity shown in tabcontent; the bottom bar's sliding
 * highlight follows the selected tab, and two badges show the gift-code prompt and the count of
 * upgradable apps and downloads.
 */
public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "MainActivity";

	/** Tab tags, in the order of the bottom bar. */
	private static final String[] TAB_TAGS = {Constant.TAB_TYPE.HOME, Constant.TAB_TYPE.HTML5,
			Constant.TAB_TYPE.CATEGORY, Constant.TAB_TYPE.ADMIN, Constant.TAB_TYPE.SEARCH};
	/**
	 * TAB_CLASSES and TAB_IDS follow TAB_TAGS index for index, so index i starts and selects the
	 * tab that TAB_TAGS[i] names.
	 */
	private static final Class<?>[] TAB_CLASSES = {TabHomeActivity.class, TabVRActivity.class,
			TabGameCategoryActivity.class, TabAdminActivity.class, TabGameRankActivity.class};
	private static final int[] TAB_IDS = {R.id.radio_home, R.id.radio_html5, R.id.radio_sendnum,
			R.id.radio_admin, R.id.radio_search};

	/** Height of the bottom bar; 0 while no tab host runs. */
	private static int tabHeight;

	private FrameLayout mTabContent;
	private RadioGroup mRadioGroup;
	private View mFrontBg;
	private View mPromptImageSendnum;
	private TextView mPromptTextSendnum;
	private View mPromptImageAdmin;
	private TextView mPromptTextAdmin;
	private int mTabWidth;
	/**
	 * Stays -1 until the first tab is shown; selectTab then falls back to home, and showTab slides
	 * from the new slot itself.
	 */
	private int mCurrentIndex = -1;
	/**
	 * The admin badge shows mUpgradeNumber plus mDownloadNumber, each updated by its own source.
	 */
	private int mUpgradeNumber;
	private int mDownloadNumber;
	private ExitBroadCast exitBroadCast;

	public static int getTabHeight() {
		return tabHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabContent = (FrameLayout) findViewById(R.id.tabcontent);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mFrontBg = findViewById(R.id.tab_front_bg);
		mPromptImageSendnum = findViewById(R.id.bot_prompt_image_sendnum);
		mPromptTextSendnum = (TextView) findViewById(R.id.bot_prompt_text_sendnum);
		mPromptImageAdmin = findViewById(R.id.bot_prompt_image_admin);
		mPromptTextAdmin = (TextView) findViewById(R.id.bot_prompt_text_admin);

		// Each tab gets an equal share of the screen width, e.g. 1080 px / 5 tabs = 216 px, which
		// is also the highlight's width and step.
		mTabWidth = getResources().getDisplayMetrics().widthPixels / TAB_TAGS.length;
		ViewGroup.LayoutParams params = mFrontBg.getLayoutParams();
		params.width = mTabWidth;
		mFrontBg.setLayoutParams(params);
		mRadioGroup.setOnCheckedChangeListener(this);

		exitBroadCast = new ExitBroadCast(this);
		registerReceiver(exitBroadCast, new IntentFilter("exit"));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelvavik.thumb.action.UPGRADE_NUMBER");
		filter.addAction("com.pelvavik.thumb.action.DOWNLOAD_UPDATE_COUNT");
		registerReceiver(countReceiver, filter);

		// The bar's height is fixed, so the home tab may size its focus strip from the start,
		// before its slides arrive.
		tabHeight = getResources().getDimensionPixelSize(R.dimen.main_tab_height);
		// Sticky, so a tab that registers for it later still receives it.
		sendStickyBroadcast(new Intent("com.pelvavik.thumb.action.LAYOUT_FINISH"));

		// The radio listener is already set above, so checking a button here shows the tab.
		selectTab(getIntent());
		TaskClient.requestPromptSendnum(this, mHandler);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for the reused activity.
		setIntent(intent);
		selectTab(intent);
	}

	/**
	 * Shows the tab the tab_tag extra names; without one the current tab stays (home at first).
	 */
	private void selectTab(Intent intent) {
		String tag = intent == null ? null : intent.getStringExtra("tab_tag");
		int index = mCurrentIndex < 0 ? 0 : mCurrentIndex;
		for (int i = 0; i < TAB_TAGS.length; i++) {
			if (TAB_TAGS[i].equals(tag)) {
				index = i;
			}
		}
		// check() on the button that is already checked fires no change, so showTab is called
		// directly; otherwise the check leads to onCheckedChanged, which shows the tab.
		if (mRadioGroup.getCheckedRadioButtonId() == TAB_IDS[index]) {
			showTab(index);
		} else {
			mRadioGroup.check(TAB_IDS[index]);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Reselecting the shown tab does nothing, so its activity is not started again and the
		// highlight does not move.
		if (index == mCurrentIndex) {
			return;
		}
		LogHelper.i(TAG, "showTab, " + TAB_TAGS[index]);
		Intent intent = new Intent(this, TAB_CLASSES[index]);
		// The tab activity runs under its tag in the local activity manager; only its window's
		// decor view is placed here.
		View tabView = getLocalActivityManager().startActivity(TAB_TAGS[index], intent).getDecorView();
		// Removing the old window first leaves a single tab view in tabcontent.
		mTabContent.removeAllViews();
		mTabContent.addView(tabView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		// For the first tab there is no previous slot, so the slide starts and ends at the same x.
		int from = mCurrentIndex < 0 ? index : mCurrentIndex;
		mFrontBg.setTag(TAB_TAGS[index]);
		MoveBg.moveFrontBg(mFrontBg, from * mTabWidth, index * mTabWidth, 0, 0);
		mCurrentIndex = index;
	}

	private void showPrompt(View image, TextView text, int count) {
		// A count of 0 or below hides both the badge image and its number.
		if (count > 0) {
			text.setText(String.valueOf(count));
			image.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
		}
	}

	private BroadcastReceiver countReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.pelvavik.thumb.action.UPGRADE_NUMBER".equals(intent.getAction())) {
				// An absent extra counts as 0 upgrades; the badge shows the sum, e.g. 2 upgrades +
				// 3 downloads shows 5.
				mUpgradeNumber = intent.getIntExtra("upgrade_number", 0);
				showPrompt(mPromptImageAdmin, mPromptTextAdmin, mUpgradeNumber + mDownloadNumber);
			} else {
				// Any other registered action, the download count update, rescans the download
				// folder off the main thread.
				new CountDownloadsThread().start();
			}
		}
	};

	/** Counts the download tasks on the SD card (the download manager's list). */
	private class CountDownloadsThread extends Thread {
		@Override
		public void run() {
			int count = 0;
			try {
				// A failed scan is logged and reported as 0 downloads, which drops that part of
				// the badge.
				count = new ScanDownloadFile().scanSDcardAllDownFile(LocalConfig.getDownloadPath(MainActivity.this)).size();
			} catch (Exception e) {
				LogHelper.e(TAG, "CountDownloadsThread, ", e);
			}
			// The count goes to mHandler as arg1 with what 1, so the view is changed on the main
			// thread.
			HandlerUtils.sendMsg(mHandler, 1, count, null);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 下载数量
				mDownloadNumber = msg.arg1;
				showPrompt(mPromptImageAdmin, mPromptTextAdmin, mUpgradeNumber + mDownloadNumber);
				break;
			case 36867:// 发号提示
				CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
				// A null result or a null JSON object leaves the sendnum badge as it was.
				if (result != null && result.jsonObject != null) {
					PromptJsonUtil.parseByJsonSendnumPrompt(result.jsonObject);
					showPrompt(mPromptImageSendnum, mPromptTextSendnum, GlobalVar.PROMPT_SENDNUM);
				}
				break;
			case 36868:
				LogHelper.w(TAG, "handleMessage, sendnum prompt fail.");
				break;
			}
		}
	};

	/** The back key goes to the shown tab, whose own handling decides whether the app is left. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The tab's return value is used as is; other keys fall through to ActivityGroup.
			return getLocalActivityManager().getCurrentActivity().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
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
	protected void onDestroy() {
		tabHeight = 0;
		// Both receivers registered in onCreate are removed here.
		unregisterReceiver(countReceiver);
		unregisterReceiver(exitBroadCast);
		super.onDestroy();
	}
}
