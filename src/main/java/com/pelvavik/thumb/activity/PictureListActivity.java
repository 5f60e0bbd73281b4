/*
 * Shows a paged grid of hot pictures. init resets the shared paging counters in GlobalVar and
 * wires the adapter and listeners; initialize asks TaskClient for the first page, and mHandler
 * parses each reply and hands the items to PicListAdapter. onScroll tracks the last visible cell
 * and shows the footer progress at the end of the grid. When scrolling stops there and fewer items
 * are shown than GlobalVar's total, onScrollStateChanged requests the next page from
 * HOTPICS_NEXTCURSOR. isRequest is cleared while such a page request is out and set again by
 * either reply, so at most one scroll-triggered request is pending. Tapping a cell opens
 * ImageSeeActivity with that item's image URLs.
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
import com.pelvavik.thumb.adapter.PicListAdapter;
import com.pelvavik.thumb.beans.HotPicItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.HotPicturesJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PictureListActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	protected static final String TAG = "PictureListActivity";

	public static final String EXTRANAME = "HotPicItem";

	private GridView mGridView;
	private PicListAdapter mAdapter;
	/**
	 * Index of the last visible cell, written by onScroll and read by onScrollStateChanged.
	 */
	private int lastVisiablePositon;
	private boolean isRequest;
	private View mContent;
	private LinearLayout progressbar;
	private View mNoDataLayout;
	private View mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_topic_videobeta);
		setTitleBar(3, R.string.tab_pic, 0);
		// Starts true; the first-page request in initialize leaves it set, and only
		// scroll-triggered requests clear it.
		isRequest = true;
		init();
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void init() {
		mContent = findViewById(R.id.videobeta_content);		
		// With both counters at 0, the paging test in onScrollStateChanged fails (an item count is
		// never below 0), so no next page is requested until new totals are in place.
		GlobalVar.HOTPICS_NEXTCURSOR=0;
		GlobalVar.HOTPICS_TOTALNUMBER=0;
		
		mGridView = (GridView) findViewById(R.id.img_gridview);
		mNoDataLayout = findViewById(R.id.network_unavaliable);
		mLoading = findViewById(R.id.loading);
		progressbar = (LinearLayout) findViewById(R.id.bottom_progressbar);
		mGridView.setOnItemClickListener(this);
		mAdapter = new PicListAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnScrollListener(this);
		mNoDataLayout.setOnClickListener(this);
	}

	private void initialize() {
		if (!NetworkUtil.isNetworkAvaliable(this)) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			TaskClient.requestHotPic(this, mHandler, 1, 1);
		}
	}



	
	
	@Override
	public void onClick(View v) {
		if (v == mNoDataLayout) {
			// Tapping the no-network view retries the first-page request.
			initialize();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Example: first visible 6 and 9 visible gives 14; with 15 items (last index 14) the
		// footer shows, while with 30 items 14 < 29 hides it.
		lastVisiablePositon = firstVisibleItem + visibleItemCount - 1;
		if (lastVisiablePositon < mAdapter.getCount() - 1) {
			hideLoadingDialog();
		} else if (lastVisiablePositon >= mAdapter.getCount() - 1
				&& mAdapter.getCount() > 0) {
			showFooterLoadingDialog();
		}
	}

	private void hideLoadingDialog() {
		progressbar.setVisibility(View.GONE);
	}

	private void showFooterLoadingDialog() {
		progressbar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 20 items shown, total 50 and cursor 20, with the last cell visible, requests
		// the page starting at cursor 20.
		if (isRequest && (lastVisiablePositon >= mAdapter.getCount() - 1)
				&& mAdapter.getCount() < GlobalVar.HOTPICS_TOTALNUMBER
				&& GlobalVar.HOTPICS_NEXTCURSOR < GlobalVar.HOTPICS_TOTALNUMBER) {
			// Cleared before sending, so further scroll-state events cannot send a duplicate
			// request while this one is pending.
			isRequest = false;
			showFooterLoadingDialog();
			TaskClient.requestHotPic(this,mHandler,GlobalVar.HOTPICS_NEXTCURSOR,1);
		}
	}

	@Override
	protected void onClickTitleBarEvent(int type) {
		if (type == 0) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		HotPicItem hotPicItem = (HotPicItem) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, ImageSeeActivity.class);
		
		// The item's image list is passed as a String array under "imageurl" for the viewer.
		intent.putExtra("imageurl", hotPicItem.images.toArray(new String[hotPicItem.images.size()]));
		
		CommonUtils.startActivity(this, intent);
	}

	/** json **/

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 获取图片列表成功
			case 41041: {
				mLoading.setVisibility(View.GONE);
				// Either reply sets isRequest again so the next scroll stop can page further.
				isRequest=true;

				CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
				if (result != null && result.jsonObject != null) {
					
					LogHelper.i(TAG, "handleMessage,hotpics success = "+ result.jsonObject.toString());

					ArrayList<HotPicItem> list = HotPicturesJsonUtil.parseByJsonHotPics(result.jsonObject);
					
					// An empty or unparsable page adds nothing and leaves the footer as it was.
					if(list!=null && list.isEmpty()== false){
						
						mAdapter.addGirlPicture(list);
						mAdapter.notifyDataSetChanged();
						hideLoadingDialog();
						
					}else{
						LogHelper.w(TAG, "enclosing_method,hotapps success list is null");
					}
				} else {
					LogHelper.w(TAG, "enclosing_method, hotapps is null");
				}
				break;
			}
			// 获取图片列表失败
			case 41040: {
				mLoading.setVisibility(View.GONE);
				isRequest = true;
				// On failure the no-network view is shown over the grid; tapping it re-runs
				// initialize.
				mNoDataLayout.setVisibility(View.VISIBLE);
				break;
			}
			default:
				break;
			}

		}

	};

}
