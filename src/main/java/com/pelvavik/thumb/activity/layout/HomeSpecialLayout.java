/*
 * Shows a pull-to-refresh list of game topics below a header with two image shortcuts, one opening
 * IosRemovalActivity and one opening HotAppsActivity. Tapping a topic opens
 * GameProjectDetailActivity. Topics come in pages from TaskClient.requestGameTopic: a refresh, the
 * first selection of the page and a tap on the no-network view ask for cursor 1 with isFromInit
 * set, so the reply replaces the list. Reaching the end of the list asks for
 * GlobalVar.TOPIC_GAME_NEXTCURSOR, and that reply is appended. Replies come back on handler, which
 * re-enables requests through isRequest and switches between the shared loading view, the
 * no-network view and the list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.GameProjectDetailActivity;
import com.pelvavik.thumb.activity.HotAppsActivity;
import com.pelvavik.thumb.activity.IosRemovalActivity;
import com.pelvavik.thumb.activity.TabHomeActivity;
import com.pelvavik.thumb.adapter.HomeSpecialAdapter;
import com.pelvavik.thumb.beans.gameproject.GameProjectListItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.GameProjectJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 热门专题
 *
 */
public class HomeSpecialLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private static final String TAG = "HomeSpecialLayout";

	private PullToRefreshListView listView;
	private View listHeaderView;
    private View mNoDataLayout;
    private ImageView mImageView_iosremoval;
    private ImageView mImageView_hotapps;
	
	private HomeSpecialAdapter adapter;
	private int lastVisiablePositon;
	
	private View mLoading;
	private View listBottomLoading;
    private Activity mActivity;
	/**
	 * True when the next reply must replace the adapter's list and end the pull-down state; false
	 * when it is appended.
	 */
	private boolean isFromInit;
	/**
	 * Cleared when a first-page or load-more request is sent and set again in both reply cases, so
	 * those paths do not send a second request while one is pending.
	 */
	private boolean isRequest;
	
	public HomeSpecialLayout(Activity context) {
		super(context);
		mActivity = context;
		// Starts true so that the first pageSelected call can send a request.
		isRequest = true;
		init();
	}
	
	public HomeSpecialLayout(Activity context,AttributeSet attrs) {
		super(context, attrs);
		mActivity = context;
	}
	
	private void init(){
		
		// Inflated with no parent and added to this layout, so the findViewById calls on this
		// layout search the inflated tree.
		View loclAudioView = LayoutInflater.from(mActivity).inflate(R.layout.activity_topic_gameproject, null);
		this.addView(loclAudioView);
		
		mNoDataLayout = findViewById(R.id.network_unavaliable);
		listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);	
		// The header is inflated on its own, so its two shortcut images are looked up in the
		// header and not in this layout.
		listHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.view_homespecial_header, null);
		mImageView_iosremoval = (ImageView)listHeaderView.findViewById(R.id.special_ios);
		mImageView_hotapps = (ImageView)listHeaderView.findViewById(R.id.special_must);
	    listView = (PullToRefreshListView) findViewById(R.id.gametopic_listview);
	    mLoading = findViewById(R.id.loading);
	    // The header is added before any adapter is set (the adapter is only set in the reply
	    // handler) and is selectable, so header taps reach onItemClick, which skips them.
	    listView.addHeaderView(listHeaderView, null, true);
		
		// Created here but attached to the list only when the first successful reply arrives.
		adapter = new HomeSpecialAdapter(mActivity);
		
		//为ListView设置监听事件
		listView.setOnItemClickListener(this);
		mNoDataLayout.setOnClickListener(this);
		mImageView_iosremoval.setOnClickListener(this);
		mImageView_hotapps.setOnClickListener(this);
		
		//设置下拉刷新所执行的刷新动作
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// With no network the refresh ends at once and the no-network view is shown
				// instead of a request.
				if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
					mNoDataLayout.setVisibility(View.VISIBLE);
					listView.onRefreshComplete();
				} else {
					// Refresh asks for cursor 1 and does not check isRequest.
					isFromInit = true;
					
					TaskClient.requestGameTopic(mActivity, handler, 1);
				}				
			}
		});
		
		//设置滑到底部加载更多所执行的加载动作
		listView.setonLoadListener(new PullToRefreshListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				
				// Loads more only while fewer topics are shown than the total and the next cursor
				// is below it. For example, 10 shown of 25 with cursor 11 sends a request, while
				// 25 of 25 does not.
				if (adapter.getCount() < GlobalVar.TOPIC_GAME_TOTALNUMBER && GlobalVar.TOPIC_GAME_NEXTCURSOR < GlobalVar.TOPIC_GAME_TOTALNUMBER) {
					
					 if (isRequest) {
						isRequest = false;
						isFromInit = false;
						
						TaskClient.requestGameTopic(mActivity, handler, GlobalVar.TOPIC_GAME_NEXTCURSOR);
					}
				}
			}
		});
		
	}
	
	//页面被选中时，若尚无数据则请求专题列表
	public void pageSelected() {
		LogHelper.v(TAG, "pageSelected,");
			
			if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
				showNoDataLayout();
			} else {
				mNoDataLayout.setVisibility(View.GONE);
				
				// Only an empty list with no pending request triggers a load, so switching back to
				// the page keeps the loaded topics.
				if (adapter.getCount() == 0 && isRequest) {
					isRequest = false;
					isFromInit = true;
					showLoadingLayout();
					TaskClient.requestGameTopic(mActivity, handler, 1);
				}
			}
	}

	@Override
	public void onClick(View v) {
		if (v == mNoDataLayout) {
			pageSelected();
		}else if (v == mImageView_iosremoval) {
			LogHelper.i(TAG, "onClick,iosremoval");
			Intent intent = new Intent(mActivity,IosRemovalActivity.class);
			// The extra "typefrom" is passed with the value "iosramoval" spelled as written.
			intent.putExtra("typefrom", "iosramoval"); //跳转
			CommonUtils.startActivity(mActivity, intent);
		} else if (v == mImageView_hotapps){
			LogHelper.i(TAG, "onClick,hotapps");
			Intent intent = new Intent(mActivity,HotAppsActivity.class);
			CommonUtils.startActivity(mActivity, intent);
		}
		
	}
	
	/**
	 * Each of these three helpers sets both the shared TabHomeActivity loading view and the
	 * no-network view, so only one of the two states shows at a time.
	 */
	private void showLoadingLayout() {
		TabHomeActivity.mViewLoading.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);
	}
	
	private void showContentLayout() {
		mNoDataLayout.setVisibility(View.GONE);
		TabHomeActivity.mViewLoading.setVisibility(View.GONE);
	}
	
	private void showNoDataLayout() {
		mNoDataLayout.setVisibility(View.VISIBLE);
		TabHomeActivity.mViewLoading.setVisibility(View.GONE);		
	}
	
	private void hideFooterLoadingDialog() {
		int footViewCount = listView.getFooterViewsCount();
		// Removal runs only when a footer exists, followed by a redraw.
		if (footViewCount > 0) {
			listView.removeFooterView(listBottomLoading);
			adapter.notifyDataSetChanged();
		}		
	}
	
	private  void showFooterLoadingDialog() {
		int footViewCount = listView.getFooterViewsCount();
		// The footer is added only for lists of at least 10 topics that have no footer yet, so
		// repeated calls add it once.
		if (adapter.getCount() >= 10 && footViewCount == 0) {
			listView.addFooterView(listBottomLoading, null, false);
			adapter.notifyDataSetChanged();
		}		
	}
	
	private Handler handler = new Handler ()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				case 32768: 
				{
					isRequest = true;
					CommonAsyncTaskResult result = (CommonAsyncTaskResult)msg.obj;
					
					// If the result or its JSON is missing, only a warning is logged; isRequest is
					// still restored, and the loading view, the list and the footer stay as they
					// were.
					if (result != null && result.jsonObject != null) {
						LogHelper.i(TAG, "handleMessage, game.success: " + result.jsonObject.toString());
						ArrayList<GameProjectListItem> list = GameProjectJsonUtil.parseByJsonTopicGame(result.jsonObject);
						if (isFromInit) {
							adapter.setTopicGameList(list);
							// Setting the adapter again after replacing the data also attaches it
							// the first time.
							listView.setAdapter(adapter);
							listView.onRefreshComplete();
						} else {
							adapter.addTopicGameList(list);
							adapter.notifyDataSetChanged();
						}
						showContentLayout();
						// For example, with a total of 25, a count of 25 removes the footer, while
						// a count of 20 adds it if none is there.
						if (adapter.getCount() == GlobalVar.TOPIC_GAME_TOTALNUMBER) {
							hideFooterLoadingDialog();
						} else {
							showFooterLoadingDialog();
						}
						
					} else {
						LogHelper.w(TAG, "handleMessage, game.success: result is null.");
					}					
					break;
				}
				
				case 32769: 
				{
					// A failure shows the no-network view and ends the refresh state even if rows
					// are already listed or the request was a load-more. The result is only
					// logged.
					showNoDataLayout();
					listView.onRefreshComplete();
					isRequest = true;
					CommonAsyncTaskResult result = (CommonAsyncTaskResult)msg.obj;
					if (result != null && result.jsonObject != null) {
						LogHelper.i(TAG, "handleMessage, game.fail: " + result.jsonObject.toString());
					} else {
						LogHelper.w(TAG, "handleMessage, game.fail: result is null.");
					}
					break;
				}
				
				default:
					break;

			}			
		};
	};


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the header are skipped by comparing the view; for any other row the position is
		// passed to the adapter unchanged.
		if (view != listHeaderView) {
			GameProjectListItem item =  (GameProjectListItem)adapter.getItem(position);
			if (item != null) {
				Intent intent = new Intent(mActivity, GameProjectDetailActivity.class);
				// The detail screen receives the topic's aid and title as extras.
				intent.putExtra("aid", item.getAid());
				intent.putExtra("title", item.getTitle());
				CommonUtils.startActivity(mActivity, intent);
			}
		}
		
	}
	
	
}
