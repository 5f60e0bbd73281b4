/*
 * Shows a pull-to-refresh list of recommended games that loads in pages through TaskClient, opens
 * a game detail screen when a row is tapped, and starts a download when mHandler receives an item.
 * A pull-down refresh, the page being selected and a tap on the no-network view all request cursor
 * 1 and set isFromInit, so the reply replaces the list. Scrolling to the end requests
 * GlobalVar.RECOMEDOWNLOAD_NEXTCURSOR and the reply is appended. Replies arrive on mHandler, which
 * sets isRequest back to true; that flag keeps first-page and load-more requests from overlapping.
 * The footer spinner stays until the adapter count equals the GlobalVar total.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.TabHomeActivity;
import com.pelvavik.thumb.adapter.MyGameRecomAdapter;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.MyGameJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;

import java.util.ArrayList;

public class HomeRecommendLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener{
	private static final String TAG = "MyGameRecomLayout";

	private PullToRefreshListView mListView;	
	private View mNoDataLayout;
	
	private MyGameRecomAdapter mAdapter;
	
	private MyGameOrderItem item;
	
	private View mLoading;
	private View listBottomLoading;
	private Activity mActivity;
	/**
	 * True when the next reply must replace the adapter's list and end the pull-down state; false
	 * when the reply is appended to the rows already shown.
	 */
	private boolean isFromInit;
	/**
	 * Cleared when a first-page or load-more request is sent and set again by either reply case in
	 * mHandler, so those two paths do not send a second request while one is pending.
	 */
	private boolean isRequest;

	public HomeRecommendLayout(Activity context) {
		super(context);
		mActivity = context;
		// Starts true so that the first pageSelected call is allowed to send a request.
		isRequest = true;
		init();
	}
	
	public HomeRecommendLayout(Activity context,AttributeSet attrs) {
		super(context, attrs);
		mActivity = context;
	}
	
