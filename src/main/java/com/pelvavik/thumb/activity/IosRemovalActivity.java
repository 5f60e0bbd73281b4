/*
 * Shows a pull-to-refresh list of items fetched through TaskClient, with the category chosen from
 * the launching intent's "typefrom" extra. onCreate sets the title and gametype, init wires views
 * and listeners, and initialize starts the first request unless the adapter already has rows.
 * Replies arrive as messages on mHandler, which fills or extends the adapter, toggles the loading
 * and no-data views and ends the refresh. The adapter posts to the same handler to start a row's
 * download, and tapping a row opens its detail screen.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.IosRemovalAdapter;
import com.pelvavik.thumb.beans.IosRemovalItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.IosRemovalJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IosRemovalActivity extends CommonMainActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "IosRemovalActivity";
	
	/**
	 * Holds the last item posted for download; each download message overwrites it.
	 */
	private IosRemovalItem item;

	private PullToRefreshListView mListView;

	/** 无网络或无数据时显示的布局 */
	private View mNoDataLayout;
	private View mLoading;

	/** 数据源适配器 */
	private IosRemovalAdapter mAdapter;

	private View listBottomLoading;
	
	private int lastVisiablePositon;
	private String gametype;
	private String title;
	
	private String typeFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_iosremoval);
    	Intent intent = getIntent();
    	typeFrom = intent.getStringExtra("typefrom");
        // Only the suffix is tested. A value ending in "iosramoval" uses the fixed title and
        // "iostoandroid" type, one ending in "hotapps" takes both from extras, and any other value
        // leaves gametype and title null.
        if (typeFrom.endsWith("iosramoval")) {
        	setTitleBar(3, R.string.iosremoval_title, 0);
    		gametype = "iostoandroid";
        } else if (typeFrom.endsWith("hotapps")){
        	gametype = intent.getStringExtra("gametype");
        	title = intent.getStringExtra("title");
    		setTitleBar(3, title, 0);
        }
		// init must run first, because initialize reads mNoDataLayout, mAdapter and mLoading.
		init();
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause, so the analytics agent sees each resume and pause of
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void init() {
		mListView = (PullToRefreshListView) findViewById(R.id.iosremoval_listview);
		listBottomLoading = LayoutInflater.from(this).inflate(
				R.layout.sina_weibo_loading_friends_progress_dialog, null);
		mNoDataLayout = findViewById(R.id.network_unavaliable);
		mLoading = findViewById(R.id.loading);
		// The adapter gets mHandler so it can post download requests back to this activity.
		mAdapter = new IosRemovalAdapter(this, mHandler);
		mListView.setOnItemClickListener(this);
		mNoDataLayout.setOnClickListener(this);

		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Without a network the refresh is closed at once, so the header does not
						// keep spinning.
						if (!NetworkUtil.isNetworkAvaliable(IosRemovalActivity.this)) {
							mNoDataLayout.setVisibility(View.VISIBLE);
							mListView.onRefreshComplete();
						} else {
							// Setting isFromInit makes the success branch replace the adapter's
							// list instead of appending to it.
							isFromInit = true;
							TaskClient.requestIosRemoval(IosRemovalActivity.this,
									mHandler, 1,gametype);
						}
					}
		});
	}

	private void initialize() {
		if (!NetworkUtil.isNetworkAvaliable(this)) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			isFromInit = true;
			mNoDataLayout.setVisibility(View.GONE);
			// The request only starts when the adapter is empty; with rows already shown, a retry
			// tap just hides the no-data view.
			if (mAdapter.getCount() == 0) {
				mLoading.setVisibility(View.VISIBLE);
				TaskClient.requestIosRemoval(this, mHandler, 1, gametype);
			}
		}
	}

	@Override
	protected void onClickTitleBarEvent(int viewId) {
		// Only event id 0 is handled, and it closes the screen.
		if (viewId == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		// The no-data view doubles as a retry button.
		if (view == mNoDataLayout) {
			initialize();
		}
	}

	private boolean isRequest;
	private boolean isFromInit;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        if (parent == mListView) {
            // The position is passed to getItem unchanged, and a null item is ignored.
            IosRemovalItem item = (IosRemovalItem)mAdapter.getItem(position);
            if (item != null) {
                Intent intent = new Intent(this, MyGameDetailActivity.class);
                intent.putExtra("aid", item.aid);
                intent.putExtra("uhash", item.uhash);
                CommonUtils.startActivity(this, intent);
            }
        }
    }

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求成功
			case 41009:
				isRequest = true;
				CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
				// A null result or JSON leaves the loading view visible and the refresh header
				// open.
				if (result != null && result.jsonObject != null) {
					LogHelper.i(TAG, "handleMessage,iosremoval success "
							+ result.jsonObject.toString());
					ArrayList<IosRemovalItem> iosRemovalList = IosRemovalJsonUtil.parseByJsonIosRemoval(result.jsonObject);
					// An empty or unparsable list hides the loading view, marks the refresh
					// complete and returns here.
					if (iosRemovalList == null || iosRemovalList.isEmpty()) {
						LogHelper.w(TAG, "handleMessage,iosremoval success list is null");
						mLoading.setVisibility(View.GONE);
						mListView.onRefreshComplete();
						return;
					}
					// On this path the adapter is reattached, which resets the list. The append
					// path only notifies the adapter of the change.
					if (isFromInit) {
						mAdapter.setmIosRemovalList(iosRemovalList);
						mListView.setAdapter(mAdapter);
						mListView.onRefreshComplete();
					} else {
						mAdapter.addmIosRemovalList(iosRemovalList);
						mAdapter.notifyDataSetChanged();
					}
					mLoading.setVisibility(View.GONE);
				} else {
					LogHelper.w(TAG, "handleMessage,iosremoval result is null");
				}
				break;
			// 请求失败
			case 41008:
				mLoading.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				// After a failure the no-data view appears only when nothing is loaded, so a
				// failed refresh over 20 shown rows keeps them visible.
				if (mAdapter.getCount() == 0) {
					mNoDataLayout.setVisibility(View.VISIBLE);
				} else {
					mNoDataLayout.setVisibility(View.GONE);
				}
				break;
			// 开始下载
			case 41010:
				item = (IosRemovalItem) msg.obj;
				if (item == null) {
					LogHelper.w(TAG, "handleMessage, item is null.");
					return;
				}
				 // The row is converted to a download item and handed to a new DwonQuoteEnter
				 // bound to this activity.
				 DownloadJsonItem downloadJsonItem = DownloadConverter.convertIosRemovalItem(item);
		            DwonQuoteEnter enter = new DwonQuoteEnter(IosRemovalActivity.this);
		            enter.downloadTaskJob(downloadJsonItem);
				break;
			default:
				break;
			}
		};
	};
}
