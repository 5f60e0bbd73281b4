/*
 * Shows a list of game categories loaded over the network, and opens a detail screen for the
 * tapped category. onCreate binds the views and the adapter in init, then calls initialize, which
 * sends a request only when the network is up and the adapter is still empty. The reply comes back
 * through mHandler: one message code fills the adapter, and the other chooses between the list and
 * the no-data view. Tapping the no-data view runs initialize again, so that view also acts as a
 * retry button.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.TabGameCategoryAdapter;
import com.pelvavik.thumb.beans.mygame.MyGameCategoryItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.MyGameJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TabGameCategoryActivity extends CommonActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "TabGameCategoryActivity";
	private ListView mListView;
	private TabGameCategoryAdapter mAdapter;
	private View mNoDataLayout;
	private View mLoading;
	/**
	 * The handler is built while the activity is constructed, so it binds to that thread's looper,
	 * and the adapter and view updates below run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12800:
				CommonAsyncTaskResult result1 = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "enclosing_method, result.jsonObject= " + result1.jsonObject.toString());
				// The JSON object is turned back into text because parseByJsonCategory takes a
				// string.
				ArrayList<MyGameCategoryItem> list = MyGameJsonUtil
						.parseByJsonCategory(result1.jsonObject.toString());
				// Logs the whole parsed list, which may be empty.
				LogHelper.i(TAG, "enclosing_method, list.toString="
						+ list.toString());
				mAdapter.setmGameCategoryItems(list);
				// The ListView only redraws with the new items after notifyDataSetChanged.
				mAdapter.notifyDataSetChanged();
				mLoading.setVisibility(View.GONE);
				break;
			case 12801:
				mLoading.setVisibility(View.GONE);
				// Items that are already loaded stay on screen; the no-data view appears only when
				// the adapter holds nothing.
				if (mAdapter.getCount() == 0)
					mNoDataLayout.setVisibility(View.VISIBLE);
				else
					mNoDataLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because findViewById needs it. init must run before
		// initialize, which reads mAdapter and the views.
		setMyContentView(R.layout.activity_gamecategory);
		setTitleBar(0, R.string.title_TopicGameProjectActivity, 0);
		init();
		initialize();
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
	
	private void init() {
		mListView = (ListView) findViewById(R.id.game_listview_news);
		mNoDataLayout = findViewById(R.id.network_unavaliable);
		mLoading = findViewById(R.id.loading);
		mAdapter = new TabGameCategoryAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mNoDataLayout.setOnClickListener(this);
	}

	public void initialize() {
		LogHelper.v(TAG, "pageSelected, ");
		if (!NetworkUtil.isNetworkAvaliable(this)) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
			// The empty-adapter check stops a retry tap from fetching a list that is already
			// shown.
			if (mAdapter.getCount() == 0) {
				mLoading.setVisibility(View.VISIBLE);
				TaskClient.requestMyGameCategory(this,
						mHandler, 3, 1);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == mNoDataLayout)
			initialize();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView,
			int position, long id) {
		
		// position indexes the adapter directly, since this ListView adds no header views.
		MyGameCategoryItem item = (MyGameCategoryItem) mAdapter.getItem(position);
		Intent intent = new Intent(this, CategoryDetailActivity.class);
		// The category name and key reach CategoryDetailActivity as the "title" and "gametype"
		// extras.
		intent.putExtra("title", item.getTypename());
		intent.putExtra("gametype", item.getTypekey());
		CommonUtils.startActivity(this, intent);
	}

	@Override
	protected void onClickTitleBarEvent(int titlebar_event) {
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back is consumed: doQuitHandling runs and true is returned, so the system's own back
		// handling is never reached.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doQuitHandling();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	
}