private void init() {
		
		// Inflated with no parent and then added to this layout, so the findViewById calls below
		// search the inflated tree.
		View loclAudioView = LayoutInflater.from(mActivity).inflate(R.layout.activity_homerecommend, null);
		this.addView(loclAudioView);
		
		mListView = (PullToRefreshListView) findViewById(R.id.game_listview_news);
		//添加ListView底部加载更多进度条视图		
		listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);
		
		mNoDataLayout = findViewById(R.id.network_unavaliable);
		mLoading = findViewById(R.id.loading);
		
		// The adapter is given mHandler, the same handler that receives the request replies.
		mAdapter = new MyGameRecomAdapter(mActivity, mHandler);
		
		//为ListView设置监听事件
		mListView.setOnItemClickListener(this);
		mNoDataLayout.setOnClickListener(this);
		
		//设置下拉刷新所执行的刷新动作
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// With no network the refresh ends at once and the no-network view is shown
				// instead of sending a request.
				if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
					mNoDataLayout.setVisibility(View.VISIBLE);
					mListView.onRefreshComplete();
				} else {
					// Refresh always asks for cursor 1 and marks the reply to replace the list;
					// unlike the other paths, it does not check isRequest.
					isFromInit = true;
					
					TaskClient.requestMyGameRecom(mActivity, mHandler, 2, 1);
				}				
			}
		});
		
		//设置滑到底部加载更多所执行的加载动作
		mListView.setonLoadListener(new PullToRefreshListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				
				// Loads more only while fewer rows are shown than the total and the next cursor is
				// still below it. For example, 20 rows of 35 with cursor 21 sends a request, while
				// 35 rows of 35 does not.
				if (mAdapter.getCount() < GlobalVar.RECOMEDOWNLOAD_TOTALNUMBER && GlobalVar.RECOMEDOWNLOAD_NEXTCURSOR < GlobalVar.RECOMEDOWNLOAD_TOTALNUMBER) {
					
					 if (isRequest) {
						isRequest = false;
						isFromInit = false;
						
						TaskClient.requestMyGameRecom(mActivity, mHandler, 2, GlobalVar.RECOMEDOWNLOAD_NEXTCURSOR);
					}
				}
			}
		});
	}
	
	public void pageSelected() {
		LogHelper.v(TAG, "pageSelected, "); 
			if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
				mNoDataLayout.setVisibility(View.VISIBLE);
				
			} else {
				mNoDataLayout.setVisibility(View.GONE);
				// Requests only when the list is empty and nothing is pending, so coming back to
				// the page keeps the rows already loaded.
				if(mAdapter.getCount() == 0 && isRequest){
					isRequest = false;
					isFromInit = true;
					// The loading view is a static field shared through TabHomeActivity, and both
					// reply cases hide it again.
					TabHomeActivity.mViewLoading.setVisibility(View.VISIBLE);
					TaskClient.requestMyGameRecom(mActivity, mHandler, 2, 1);
				}
				
			}
	}

	@Override
	public void onClick(View v) {
		if (v == mNoDataLayout) {
			pageSelected();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == mListView) {
			// The tapped position is passed straight to the adapter, and a null item is ignored.
			MyGameOrderItem item = (MyGameOrderItem) mAdapter.getItem(position);
			if (item != null) {
				Intent intent = new Intent(mActivity, MyGameDetailActivity.class);
				intent.putExtra("aid", item.getAid());
				intent.putExtra("uhash", item.getUhash());
				CommonUtils.startActivity(mActivity, intent);
			}
		}
		
	}
	
	/**
	 * 处理推荐列表请求结果及下载按钮点击的消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 12544: {
				// Requests are allowed again before parsing, so a later scroll can fetch the next
				// page.
				isRequest = true;
				CommonAsyncTaskResult result = (CommonAsyncTaskResult)msg.obj;
				// 解析返回的MyGameJsonObject对象
				LogHelper.i(TAG, "handleMessage, result.jsonObject= " + result.jsonObject.toString());
				ArrayList<MyGameOrderItem> list = MyGameJsonUtil.parseByJsonRecom(result.jsonObject);
				// A first-page reply replaces the data, sets the adapter on the list again and
				// ends the pull-down state; a load-more reply appends and notifies.
				if (isFromInit) {
					// 重新设置列表数据以更新排序信息
					mAdapter.setDownloadOrderList(list);
					mListView.setAdapter(mAdapter);
					mListView.onRefreshComplete();
				} else {
					mAdapter.addDownloadOrderList(list);
					mAdapter.notifyDataSetChanged();
				}
				TabHomeActivity.mViewLoading.setVisibility(View.GONE);
				// Once every row is loaded the footer is removed; otherwise it is added, subject
				// to the checks in showFooterLoadingDialog.
				if (mAdapter.getCount() == GlobalVar.RECOMEDOWNLOAD_TOTALNUMBER) {
					hideFooterLoadingDialog();
				} else {
					showFooterLoadingDialog();
				}
				break;
			}
			
			case 12545: {
				TabHomeActivity.mViewLoading.setVisibility(View.GONE);
				isRequest = true;
				// Only a first-page request leaves the list in the refreshing state, so only then
				// is it ended here.
				if (isFromInit) {
					mListView.onRefreshComplete();
				}
					// With no rows the no-network view is shown; with rows the list stays visible
					// and the footer is dropped, so the spinner stops after a failed load-more.
					if (mAdapter.getCount() == 0) {
						mNoDataLayout.setVisibility(View.VISIBLE);
					} else {
						mNoDataLayout.setVisibility(View.GONE);
						hideFooterLoadingDialog();
					}
				break;
			}
			
			case 12546: {
				MobclickUtils.sendDlClickEvent(mActivity);
				// The posted item is stored in the field item, converted to a download entry with
				// 0 as the second argument, and handed to a new DwonQuoteEnter.
				item = (MyGameOrderItem)msg.obj;
				if (item == null) {
					LogHelper.w(TAG, "handleMessage, item is null.");
					return;
				}	
				DownloadJsonItem downloadItem = DownloadConverter.convertMyGameRecomItem(item, 0);
				DwonQuoteEnter dwonQuoteEnter = new DwonQuoteEnter(mActivity);
				dwonQuoteEnter.downloadTaskJob(downloadItem);
				break;
			}
			}
		};
	};
	
	private void hideFooterLoadingDialog() {
		// Removal runs only when some footer exists, and the adapter is then notified so the list
		// redraws.
		int footViewCount = mListView.getFooterViewsCount();
		if (footViewCount > 0) {
			mListView.removeFooterView(listBottomLoading);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void showFooterLoadingDialog() {
		int footViewCount = mListView.getFooterViewsCount();
		// The footer is added only when the list holds at least 10 rows and has no footer yet.
		// Short lists therefore do not show it, and repeated calls do not stack footers.
		if (mAdapter.getCount() >= 10 && footViewCount == 0) {
			mListView.addFooterView(listBottomLoading, null, false);
			mAdapter.notifyDataSetChanged();
		}
	}
	
}
