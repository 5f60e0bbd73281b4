/*
 * Shows a game's strategy articles, taken from the MyGameDetailsItem given by setMyGameDetailItem.
 * On pageSelected, while list_rnews is still null, updateView parses the item's rnews: no entries
 * shows the no-data view, a single article is fetched through TaskClient and rendered in place,
 * and several fill a ListView whose rows open ArticleDetailActivity. A fetched article passes
 * through mHandler twice: the raw JSON reply is handed to DetailAsyncTask, and a parsed
 * ArticleDetailItem is laid out by updateBody as text, image and video views appended to
 * detail_lv. Each show method sends message 9 to the host handler, so the two-argument constructor
 * must be used.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ArticleDetailActivity;
import com.pelvavik.thumb.activity.ImageSeeActivity;
import com.pelvavik.thumb.adapter.MyGameDetailListViewAdapter;
import com.pelvavik.thumb.beans.article.ArticleDetailItem;
import com.pelvavik.thumb.beans.media.WebItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailRnewsItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailsItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.media.VideoBrowserActivity;
import com.pelvavik.thumb.media.WebVideoPlayerActivity;
import com.pelvavik.thumb.network.DetailAsyncTask;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.parser.MyGameDetailJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏详情--游戏攻略
 * 
 */
