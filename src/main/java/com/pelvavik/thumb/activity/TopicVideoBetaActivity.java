/*
 * Shows a paged grid of video beta items with a single top item fetched beside it. initialize
 * checks the network, then asks TaskClient for the first page and the top list, with mHandler as
 * the reply target. The handler switches between the loading, content and no-data layouts, parses
 * the JSON and fills the adapter. onScroll records the last visible position, and when scrolling
 * stops at the end, onScrollStateChanged asks for the next page. That happens only while the
 * shared GlobalVar cursor and total show that more items remain. isRequest allows one paging
 * request at a time: it is cleared when a page is requested and set again when a reply arrives.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.TopicVideoBetaAdapter;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.videobeta.VideoBetaListItem;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.VideoBetaJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TopicVideoBetaActivity extends CommonActivity implements
View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	private static final String TAG = "TopicVideoBetaActivity";
	private View mNoDataLayout;
	private View mLoading;
	private View mContent;
	private VideoBetaListItem mTopItem;

	private TopicVideoBetaAdapter mAdapter;
	private GridView mGridView;
	/**
	 * This is set by onScroll and read when scrolling goes idle to decide whether the grid has
	 * reached its end.
	 */
	private int lastVisiablePositon;
	 private LinearLayout progressbar;
	 /**
	  * True means no paging request is in flight. onScrollStateChanged will only start a new one
	  * while it is true.
	  */
	 private boolean isRequest;
	
	/**
	 * The handler is created without a Looper on the thread that builds the activity, so replies
	 * run on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			switch (what) {
			case 36864:
				showContentLayout();
				// The flag is set before the null check, so an empty reply still lets a later
				// scroll request the next page.
				isRequest=true;
				CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
				if(result == null || result.jsonObject == null){
					LogHelper.w(TAG, "handleMessage, result: " + result);
					return;
				}
				LogHelper.i(TAG, "handleMessage, videobeta.success: " + result.jsonObject.toString());
				ArrayList<VideoBetaListItem> items = VideoBetaJsonUtil.parseByJsonVideoBeta(result.jsonObject);
				updateImg(items);
				break;
			case 36865:
				// showNoDataLayout leaves mContent's visibility unchanged, so items that were
				// already loaded stay on screen under the no-data view.
				showNoDataLayout();
				isRequest=true;
				CommonAsyncTaskResult result_failed = (CommonAsyncTaskResult) msg.obj;
				
				if(result_failed == null || result_failed.jsonObject == null){
					LogHelper.w(TAG, "handleMessage, result: " + result_failed);
					return;
				}
				LogHelper.i(TAG, "handleMessage, videobeta.fail: " + result_failed.jsonObject.toString());
				break;
				
			case 36866:
				
				CommonAsyncTaskResult result_top = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "handleMessage, result_top=" + result_top.jsonObject.toString());
				ArrayList<VideoBetaListItem> items2 = VideoBetaJsonUtil
	                    .parseByJsonVideoBetaTop(result_top.jsonObject);
				updateImgTop(items2);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_topic_videobeta);
		setTitleBar(3, R.string.title_TopicVideoBetaActivity, 0);
		// This starts true so that the first idle scroll after data arrives can start paging.
		isRequest = true;
		init();
		initialize();
	}

	@Override
	protected void onClickTitleBarEvent(int type) {
		switch (type) {
		case 0:
			finish();
			break;
		}
	}

	private void initialize() {
		LogHelper.i(TAG, "initialize, ");
		if (!NetworkUtil.isNetworkAvaliable(this)) {
			showNoDataLayout();
			ToastUtils.toastLong(TopicVideoBetaActivity.this,
					R.string.common_net_connect_failed);
		} else {
			showLoadingLayout();
			// The first page is requested with cursor 1. Later pages use the cursor held in
			// GlobalVar.VIDEOBETA_NEXTCURSOR.
			TaskClient.requestVideoBeta(this, mHandler, 1);
			TaskClient.requestVideoBetaTop(this, mHandler);
		}
	}

	private void init() {
		mContent = findViewById(R.id.videobeta_content);
		// The shared counters are reset so that values from an earlier visit cannot trigger
		// paging. While the total is 0, the paging check count < total fails.
		GlobalVar.VIDEOBETA_NEXTCURSOR = 0;
		GlobalVar.VIDEOBETA_TOTALNUMBER = 0;
		mGridView = (GridView) findViewById(R.id.img_gridview);
		mNoDataLayout = findViewById(R.id.network_unavaliable);
		mLoading = findViewById(R.id.loading);
		progressbar = (LinearLayout) findViewById(R.id.bottom_progressbar);
		mGridView.setOnItemClickListener(this);
		mAdapter = new TopicVideoBetaAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnScrollListener(this);
		mNoDataLayout.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogHelper.i(TAG, "onItemClick, pos: " + position);
		// A null item is skipped, so a tap on a position without data opens nothing.
		VideoBetaListItem item = (VideoBetaListItem) mAdapter.getItem(position);
		if (item == null){
			LogHelper.w(TAG, "onItemClick, item is null.");
			return;
		}
		Intent intent = new Intent(this, VideoBetaDetailActivity.class);
		// The detail screen receives only the item's aid under the key "aid".
		intent.putExtra("aid", item.aid);
		CommonUtils.startActivity(this, intent);
	}
	
	  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the no-data view retries the whole initial load, including the network check.
		case R.id.network_unavaliable:
			initialize();
			break;
		}
	}

	private void showLoadingLayout() {
		mLoading.setVisibility(View.VISIBLE);
		mContent.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.GONE);
	}

	private void showContentLayout() {
		mContent.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
	}

	private void showNoDataLayout() {
		mNoDataLayout.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.GONE);
	}

	
	
	private void updateImg(ArrayList<VideoBetaListItem> items) {
		if(items.isEmpty()){
			LogHelper.w(TAG, "updateImg, items is null.");
			return;
		}
		mAdapter.setVideoBetaLists(items);
		mAdapter.notifyDataSetChanged();
		// An equal count means every item is loaded. For example, with a total of 40, a count of
		// 40 hides the footer, while a count of 32 takes the footer path.
		if (mAdapter.getCount()==GlobalVar.VIDEOBETA_TOTALNUMBER){
			hideLoadingDialog();
		}
		else
		{
			showFooterLoadingDialog();
		}
	}
	
	private void updateImgTop(ArrayList<VideoBetaListItem> items) {
		if(items.isEmpty()){
			LogHelper.w(TAG, "updateImg, items is null.");
			return;
		}
		// Only the first entry of the top list is kept.
		mTopItem = items.get(0);
		if(mTopItem == null){
			LogHelper.w(TAG, "updateImg, first item remove failed.");
			return;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Trace
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	//记录最后一个可见项的位置，供滑动停止时判断是否加载下一页
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// For example, firstVisibleItem 8 with 8 visible items gives a last position of 15.
		lastVisiablePositon =firstVisibleItem+visibleItemCount-1;
	}
	
	//等待界面消隐
	private void  hideLoadingDialog(){
		// getLastVisiblePosition returns -1 when nothing is laid out, so this count is 0 then. The
		// footer is hidden and the adapter rebound only once some cell is visible.
		int footViewCount=mGridView.getLastVisiblePosition()+1;
		if(footViewCount>0){
			progressbar.setVisibility(View.GONE); 
			mGridView.setAdapter(mAdapter); 
		}
	}
	//显示等待界面
	private void showFooterLoadingDialog(){
		 int  footViewCount = mGridView.getLastVisiblePosition()+1;
       	 // The adapter is rebound only when there are at least 16 items but no cell is visible
       	 // yet.
       	 if ((mAdapter.getCount() >= 16)&& (footViewCount == 0)) {
       		mGridView.setAdapter(mAdapter);
       	 }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// For example, with 16 items, a last position of 15, a total of 40 and a cursor of 16,
			// every test passes and the next page is requested.
			if(isRequest&&lastVisiablePositon >=mAdapter.getCount()-1
					&& mAdapter.getCount()<GlobalVar.VIDEOBETA_TOTALNUMBER&&GlobalVar.VIDEOBETA_NEXTCURSOR<GlobalVar.VIDEOBETA_TOTALNUMBER){
				// The flag is cleared before the request, so further idle events cannot send
				// duplicates until the handler sets it again.
				isRequest=false;
				TaskClient.requestVideoBeta(this, mHandler, GlobalVar.VIDEOBETA_NEXTCURSOR);
			}
			break;
		}
		
	}
}
