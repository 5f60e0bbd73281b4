/*
 * Shows a game's introduction page: a description that can be toggled between two text views, a
 * one-row grid of screenshots and a one-row grid of related games. Loading starts from
 * pageSelected, which checks the network and asks TaskClient for the details of aid, with the
 * reply posted to mHandler. On success mHandler parses the JSON into detailItem and calls
 * updateView; on failure it shows the no-network view. Both outcomes, and the offline branch of
 * initialize, send message 9 to the handler given to the two-argument constructor, and setAid must
 * be called before pageSelected.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ImageSeeActivity;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.adapter.MyGameDetailBottomAdapter;
import com.pelvavik.thumb.adapter.MyGameDetailTopAdapter;
import com.pelvavik.thumb.beans.mygame.MyGameDetailRgameItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailsItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.MyGameDetailJsonUtil;

import java.util.ArrayList;

/**
 * 游戏详情--游戏简介
 * 
 */
public class GameDetailLayout extends LinearLayout implements 
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "GameDetailLayout";

	private Activity mActivity;
	// 屏幕宽度
	private int screenWidth;
	// 图片上方区域
	private GridView topGridView;
	private MyGameDetailTopAdapter topAdapter;

	private TextView extensionText;
	private TextView collapseText;
	private ImageView context_develop;

	private View mMainView;
	private View mNoNetLayout;
	private View mNoDataLayout;
	
	// 图片下方区域
	private GridView bottomGridView;
	private MyGameDetailBottomAdapter bottomAdapter;
	
	/**
	 * Host handler, set only by the two-argument constructor; it receives message 9 once loading
	 * ends.
	 */
	private Handler handler;

	// 种子号aid
	private String aid;
	/**
	 * Filled by the parsed reply or by setMyGameDetailItem; item clicks are ignored while it is
	 * null.
	 */
	private MyGameDetailsItem detailItem;

	/**
	 * Receives the TaskClient reply: what 16384 carries a CommonAsyncTaskResult with the JSON,
	 * what 16385 reports failure.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16384:
				LogHelper.i(TAG, "handleMessage, detail success....");
				
				// 隐藏加载界面
				handler.sendEmptyMessage(9);
				// The main view is made visible before parsing, so it is shown even when parsing
				// yields null and updateView is skipped.
				mMainView.setVisibility(View.VISIBLE);
				
				CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "handleMessage, detail.success: "
						+ result.jsonObject.toString());
				detailItem = MyGameDetailJsonUtil
						.parseByJsonMyGameDetail(result.jsonObject);

				if (null == detailItem) {
					LogHelper.w(TAG, "handleMessage, detailItem is null.");
					break;
				}

				updateView(detailItem);

				break;
			case 16385:
				LogHelper.i(TAG, "handleMessage, detail failed....");
				
				handler.sendEmptyMessage(9);
				mNoNetLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	public GameDetailLayout(Activity activity) {
		super(activity);

		mActivity = activity;
		screenWidth = DeviceUtils.getScreenWidth(activity);
		init();
	}

	public GameDetailLayout(Activity activity, Handler handler) {
		this(activity);
		this.handler = handler;
	}

	// 当前页面点击时,进行数据加载等初始化操作
	public void pageSelected() {
		// Refetches only while no screenshot adapter holds items; a game with no screenshots
		// leaves topAdapter null, so every selection of the page reloads.
		if( topAdapter == null || topAdapter.getCount() == 0 ) {
			LogHelper.i(TAG, "pageSelected, topAdapter: " + topAdapter);
			initialize();
		}
	}

	private void initialize() {
		
		if( !NetworkUtil.isNetworkAvaliable(mActivity) ) {

			// The no-network view is clickable and its click calls initialize again.
			mNoNetLayout.setVisibility(View.VISIBLE);
			
			handler.sendEmptyMessage(9);
		} else {
			mNoNetLayout.setVisibility(View.GONE);
			
			// INVISIBLE keeps the layout's space while the request runs; mHandler makes it
			// VISIBLE.
			mMainView.setVisibility(View.INVISIBLE);
			
			TaskClient.requestMyGameDetail(mActivity, mHandler, aid);
			
			LogHelper.i(TAG, "initialize, aid: " + aid);
		}
	}

	/**
	 * 初始化gridview
	 */
	private void init() {
		// Inflated with a null parent and then added here, so the XML root's layout_ attributes
		// are not applied.
		View rootView = LayoutInflater.from(mActivity).inflate(
				R.layout.game_detail_layout, null);
		this.addView(rootView);

		context_develop = (ImageView) rootView
				.findViewById(R.id.details_game_develop_new);

		mNoNetLayout = rootView.findViewById(R.id.network_unavaliable);
		// Looked up from this layout instead of rootView; both find it because rootView is the
		// only child.
		mNoDataLayout = findViewById(R.id.network_nodata);
		
		mMainView = findViewById(R.id.mygamedetail_scrollview);
		mMainView.setVisibility(View.INVISIBLE);
		
		// 图片上方区域
		topGridView = (GridView) rootView
				.findViewById(R.id.details_game_gallery);
		
		// 图片下方区域
		bottomGridView = (GridView) rootView
				.findViewById(R.id.details_game_gallery_rgames);
		
		extensionText = (TextView) this.findViewById(R.id.details_extension);
		collapseText = (TextView) this.findViewById(R.id.details_collapse);

		// 游戏简介时的收缩和展开button事件的触发
		context_develop.setOnClickListener(this);
		// 无网络界面点击重新加载
		mNoNetLayout.setOnClickListener(this);
		// 设置item点击事件
		topGridView.setOnItemClickListener(this);
		bottomGridView.setOnItemClickListener(this);
	}

	public void updateView(MyGameDetailsItem detailItem) {

		if (null == detailItem) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			// 简介内容
			String description = "        " + detailItem.getDescription().trim();
			extensionText.setText(description);
			collapseText.setText(description);
			extensionText.setVisibility(View.VISIBLE);
			collapseText.setVisibility(View.GONE);

			// 图片区域
			String[] imgUrls = detailItem.getImgurls();
			
			if (!MyTextUtils.isArrayEmpty(imgUrls)) {
				int size = imgUrls.length;
				// Example: a 1080 px screen and 5 images give 360 px columns and a 1800 px wide
				// grid of 5 columns in one row.
				int itemWidth = screenWidth / 3;
				
				int allWidth = itemWidth * size;
				int height = (int) mActivity.getResources().getDimension(R.dimen.detail_gallery_height);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, height);

				topGridView.setLayoutParams(params);
				topGridView.setColumnWidth(itemWidth);
				topGridView.setHorizontalSpacing(0);
				topGridView.setNumColumns(size);

				// A new adapter on each update replaces the one from an earlier call.
				topAdapter = new MyGameDetailTopAdapter(mActivity);
				
				topAdapter.setImageUrls(imgUrls);
				topGridView.setAdapter(topAdapter);
			} else {
				LogHelper.w(TAG, "updateView, imgUrls is null.");
			}

			/** 图标区域 */
			ArrayList<MyGameDetailRgameItem> bottomList = MyGameDetailJsonUtil
					.parseByJsonMyGameDetailRgames(detailItem
							.getRgames());

			if (bottomList != null && !bottomList.isEmpty()) {
				int size = bottomList.size();
				// Example: 1080 / 4 = 270 px columns; 6 related games give a 1620 px row, and each
				// cell is 270 by 270 px.
				int itemWidth = screenWidth / 4;
				
				int allWidth = itemWidth * size;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( allWidth, LayoutParams.MATCH_PARENT );

				bottomGridView.setLayoutParams(params);
				bottomGridView.setColumnWidth(itemWidth);
				bottomGridView.setHorizontalSpacing(0);
				bottomGridView.setNumColumns(size);

				bottomAdapter = new MyGameDetailBottomAdapter(mActivity, itemWidth, itemWidth);
				bottomAdapter.setList(bottomList);
				bottomGridView.setAdapter(bottomAdapter);
			} else {
				LogHelper.w(TAG, "updateView, bottomList is null.");
			}
		}
	}

	public void onClick(View v) {
		if (v == context_develop) {
			// 展开和收缩
			if (extensionText.getVisibility() == View.VISIBLE) {
				extensionText.setVisibility(View.GONE);
				collapseText.setVisibility(View.VISIBLE);
				context_develop
						.setBackgroundResource(R.drawable.detail_collapse);
			} else {
				extensionText.setVisibility(View.VISIBLE);
				collapseText.setVisibility(View.GONE);
				context_develop
						.setBackgroundResource(R.drawable.detail_extension);
			}
		} else if( v == mNoNetLayout ) {
			// no network layout点击
			initialize();
		}
	}

	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		
		if (detailItem == null) {
			LogHelper.w(TAG, "onItemClick, detailItem is null." );
			return;
		}
		
		if (parent == topGridView) {
			// 上方图片区域点击
			Intent intent = new Intent(mActivity, ImageSeeActivity.class);
			String[] imgUrls = detailItem.getImgurls();
			
			intent.putExtra("imageurl", imgUrls);
			intent.putExtra("position", position);

			CommonUtils.startActivity(mActivity, intent);
		} else if (parent == bottomGridView) {
			// 下方图片区域点击
			MyGameDetailRgameItem item = (MyGameDetailRgameItem) bottomAdapter
					.getItem(position);
			
			if( null == item ) {
				LogHelper.w(TAG, "onItemClick, item is null.");
				return;
			}
			
			// Opens another detail page for the related game's aid, carrying the uhash of the
			// current game.
			Intent intent = new Intent(mActivity, MyGameDetailActivity.class);
			intent.putExtra("aid", item.getAid());
			intent.putExtra("uhash", detailItem.getUhash());
			
			CommonUtils.startActivity(mActivity, intent);
		}
	}

	/**
	 * Only stores the item; pageSelected still fetches while no screenshots are shown.
	 */
	public void setMyGameDetailItem(MyGameDetailsItem detailItem) {
		this.detailItem = detailItem;
	}
	
	public void setAid(String aid) {
		this.aid = aid;
	}

}