public class GameStrategyLayout extends LinearLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "GameStrategyLayout";
	
	private Activity mActivity;

	private LinearLayout mNoDataLayout;
	private View mNoNetlayout;
	private ListView mListView;
	private MyGameDetailListViewAdapter mAdapter;

	private ScrollView mContent;
	private TextView title;
	private TextView date;
	private TextView author;
	private LinearLayout detail_lv;

	/**
	 * Host handler from the two-argument constructor; updateView sends it 8 and each show method
	 * sends it 9.
	 */
	private Handler handler;

	/**
	 * Collects every text paragraph and is only logged; it is never cleared, so a second
	 * updateBody appends to the earlier text.
	 */
	private StringBuffer mBody;
	/**
	 * Shared downloader for body images; video covers each get their own.
	 */
	private MyImageDownloader mImageDownloader;
	/**
	 * Image URLs in body order; the image viewer gets the whole list and the index of the clicked
	 * one.
	 */
	private List<String> imageUrls;

	/**
	 * Stays null until updateView parses rnews; pageSelected treats null as not loaded yet.
	 */
	private ArrayList<MyGameDetailRnewsItem> list_rnews;
	/**
	 * Holds only the paragraph view created last.
	 */
	private TextView tv;

	private MyGameDetailsItem detailItem;

	/**
	 * what 8192 carries the raw article JSON, 8193 means the fetch failed, and 2 carries a parsed
	 * ArticleDetailItem or null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				// 文章详情数据解析成功
				ArticleDetailItem item = (ArticleDetailItem) msg.obj;

				if (item == null) {
					showNoDataLayout();

					LogHelper.w(TAG, "handleMessage, item is null.");
				} else {
					updateBody(item);

					showContentLayout();
				}
				break;
			case 8193:
				// 获取文章内容失败
				showNoDataLayout();
				break;
			case 8192:
				// 获取文章内容成功
				CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;

				// A fresh task each time, because an AsyncTask instance can be executed only once;
				// it parses off the UI thread and is given mHandler.
				DetailAsyncTask task = new DetailAsyncTask(mHandler);
				task.execute(new JSONObject[] { result.jsonObject });

				break;
			}
		}
	};

	public GameStrategyLayout(Activity activity) {
		super(activity);
		mActivity = activity;
		
		mBody = new StringBuffer();
		
		init();
	}

	public GameStrategyLayout(Activity activity, Handler handler) {
		this(activity);
		this.handler = handler;
	}

	// 当前页面点击时,进行数据加载等初始化操作
	public void pageSelected() {

		// When updateView stops early because there is no network or no detailItem, list_rnews
		// stays null and the next selection tries again.
		if (list_rnews == null) {
			updateView();
		}

	}

	/**
	 * 初始化
	 */
	private void init() {
		
		mImageDownloader = new MyImageDownloader(mActivity, 430, 280);

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.game_strategy_layout, null);
		this.addView(view);

		mContent = (ScrollView) this.findViewById(R.id.ll_content);
		detail_lv = (LinearLayout) this.findViewById(R.id.detail_lv);
		mNoDataLayout = (LinearLayout) findViewById(R.id.network_nodata);
		mNoNetlayout = findViewById(R.id.network_unavaliable);

		title = (TextView) findViewById(R.id.list_path_title);

		date = (TextView) findViewById(R.id.list_path_time);
		author = (TextView) findViewById(R.id.list_path_bianji);

		// Resets shared static strategy counters each time a layout is built.
		GlobalVar.STRATEGY_NEXTCURSOR = 0;
		GlobalVar.STRATEGY_TOTALNUMBER = 0;
		mListView = (ListView) findViewById(R.id.Lv_news);
		mAdapter = new MyGameDetailListViewAdapter(mActivity);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);

		mNoNetlayout.setOnClickListener(this);
	}

	private void updateView() {
		if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
			showNoNetLayout();
		} else {

			// setMyGameDetailItem must be called before pageSelected, otherwise only the no-data
			// view appears.
			if (detailItem == null) {
				showNoDataLayout();
			} else {
				// 获取攻略主数据，显示加载界面
				handler.sendEmptyMessage(8);

				// 解析详情游戏攻略的JSON数据
				list_rnews = MyGameDetailJsonUtil
						.parseByJsonMyGameDetailRnews(detailItem
								.getRnews());

				if( list_rnews == null || list_rnews.size() == 0 ) {
				    // 解析数据错误
					showNoDataLayout();
				} else if ( list_rnews.size() == 1 ) {
					// 进入文章详情界面
					MyGameDetailRnewsItem item = list_rnews.get(0);
					
					if(item == null) {
						showNoDataLayout();
					} else {
						TaskClient.requestArticleDetail(mActivity, mHandler, true, item.getAid());
					}
				} else {
					// 显示详情列表
					mAdapter.setmList(list_rnews);
					mAdapter.notifyDataSetChanged();
					
					showList();
				}
			}
		}
	}

	public void onClick(View v) {
		if (v == mNoNetlayout) {
			updateView();
		}
	}

	/**
	 * arg2 is the clicked row's position in the adapter.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// listview item对应的条目出点击后跳转响应的页面

		MyGameDetailRnewsItem mNew = (MyGameDetailRnewsItem) mAdapter.getItem(arg2);
		
		if( mNew != null ) {
			Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
			intent.putExtra("aid", mNew.getAid());
			CommonUtils.startActivity(getContext(), intent);
		}
	}

	/**
	 * Each body entry is tagged by a marker and tested in this order: content- is a paragraph with
	 * its p tags stripped, img- is an image URL, and video- or videolink- holds a cover URL and a
	 * video URL separated by one space. Entries matching no marker are skipped.
	 */
	private void updateBody(final ArticleDetailItem item) {

		title.setText(item.title); // 标题
		author.setText(item.author); // 作者
		// A blank pubdate shows as unknown; any other value is parsed as a long and formatted by
		// MyTextUtils.getDateString.
		if ("".equals(item.pubdate.trim())) {
			date.setText("时间:未知"); // 时间
		} else {
			date.setText("时间:" + MyTextUtils.getDateString(Long.parseLong(item.pubdate))); // 时间
		}
		ArrayList<String> result = item.body;
		if (result == null) {
			LogHelper.i(TAG, "updateBody, the body is null");
		} else {
			String str = "";

			imageUrls = new ArrayList<String>();
			final int size = result.size();
			for (int i = 0; i < size; i++) {
				str = result.get(i);

				if (str.contains("content-")) {
					// Example: "content-<p>Hello</p>" becomes "Hello".
					str = str.replace("<p>", "").replace("</p>", "")
							.replace("content-", "");

					mBody.append(str);

					updateBodyText(str);
				} else if (str.contains("img-")) {
					str = str.replace("img-", "");

					imageUrls.add(str);

					updateBodyImg(str);
				} else if (str.contains("video-")) {
					str = str.replace("video-", "");

					String[] urls = str.split(" ");
					LogHelper.i(TAG, "updateBody, str: " + str + " ,length: "
							+ urls.length);

					if (urls.length == 2) {
						LogHelper.i(TAG, "updateBody, urls[0]-videoBg: " + urls[0]
								+ " ,urls[1]-videoUrl: " + urls[1]);

						updateBodyVideo(item, urls[0], urls[1]);
					}
				} else if (str.contains("videolink-")) {
					str = str.replace("videolink-", "");

					String[] urls = str.split(" ");
					LogHelper.i(TAG, "updateBody, str: " + str + " ,length: "
							+ urls.length);

					if (urls.length == 2) {

						LogHelper.i(TAG, "updateBody, urls[0]-videoBg: " + urls[0]
								+ " ,urls[1]-videolinkUrl: " + urls[1]);

						updateBodyVideo(item, urls[0], urls[1]);
					}
				}
			}

			LogHelper.i(TAG, "updateBody, body=======" + mBody.toString());
		}
	}
	
	// 正文文字段落
	private void updateBodyText(String textInfo) {
		// Empty paragraphs add no view.
		if( !MyTextUtils.isEmpty(textInfo) ) {
			tv = new TextView(mActivity);
			tv.setText(textInfo);
			tv.setTextColor(Color.parseColor("#555555"));
			tv.setTextSize(16);
			detail_lv.addView(tv);
		}
	}
	
	/**
	 * Adds a placeholder image view at once, then downloads into it only when the SD card is
	 * mounted and the URL is not empty.
	 */
	private void updateBodyImg(final String imgInfo) {
        ImageView iv = new ImageView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.topMargin = 10;
        params.bottomMargin = 10;
        iv.setLayoutParams(params);
        iv.setBackgroundResource(R.drawable.topic_videobeta_item_icon);
        detail_lv.addView(iv);

        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	Intent intent = new Intent(mActivity, ImageSeeActivity.class);
				intent.putExtra("imageurl",
						(String[]) imageUrls.toArray(new String[imageUrls.size()]));
				// indexOf returns the first match, so a repeated URL always opens at its first
				// position.
				intent.putExtra("position", imageUrls.indexOf(imgInfo));// 主要是找出当前imgUrl在url中的position，传递position，不是传递url数组
				CommonUtils.startActivity(mActivity, intent);
            }
        });
        
        if( !MyTextUtils.isEmpty(imgInfo)) {
			String imageTitle = imgInfo;
			imageTitle = imageTitle.replace("/", "").replace(":", "")
					.replace(".", "").replace("?", "");
			
			if( SDCardUtil.isMounted() ) {
				mImageDownloader.download(imgInfo, imageTitle, iv);
			}
		}
	
	}
	
	/**
	 * The frame with its placeholder is added right away, so body order is kept; the play overlay
	 * and click listener appear only once the cover download calls back.
	 */
	private void updateBodyVideo(final ArticleDetailItem item, final String videoBg, final String videoUrl) {
				
		LogHelper.i(TAG, "updateBodyVideo, videoBg: " + videoBg
				+ " ,videoUrl: " + videoUrl);
		
		final String detialVideoUrl = videoUrl;
		final ArticleDetailItem articleDetailItem = item;
		
		final FrameLayout frameLayout = new FrameLayout(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = 10;
		params.bottomMargin = 10;
		frameLayout.setLayoutParams(params);

		final ImageView videoView = new ImageView(mActivity);

		videoView.setBackgroundResource(R.drawable.topic_videobeta_item_icon);
		frameLayout.addView(videoView);

		// A downloader holds only one callback, so each video uses its own downloader and its
		// callback runs for this video's cover only.
		final MyImageDownloader videoDownloader = new MyImageDownloader(mActivity, 430, 280);
		videoDownloader.setCallBack(new MyImageDownloader.CallBack() {
			
			@Override
			public void afterImageDownLoad() {
				
				addVideoView(articleDetailItem, detialVideoUrl, frameLayout, videoView);
			}
		});


        String imageTitle = videoBg;
		imageTitle = imageTitle.replace("/", "").replace(":", "")
				.replace(".", "").replace("?", "");
		// Without a mounted SD card or a cover URL nothing is downloaded, so that video never gets
		// an overlay or a click listener.
		if( SDCardUtil.isMounted() && !MyTextUtils.isEmpty(videoBg)) {
			videoDownloader.download(videoBg, imageTitle, videoView);
		}
	
		detail_lv.addView(frameLayout);

	}

	/**
	 * Runs from the cover download callback; an empty video URL leaves the plain cover with no
	 * play overlay.
	 */
	private void addVideoView(ArticleDetailItem detailItem,
			String detialVideoUrl, FrameLayout frameLayout, ImageView videoView) {
		// 图片下载完毕

		if (MyTextUtils.isEmpty(detialVideoUrl)) {
			LogHelper.w(TAG, "afterImageLoad, detialVideoUrl is null.");
			return;
		}

		ImageView playfgView = new ImageView(mActivity);
		playfgView.setImageResource(R.drawable.videobeta_top_play);
		frameLayout.addView(playfgView, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		OnVideoClickListener listener = new OnVideoClickListener(detailItem, detialVideoUrl);

		frameLayout.setOnClickListener(listener);
	}

	/**
	 * Shows the list and hides the article, no-data and no-network views.
	 */
	private void showList() {
		handler.sendEmptyMessage(9);
		
		mListView.setVisibility(View.VISIBLE);
		mContent.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.GONE);
		mNoNetlayout.setVisibility(View.GONE);
	}

	/**
	 * Hides the no-data and no-network views but leaves the list's visibility as it is.
	 */
	private void showContentLayout() {
		handler.sendEmptyMessage(9);
		
		mContent.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);
		mNoNetlayout.setVisibility(View.GONE);
	}
	
	private void showNoDataLayout() {
		handler.sendEmptyMessage(9);
		
		mNoDataLayout.setVisibility(View.VISIBLE);
		mContent.setVisibility(View.GONE);
		mNoNetlayout.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the article but leaves the no-data view and the list untouched.
	 */
	private void showNoNetLayout() {
		handler.sendEmptyMessage(9);
		
		mNoNetlayout.setVisibility(View.VISIBLE);
		mContent.setVisibility(View.GONE);
	}

	public void setMyGameDetailItem(MyGameDetailsItem detailItem) {
		this.detailItem = detailItem;
	}

	/**
	 * 内嵌视频点击监听器
	 *
	 */
	class OnVideoClickListener implements OnClickListener {
		
		private String mVideoUrl;
		private ArticleDetailItem mDetailItem;

		public OnVideoClickListener(ArticleDetailItem item, String videoUrl) {
			this.mVideoUrl = videoUrl;
			mDetailItem = item;
		}

		@Override
		public void onClick(View v) {

			LogHelper.i(TAG, "onClick, video: " + mVideoUrl);

			if( MyTextUtils.isEmpty(mVideoUrl) ) {
				LogHelper.w( TAG, "onClick, mVideoUrl is null." );
				return;
			}
			
			Intent intent = new Intent();
			// 跳转到播放页面
			if (mVideoUrl.endsWith(".mp4")) {
				intent.setClass(mActivity,
						WebVideoPlayerActivity.class);
	
				WebItem webItem = new WebItem();
				webItem.setUri(mVideoUrl);
				webItem.setAlbumTitle(mDetailItem.title);
	
				intent.putExtra("webItem", webItem);
				intent.putExtra("type", 1);
				
				CommonUtils.startActivity(mActivity, intent);
				// 视频播放统计
				MobclickUtils.sendVideoAttemptEvent(mActivity, "mp4");
			} else {
				intent.setClass(mActivity, VideoBrowserActivity.class);
				Bundle bundle = new Bundle();

				WebItem webItem = new WebItem();
				webItem.setUri(mVideoUrl);
				webItem.setAlbumTitle(mDetailItem.title);

				bundle.putSerializable("webItem", webItem);
				intent.putExtras(bundle);

				CommonUtils.startActivity(mActivity, intent);
				
				// 视频播放统计
				MobclickUtils.sendVideoAttemptEvent(mActivity, "other");
			}

		}

	}
}
