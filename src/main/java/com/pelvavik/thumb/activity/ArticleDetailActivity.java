/*
 * Shows one article, identified by the "aid" intent extra, and lets the user collect it, download
 * it, open its comments, share it and play its videos. initialize asks TaskClient for the detail
 * and passes mHandler for the reply. In mHandler, case 8192 reads the collect flag and hands the
 * raw JSON to a DetailAsyncTask built on the same handler, and case 2 takes an ArticleDetailItem,
 * builds the body views and reveals the content. The three show*Layout methods switch between the
 * loading, content and no-data panels. Collect and cancel requests also answer through mHandler,
 * which updates isstow, the button's selected state and a shared toast.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.article.ArticleDetailItem;
import com.pelvavik.thumb.beans.media.WebItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.media.VideoBrowserActivity;
import com.pelvavik.thumb.media.WebVideoPlayerActivity;
import com.pelvavik.thumb.network.DetailAsyncTask;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ThumbUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.view.dialog.ShareCustomDialog1;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends CommonMainActivity implements View.OnClickListener {
	private static final String TAG = "ArticleDetailActivity";
	private TextView title;
	private TextView date;
	private TextView author;
	private LinearLayout detail_lv;
	private Button news_download, news_collect, commentList;
	private String mAid;
	private ArticleDetailItem detailItem;
	/**
	 * Collect flag from the server. It is boxed and stays null until case 8192 assigns it, and the
	 * collect button is disabled until that same case runs.
	 */
	private Boolean isstow;
	private CookieDao mCookieDao;
	private UserDao mUserDao;
	private ShareCustomDialog1 shareDialog;
	private View mBottomLayout;
	private View mLoading;
	private TextView loading_text;
	/**
	 * One toast reused by every ToastUtils.toast call, so a new message replaces the old one. It
	 * is cancelled on back and on the title-bar close.
	 */
	private Toast mToast;

	/**
	 * Every image URL of the body, in body order. The image viewer gets this whole list plus the
	 * index of the tapped image.
	 */
	private List<String> imageUrls;
	/**
	 * Collects the text of every content- entry after its markup is removed. Nothing in this file
	 * resets it.
	 */
	private StringBuffer mBody;
	private TextView tv;
	/**
	 * Set to true only once a non-null detail has been shown. It guards the share button, so the
	 * dialog's handlers can use detailItem without a null check.
	 */
	private boolean isShare = false;
	private View mContentLayout;
	private View mNoDataLayout;
	private MyImageDownloader mImageDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setMyContentView(R.layout.activity_article_detail_new);
		this.setTitleBar(3, null, 9);

		mAid = getIntent().getStringExtra("aid");

		// Width and height are passed as 0 here. This downloader serves body images, and each
		// video cover gets its own.
		mImageDownloader = new MyImageDownloader(this, 0, 0);
		initView();

		mCookieDao = new CookieDao(this);
		mUserDao = new UserDao(this);

		mBody = new StringBuffer();
		initialize();
	}

	private void initView() {
		// Both share handlers build the same ShareItem and differ only in shareChannel (6 or 5).
		// The title is shorttitle when it is not empty and title otherwise, and the URL is a
		// string resource followed by "aid=" and mAid.
		shareDialog = new ShareCustomDialog1(this) {

			@Override
			public void tencBtnClick() {
				// 腾讯微博
				ShareItem item = new ShareItem();
				item.title = MyTextUtils.isEmpty(detailItem.shorttitle) ? detailItem.title : detailItem.shorttitle;
				item.url = ArticleDetailActivity.this.getString(R.string.weibo_newsDetail_content) + "aid=" + mAid;
				item.imagePath = SDCardUtil.getThumnailFileName(ArticleDetailActivity.this, detailItem.title);
				item.type = 2;
				item.shareChannel = 6;
				goToShare(item);
				dismiss();
			}

			@Override
			public void sinaBtnClick() {
				// 新浪微博
				ShareItem item = new ShareItem();
				item.title = MyTextUtils.isEmpty(detailItem.shorttitle) ? detailItem.title : detailItem.shorttitle;
				item.url = ArticleDetailActivity.this.getString(R.string.weibo_newsDetail_content) + "aid=" + mAid;
				item.imagePath = SDCardUtil.getThumnailFileName(ArticleDetailActivity.this, detailItem.title);
				item.type = 2;
				item.shareChannel = 5;
				goToShare(item);
				dismiss();
			}
		};

		mNoDataLayout = findViewById(R.id.network_unavaliable);
		mContentLayout = findViewById(R.id.content_layout);
		mBottomLayout = findViewById(R.id.bottom_layout);
		title = (TextView) findViewById(R.id.list_path_title);
		date = (TextView) findViewById(R.id.list_path_time);
		author = (TextView) findViewById(R.id.list_path_bianji);
		detail_lv = (LinearLayout) findViewById(R.id.detail_lv);
		commentList = (Button) findViewById(R.id.ms_comment_list);
		news_collect = (Button) findViewById(R.id.news_collect);
		// Kept disabled until case 8192 has set isstow, so the collect branch of onClick cannot
		// unbox a null flag.
		news_collect.setEnabled(false);
		news_download = (Button) findViewById(R.id.news_download);
		mLoading = findViewById(R.id.loading);
		loading_text = (TextView) findViewById(R.id.loading_txt);

		news_collect.setOnClickListener(this);
		news_download.setOnClickListener(this);
		commentList.setOnClickListener(this);

		// Tapping the no-data panel retries the whole load through initialize.
		mNoDataLayout.setOnClickListener(this);
	}

	/**
	 * With no network it shows the no-data panel and sends no request. Otherwise it shows the
	 * spinner and requests the detail, passing the login state with it.
	 */
	private void initialize() {
		if (!NetworkUtil.isNetworkAvaliable(this)) {
			showNoDataLayout();
		} else {
			showLoadingLayout();
			boolean isLoggedIn = mCookieDao.isLoggedIn();
			TaskClient.requestArticleDetail(this, mHandler, isLoggedIn, mAid);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause so the analytics library can time each
		// visit.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void showLoadingLayout() {
		mLoading.setVisibility(View.VISIBLE);
		
		mContentLayout.setVisibility(View.GONE);
		mBottomLayout.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.GONE);
	}
	
	private void showContentLayout() {
		mLoading.setVisibility(View.GONE);
		
		mContentLayout.setVisibility(View.VISIBLE);
		mBottomLayout.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);
	}

	private void showNoDataLayout() {
		mNoDataLayout.setVisibility(View.VISIBLE);
		
		mContentLayout.setVisibility(View.GONE);
		mBottomLayout.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_collect:
			// A user who is not logged in has local cookies and users cleared and is sent to
			// LoginActivity instead of collecting.
			boolean isLogined = mCookieDao.isLoggedIn();
			if (!isLogined) {
				mCookieDao.clearCookies();
				mUserDao.clearUsers();
				ToastUtils.toast(this, R.string.login_prompt);
				Intent intent = new Intent(this, LoginActivity.class);
				CommonUtils.startActivity(this, intent);
				break;
			}
			// The button is disabled and its selected state flipped before the request goes out,
			// so a second tap cannot send a duplicate. Cases 3, 4, 6 and 7 of mHandler enable it
			// again.
			if (isstow) {
				// 取消收藏(该贴已经收藏过)
				news_collect.setSelected(false);
				news_collect.setEnabled(false);
				TaskClient.requestCancelCollect(this, mHandler, mAid);
			} else {
				news_collect.setSelected(true);
				news_collect.setEnabled(false);
				// 点击添加收藏
				TaskClient.requestAddCollect(this, mHandler, mAid);
			}
			break;
		case R.id.news_download:
			MobclickUtils.sendDlClickEvent(this);
			// detailItem stays null until case 2 stores a non-null item, so a tap before then only
			// logs.
			if (detailItem != null) {
				DownloadJsonItem jsonItem = DownloadConverter
						.convertArticleDetailItem(detailItem);
				DwonQuoteEnter enter = new DwonQuoteEnter(this);
				enter.downloadTaskJob(jsonItem);
			} else {
				LogHelper.w(TAG, "onClick, detailItem is null.");
			}
			break;
		case R.id.ms_comment_list:
			Intent intent = new Intent(this, ArticleCommentListActivity.class);
			intent.putExtra("aid", mAid);
			CommonUtils.startActivity(this, intent);
			break;
		case R.id.network_unavaliable:
			// Retry from the no-data panel.
			initialize();
			break;
		default:
			break;
		}
	}

	private void updateBody(ArticleDetailItem item) {
		title.setText(item.title);
		author.setText("作者:" + item.author);
		// An empty or blank pubdate shows an unknown time. Any other value must parse as a long,
		// or parseLong throws.
		if ("".equals(item.pubdate.trim())) {
			date.setText("时间:未知");
		} else {
			date.setText("时间:"
					+ MyTextUtils.getDateString(Long.parseLong(item.pubdate)));
		}
		
		ArrayList<String> result = item.body;
		if (null == result) {
			LogHelper.i(TAG, "updateBody, the body is null");
		} else {
			// The list is rebuilt on each call, and click handlers read it later, when it is
			// already complete.
			imageUrls = new ArrayList<String>();
			for (int i = 0, size = result.size(); i < size; i++) {
				String str = result.get(i);
				if (str.contains("content-")) {
					str = str.replace("<p>", "");
					str = str.replace("</p>", "");
					str = str.replace("content-", "");
					mBody.append(str);
					updateBodyText(str);
				} else if (str.contains("img-")) {
					str = str.replace("img-", "");
					imageUrls.add(str);
					updateBodyImg(str);
				} else if (str.contains("video-")) {
					LogHelper.i(TAG, "updateBody, video -------------------------------");
					str = str.replace("video-", "");
					String[] urls = str.split(" ");
					LogHelper.i(TAG, "updateBody, str: " + str + " ,length: " + urls.length);
					if (urls.length == 2) {
						LogHelper.i(TAG, "updateBody, urls[0]-videoBg: " + urls[0] +
								" ,urls[1]-videoUrl: " + urls[1]);
						updateBodyVideo(item, urls[0], urls[1]);// video背景、video视频
					}
				} else if (str.contains("videolink-")) {
					str = str.replace("videolink-", "");
					String[] urls = str.split(" ");
					LogHelper.i(TAG, "updateBody, str: " + str + " ,length: " + urls.length);
					if (urls.length == 2) {
						LogHelper.i(TAG, "updateBody, urls[0]-videoBg: " + urls[0] +
								" ,urls[1]-videolinkUrl: " + urls[1]);
						updateBodyVideo(item, urls[0], urls[1]);// video背景、video视频
					}
				}
			}
		}
	}

	/**
	 * Empty text adds no view.
	 */
	private void updateBodyText(String textInfo) {
		if (!MyTextUtils.isEmpty(textInfo)) {
			tv = new TextView(this);
			tv.setText(textInfo);
			tv.setTextColor(Color.parseColor("#555555"));
			tv.setTextSize(16);
			detail_lv.addView(tv);
		}
	}

	/**
	 * The ImageView is added even when the URL is empty, so the body keeps its place in order. For
	 * duplicate URLs, indexOf gives the viewer the first match.
	 */
	private void updateBodyImg(final String imgInfo) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		detail_lv.addView(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ArticleDetailActivity.this,
						ImageSeeActivity.class);
				intent.putExtra("imageurl", imageUrls.toArray(new String[imageUrls.size()]));
				intent.putExtra("position", imageUrls.indexOf(imgInfo));
				CommonUtils.startActivity(ArticleDetailActivity.this, intent);
			}
		});
		
		if (MyTextUtils.isEmpty(imgInfo)) {
			LogHelper.i(TAG,"updateBodyImg,imaginfo is null ");
		} else {
			String imageTitle = imgInfo;
			imageTitle = imageTitle.replace("/", "").replace(":", "")
					.replace(".", "").replace("?", "");
			// Nothing is downloaded unless external storage is mounted, and the view stays blank.
			if (SDCardUtil.isMounted()) {
				mImageDownloader.download(imgInfo, imageTitle, iv);
			}
		}
	}

	private void updateBodyVideo(final ArticleDetailItem detailItem,
			final String videoBg, final String detialVideoUrl) {
		LogHelper.i(TAG, "updateBodyVideo, videoBg: " + videoBg + " ,videoUrl: " + detialVideoUrl);

		final FrameLayout frameLayout = new FrameLayout(ArticleDetailActivity.this);
		// These values are in pixels: a 410 by 240 frame with 10 above and below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(410, 240);
		params.topMargin = 10;
		params.bottomMargin = 10;
		frameLayout.setLayoutParams(params);
		// 视频封面
		final ImageView videoView = new ImageView(this);
		videoView.setBackgroundResource(R.drawable.topic_videobeta_item_icon);
		frameLayout.addView(videoView);
		// Each video gets its own downloader, so the callback knows which frame and cover it
		// belongs to.
		final MyImageDownloader videoDownloader = new MyImageDownloader(this, 0, 0);
		videoDownloader.setCallBack(new MyImageDownloader.CallBack() {
			@Override
			public void afterImageDownLoad() {
				// The play overlay and the click listener are attached only from this callback.
				// When the download below is skipped, nothing in this file attaches them.
				addVideoView(detailItem, detialVideoUrl, frameLayout, videoView);
			}
		});
		
		String imageTitle = videoBg;
		imageTitle = imageTitle.replace("/", "").replace(":", "")
				.replace(".", "").replace("?", "");
		// Both a mounted card and a non-empty cover URL are needed before the cover is requested.
		if (SDCardUtil.isMounted() && 
				!MyTextUtils.isEmpty(videoBg)) {
			videoDownloader.download(videoBg, imageTitle, videoView);
		}
		detail_lv.addView(frameLayout);
	}

	private void addVideoView(final ArticleDetailItem detailItem,
			final String detialVideoUrl, final FrameLayout frameLayout,
			final ImageView videoView) {
		// An empty video URL leaves the frame as a plain cover, with no play button and no click
		// handler.
		if (MyTextUtils.isEmpty(detialVideoUrl)) {
			LogHelper.w(TAG, "afterImageLoad, detialVideoUrl is null.");
		} else {
			// 视频播放按钮
			ImageView playfgView = new ImageView(
					ArticleDetailActivity.this);
			playfgView.setImageResource(R.drawable.videobeta_top_play);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER);
			frameLayout.addView(playfgView, layoutParams);
			OnVideoClickListener listener = new OnVideoClickListener(detailItem, detialVideoUrl);
			frameLayout.setOnClickListener(listener);
		}
	}

	@Override
	protected void onClickTitleBarEvent(int position) {
		// Position 0 closes the screen and position 1 shares. Sharing does nothing until isShare
		// is set.
		if (position == 0) {
			if (null != mToast) {
				mToast.cancel();
			}
			ArticleDetailActivity.this.finish();
		} else if (position == 1) {
			if (isShare) {
				MobclickUtils.sendShareClickEvent(this);

				// Clicks are turned off, and a runnable posted on mHandler turns them back on
				// after 1500 ms. Repeated taps in that window cannot reopen the dialog.
				ly.rightButton.setClickable(false);
				String s = ArticleDetailActivity.this
						.getString(R.string.weibo_newsDetail_content)
						+ ("".equals(detailItem.pubdate.trim()) ? ""
								: MyTextUtils.getDateStringShare(Long.parseLong(detailItem.pubdate)))
						+ "/" + mAid + ".html";

				shareDialog.show();

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ly.rightButton.setClickable(true);
					}
				}, 1500);

			}
		}
	}

	/**
	 * Runs on the main thread, which is why each case touches views directly. The what codes tell
	 * apart the detail result (2), the raw detail and collect state (8192), collect success (3)
	 * and failure (4), cancel success (6) and failure (7), and the request failure (8193).
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				detailItem = (ArticleDetailItem) msg.obj;
				if (null == detailItem) {
					LogHelper.w(TAG, "handleMessage, item is null.");
					showNoDataLayout();
				} else {
					// The download button shows only when the item offers a download and ThumbUtil
					// also allows it.
					if (detailItem.hasDownload && ThumbUtil.isDlBtnVisiable()) {
						news_download.setVisibility(View.VISIBLE);
					} else {
						news_download.setVisibility(View.GONE);
					}
					updateBody(detailItem);
					showContentLayout();

					isShare = true;
				}
				break;
			case 8192:
				news_collect.setEnabled(true);
				CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
				JSONObject resultObj;
				try {
					// A missing "result" object or "isstow" key counts as not collected. A JSON
					// error counts the same.
					resultObj = result.jsonObject.has("result") ? result.jsonObject
							.getJSONObject("result") : null;
					isstow = resultObj != null && resultObj.has("isstow") ? resultObj
							.getBoolean("isstow") : false;
					if (isstow) {
						news_collect.setSelected(true);
					} else {
						news_collect.setSelected(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isstow = false;
					news_collect.setSelected(false);
				}
				// This runs after the flag is read, and in every case, so the detail is parsed
				// even when the collect state is absent.
				DetailAsyncTask task = new DetailAsyncTask(mHandler);
				task.execute(result.jsonObject);
				break;
			case 3:
				CommonAsyncTaskResult collectResult = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "handleMessage, collect.success: " +
						collectResult.jsonObject.toString());
				// On success the button is selected and enabled again, and the shared toast is
				// replaced.
				isstow = true;
				news_collect.setSelected(true);
				news_collect.setEnabled(true);
				mToast = ToastUtils.toast(ArticleDetailActivity.this,
						R.string.common_collect_success, mToast);
				break;
			case 4:
				CommonAsyncTaskResult result_fail = (CommonAsyncTaskResult) msg.obj;
				// A null result only logs, and the collect button stays disabled.
				if (result_fail != null) {
					LogHelper.i(TAG, "handleMessage, collect.fail: " +
							result_fail.jsonObject.toString());
					isstow = false;
					news_collect.setSelected(false);
					news_collect.setEnabled(true);
					mToast = ToastUtils.toast(ArticleDetailActivity.this,
							R.string.common_collect_fail, mToast);
				} else {
					LogHelper.w(TAG, "the result is null ");
				}
				break;
			case 6:
				CommonAsyncTaskResult cancelResult = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "handleMessage, cancel.success:" +
						cancelResult.jsonObject.toString());
				isstow = false;
				news_collect.setSelected(false);
				news_collect.setEnabled(true);
				mToast = ToastUtils.toast(ArticleDetailActivity.this,
						R.string.common_cancelcollect_success, mToast);
				break;
			case 7:
				CommonAsyncTaskResult cacelFailResult = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "handleMessage, cacel.fail: " +
						cacelFailResult.jsonObject);
				// The flag goes back to collected, but the selected state that onClick cleared is
				// not set again here.
				isstow = true;
				news_collect.setEnabled(true);
				mToast = ToastUtils.toast(ArticleDetailActivity.this,
						R.string.common_cancelcollect_fail, mToast);
				break;
			case 8193:
				// A failed request replaces the spinner with the retry panel.
				showNoDataLayout();
				CommonAsyncTaskResult obj = (CommonAsyncTaskResult) msg.obj;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keeps the item and URL for one video frame, since each frame gets its own listener.
	 */
	class OnVideoClickListener implements View.OnClickListener {
		private String mVideoUrl;
		private ArticleDetailItem mDetailItem;
		
		public OnVideoClickListener(ArticleDetailItem item, String videoUrl) {
			mVideoUrl = videoUrl;
			mDetailItem = item;
		}

		@Override
		public void onClick(View v) {
			LogHelper.i(TAG, "onClick, video: " + mVideoUrl);
			if (MyTextUtils.isEmpty(mVideoUrl)) {
				LogHelper.w(TAG, "onClick, mVideoUrl is null.");
			} else {
				Intent intent = new Intent();
				// A URL ending in ".mp4" opens WebVideoPlayerActivity with the WebItem and type 1.
				// Any other URL opens VideoBrowserActivity with the WebItem in a Bundle. Each path
				// sends its own analytics label.
				if (mVideoUrl.endsWith(".mp4")) {
					intent.setClass(ArticleDetailActivity.this, WebVideoPlayerActivity.class);
					WebItem webItem = new WebItem();
					webItem.setUri(mVideoUrl);
					webItem.setAlbumTitle(mDetailItem.title);
					intent.putExtra("webItem", webItem);
					intent.putExtra("type", 1);
					CommonUtils.startActivity(ArticleDetailActivity.this, intent);
					MobclickUtils.sendVideoAttemptEvent(ArticleDetailActivity.this, "mp4");
				} else {
					intent.setClass(ArticleDetailActivity.this, VideoBrowserActivity.class);
					Bundle bundle = new Bundle();
					WebItem webItem = new WebItem();
					webItem.setUri(mVideoUrl);
					webItem.setAlbumTitle(mDetailItem.title);
					bundle.putSerializable("webItem", webItem);
					intent.putExtras(bundle);
					CommonUtils.startActivity(ArticleDetailActivity.this, intent);
					MobclickUtils.sendVideoAttemptEvent(ArticleDetailActivity.this, "other");
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The pending toast is cancelled before the normal back handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != mToast) {
				mToast.cancel();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
