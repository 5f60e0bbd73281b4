/*
 * Shows a video article detail screen. On create it reads the "aid" extra, checks the network and
 * asks TaskClient for the detail; results come back as messages to mHandler. A success message
 * reads the collect state from the JSON "result" object and passes the whole response to
 * DetailAsyncTask, whose parsed ArticleDetailItem arrives later as another message. That item sets
 * the download button, enables sharing and is drawn into detail_lv as text, image and video views.
 * The collect button sends an add or a cancel request depending on isstow, and later handler
 * messages set isstow from the server's answers.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.pelvavik.thumb.network.LoadImageAsyncTask;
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

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频 beta 详情页
 */
public class VideoBetaDetailActivity extends CommonMainActivity implements View.OnClickListener {

    private static final String TAG = "VideoBetaDetailActivity";

    /**
     * Header views that updateBody fills from the parsed item.
     */
    private TextView title, date, author;
    /**
     * Container that receives every generated body view, appended in body order.
     */
    private LinearLayout detail_lv;

    /**
     * The loading view and the no-data view are always shown opposite each other; the no-data view
     * also serves as a retry button.
     */
    private View mLoading;

    private View mNoDataLayout;

    /**
     * The pressed state of news_collect is the only visible sign of isstow.
     */
    private Button commentList, news_collect;

    private Button news_download;

    private ShareCustomDialog1 shareDialog;

    /**
     * Gates the share button in the title bar; it becomes true only when message 2 delivers a
     * non-null item.
     */
    private boolean isShare = false;

    /**
     * Holds the latest async result; several handler cases overwrite it.
     */
    private CommonAsyncTaskResult result;

    /**
     * Article id from the launching intent, reused for the detail, collect and comment requests.
     */
    private String mAid;

    private CookieDao mCookieDao;

    private UserDao mUserDao;

    /**
     * Whether the article is collected; onClick uses it to choose between the add request and the
     * cancel request.
     */
    private boolean isstow;

    /**
     * Stays null until the parse message arrives, so every reader must handle null.
     */
    private ArticleDetailItem detailItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_article_detail_new);
        setTitleBar(3, null, 9);
        mAid = getIntent().getStringExtra("aid");
        // initView must run before initialize, because initialize toggles mLoading and
        // mNoDataLayout.
        initView();

        // The DAOs are created before initialize, because initialize calls
        // mCookieDao.isLoggedIn().
        mCookieDao = new CookieDao(this);
        mUserDao = new UserDao(this);
        initialize();
    }

    @Override
    protected void onClickTitleBarEvent(int index) {
        // Index 0 closes the screen; index 1 opens the share dialog, but only once an item has
        // been parsed.
        if (index == 0) {
            finish();
        } else if (index == 1 && isShare) {
            // 统计分享
            MobclickUtils.sendShareClickEvent(this);
            // The button is disabled for 1500 ms so that quick repeated taps cannot reopen the
            // dialog; mHandler re-enables it on the main thread.
            ly.rightButton.setClickable(false);
            shareDialog.show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ly.rightButton.setClickable(true);
                }
            }, 1500);
        }
    }

    private void initialize() {
        // When offline no request is sent; the visible no-data layout lets the user call
        // initialize again.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mLoading.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mNoDataLayout.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            boolean isLoggedIn = mCookieDao.isLoggedIn();
            // The login flag travels with the request; the response is delivered to mHandler as
            // message 40960 or 40961.
            TaskClient.requestVideoBetaDetail(this, mHandler, isLoggedIn, mAid);
        }
    }

    /**
     * 统计页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the agent's onPause call so that the analytics session covers this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void initView() {
        // The share dialog is built before any data exists; its callbacks read detailItem only
        // when a button is clicked.
        initShareDialog();
        mNoDataLayout = findViewById(R.id.network_unavaliable);
        title = (TextView) findViewById(R.id.list_path_title);
        date = (TextView) findViewById(R.id.list_path_time);
        author = (TextView) findViewById(R.id.list_path_bianji);
        detail_lv = (LinearLayout) findViewById(R.id.detail_lv);
        commentList = (Button) findViewById(R.id.ms_comment_list);

        news_collect = (Button) findViewById(R.id.news_collect);
        news_download = (Button) findViewById(R.id.news_download);
        mLoading = findViewById(R.id.loading);

        news_collect.setOnClickListener(this);
        news_download.setOnClickListener(this);
        commentList.setOnClickListener(this);
        // Registered so that a tap on the no-data layout reaches the retry case in onClick.
        mNoDataLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 收藏
            case R.id.news_collect:
                // A logged-out user gets cookies and users cleared before login starts, and no
                // collect request is sent.
                if (!mCookieDao.isLoggedIn()) {
                    mCookieDao.clearCookies();
                    mUserDao.clearUsers();
                    Intent intent = new Intent(this, LoginActivity.class);
                    CommonUtils.startActivity(this, intent);
                    return;
                }
                // The pressed state is set at once; messages 3, 6, 7 and 4 then update isstow from
                // the server's reply.
                if (isstow) {
                    TaskClient.requestCancelCollect(VideoBetaDetailActivity.this, mHandler, mAid);
                    news_collect.setPressed(false);
                } else {
                    TaskClient.requestAddCollect(VideoBetaDetailActivity.this, mHandler, mAid);
                    news_collect.setPressed(true);
                }
                break;
            // 下载or打开网址
            case R.id.news_download:
                // 统计下载APK or 打开网址
                MobclickUtils.sendDlClickEvent(this);
                if (null == detailItem) {
                    // 出错的情况
                    LogHelper.w(TAG, "onClick, item is null.");
                } else {
                    // When isApk is 1, the file is queued through the download manager; any other
                    // value opens downurl in whatever app handles ACTION_VIEW.
                    if (detailItem.isApk == 1) {
                        DownloadJsonItem jsonItem = DownloadConverter.convertArticleDetailItem(detailItem);
                        DwonQuoteEnter enter = new DwonQuoteEnter(this);
                        enter.downloadTaskJob(jsonItem);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detailItem.downurl));
                        startActivity(intent);
                    }
                }
                break;
            // 点击评论
            case R.id.ms_comment_list:
                // The comment list is keyed by the same aid as this detail.
                Intent intent = new Intent(this, ArticleCommentListActivity.class);
                intent.putExtra("aid", mAid);
                CommonUtils.startActivity(this, intent);
                break;
            case R.id.network_unavaliable:
                initialize();
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this activity, so
     * every case below can touch views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 详情返回成功
                case 40960:
                    // Sharing stays disabled until the body has been parsed, because the share
                    // dialog reads detailItem.title.
                    isShare = false;
                    mLoading.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.GONE);
                    // This case assumes result and result.jsonObject are non-null.
                    result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, detail.success: "
                            + result.jsonObject.toString());
                    JSONObject resultObj = null;
                    try {
                        // If "result" is missing, resultObj stays null and isstow falls back to
                        // false; for example, {"result":{"isstow":true}} presses the button.
                        if (result.jsonObject.has("result")) {
                            resultObj = result.jsonObject.getJSONObject("result");
                        }
                        // 判断是否已经收藏
                        isstow = (resultObj != null && resultObj.has("isstow"))
                                ? resultObj.getBoolean("isstow") : false;
                        if (isstow) {
                            news_collect.setPressed(true);
                        } else {
                            news_collect.setPressed(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The parser receives the full response, not just "result", and posts its item
                    // back to this handler as message 2.
                    DetailAsyncTask task = new DetailAsyncTask(mHandler);
                    task.execute(result.jsonObject);
                    break;
                // 详情获取失败
                case 40961:
                    // On failure the retry layout replaces the spinner.
                    mLoading.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    break;
                // 详情解析完成
                case 2:
                    detailItem = (ArticleDetailItem) msg.obj;
                    // A null item keeps sharing off and leaves the body empty.
                    isShare = null != detailItem;
                    if (null == detailItem) {
                        LogHelper.w(TAG, "handleMessage, item is null.");
                    } else {
                        // The download button needs both the item's hasDownload flag and the
                        // global switch in ThumbUtil.
                        if (detailItem.hasDownload && ThumbUtil.isDlBtnVisiable()) {
                            news_download.setVisibility(View.VISIBLE);
                        } else {
                            news_download.setVisibility(View.GONE);
                        }
                        updateBody(detailItem);
                    }
                    break;
                // 收藏成功
                case 3:
                    result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, collect.success: "
                            + result.jsonObject.toString());
                    // The server's confirmation sets isstow, whatever onClick did to the button.
                    isstow = true;
                    news_collect.setPressed(true);
                    ToastUtils.toast(getApplicationContext(), R.string.common_collect_success);
                    break;
                // 取消收藏成功
                case 6:
                    result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, cancel.success: "
                            + result.jsonObject.toString());
                    isstow = false;
                    news_collect.setPressed(false);
                    ToastUtils.toast(getApplicationContext(), R.string.common_cancelcollect_success);
                    break;
                // 取消收藏失败
                case 7:
                    result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, cacel.fail: "
                            + result.jsonObject.toString());
                    // A failed cancel leaves the article collected, so the next click sends
                    // another cancel request.
                    isstow = true;
                    break;
                // 添加or取消收藏
                case 4:
                    // Only a result carrying JSON resets the state to not collected; a null result
                    // is just logged.
                    result = (CommonAsyncTaskResult) msg.obj;
                    if (null == result || null == result.jsonObject) {
                        LogHelper.w(TAG, "handleMessage, result: " + String.valueOf(result));
                    } else {
                        isstow = false;
                        news_collect.setPressed(false);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Collects the stripped text of each content segment, in body order.
     */
    private StringBuffer mBody = new StringBuffer();

    /** 更新body **/
    private void updateBody(ArticleDetailItem item) {
        title.setText(item.title);
        author.setText(item.author);// 编辑
        String pubDate = item.pubdate;
        // Because of the trim, a whitespace-only pubdate also shows the unknown-time label; any
        // other value is parsed as a long before formatting.
        if ("".equals(pubDate.trim())) {
            date.setText("时间:未知");
        } else {
            date.setText("时间:" + MyTextUtils.getDateString(Long.parseLong(pubDate)));
        }
        ArrayList<String> body = item.body;
        int size = body.size();
        // Each segment takes the first marker it contains, tested in this order: content-, img-,
        // video-, videolink-. A segment with none of them is skipped. For example,
        // "content-<p>Hi</p>" becomes "Hi".
        for (int i = 0; i < size; i++) {
            String str = body.get(i);
            if (str.contains("content-")) {
                str = str.replace("<p>", "").replace("</p>", "").replace("content-", "");
                updateBodyText(str);
                mBody.append(str);
            } else if (str.contains("img-")) {
                str = str.replace("img-", "");
                updateBodyImg(str);
            } else if (str.contains("video-")) {
                str = str.replace("video-", "");
                // The remainder must split on single spaces into exactly two parts, background URL
                // then video URL; for example, "video-a.jpg b.mp4" gives ["a.jpg","b.mp4"]. Any
                // other count adds no view.
                String[] urls = str.split(" ");
                LogHelper.i(TAG, "updateBody, str: " + str + " ,length: " + urls.length);
                if (urls.length == 2) {
                    LogHelper.i(TAG, "updateBody, urls[0]-videoBg: " + urls[0]
                            + " ,urls[1]-videoUrl: " + urls[1]);
                    updateBodyVideo(item, urls[0], urls[1]);
                }
            } else if (str.contains("videolink-")) {
                str = str.replace("videolink-", "");
                // Same two-part format as video segments, and the same view type is built.
                String[] urls = str.split(" ");
                LogHelper.i(TAG, "updateBody, str: " + str + " ,length: " + urls.length);
                if (urls.length == 2) {
                    LogHelper.i(TAG, "updateBody, urls[0]-videoBg: " + urls[0]
                            + " ,urls[1]-videolinkUrl: " + urls[1]);
                    updateBodyVideo(item, urls[0], urls[1]);
                }
            }
        }
    }

    /**
     * Reassigned for each text segment, so it refers only to the latest text view.
     */
    private TextView tv;

    /** 添加body body+ **/
    private void updateBodyText(String textInfo) {
        tv = new TextView(this);
        tv.setText(textInfo);
        tv.setTextColor(getResources().getColor(R.color.black));
        // setTextSize(float) uses scaled pixels, so this is 16sp.
        tv.setTextSize(16);
        detail_lv.addView(tv);
    }

    /** 添加body img+ **/
    private void updateBodyImg(String imgInfo) {
        ImageView imageView = new ImageView(this);
        // A placeholder is shown until the bitmap arrives, and it stays if the load returns
        // nothing.
        imageView.setImageResource(R.drawable.topic_videobeta_item_icon);
        LoadImageAsyncTask taskImg = new LoadImageAsyncTask(new LoadImageAsyncTask.LoadImageCallback() {

            @Override
            public void beforeImageLoad() {
                // NOOP
            }

            @Override
            public void afterImageLoad(SoftReference<Bitmap> srBmp) {
                if (null != srBmp && null != srBmp.get()) {
                    imageView.setImageBitmap(srBmp.get());
                }
            }
        });
        taskImg.execute(imgInfo);

        // The view is added before the image loads, so its position matches body order no matter
        // when loading finishes.
        detail_lv.addView(imageView);
    }

    /**
     * 添加body video
     * 
     * @param pVideoBg
     *            没有得到之前的图片背景url
     * @param videoUrl
     *            视频的url
     */
    private void updateBodyVideo(final ArticleDetailItem item, String pVideoBg, final String videoUrl) {
        LogHelper.i(TAG, "updateBodyVideo, videoBg: " + pVideoBg + " ,videoUrl: " + videoUrl);
        FrameLayout frameLayout = new FrameLayout(this);
        final ImageView videoView = new ImageView(this);
        videoView.setImageResource(R.drawable.topic_videobeta_item_icon);
        // The play overlay and the click listener are added only in this callback, so a tile
        // cannot be tapped before its background load completes; this holds even if that load
        // returns no bitmap.
        LoadImageAsyncTask taskImg = new LoadImageAsyncTask(new LoadImageAsyncTask.LoadImageCallback() {

            @Override
            public void beforeImageLoad() {
                // NOOP
            }

            @Override
            public void afterImageLoad(SoftReference<Bitmap> srBmp) {
                if (null != srBmp && null != srBmp.get()) {
                    videoView.setImageBitmap(srBmp.get());
                } else {
                    LogHelper.w(TAG, "afterImageLoad, bitmap is null.");
                }

                // Without a video URL the tile stays a plain image, with no overlay and no click
                // action.
                if (MyTextUtils.isEmpty(videoUrl)) {
                    LogHelper.w(TAG, "afterImageLoad, detialVideoUrl is null.");
                } else {
                    ImageView playfgView = new ImageView(VideoBetaDetailActivity.this);
                    playfgView.setImageResource(R.drawable.videobeta_top_play);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER);
                    frameLayout.addView(playfgView, params);

                    OnVideoClickListener listener = new VideoBetaDetailActivity.OnVideoClickListener(item, videoUrl);
                    frameLayout.setOnClickListener(listener);
                }
            }
        });
        taskImg.execute(pVideoBg);
        // Both views are added right away so that the tile keeps its body position.
        frameLayout.addView(videoView);
        detail_lv.addView(frameLayout);
    }

    /** 视频点击事件 **/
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
                // The suffix test is case-sensitive and looks at the whole string; "x.mp4" goes to
                // the player, while "x.MP4" or "x.mp4?t=1" goes to the browser activity.
                if (mVideoUrl.endsWith(".mp4")) {
                    intent.setClass(VideoBetaDetailActivity.this,
                            WebVideoPlayerActivity.class);
                    WebItem webItem = new WebItem();
                    webItem.setUri(mVideoUrl);
                    webItem.setAlbumTitle(mDetailItem.title);
                    // This branch puts the WebItem directly with an extra "type" of 1; the browser
                    // branch instead wraps it in a Bundle under the same "webItem" key.
                    intent.putExtra("webItem", webItem);
                    intent.putExtra("type", 1);
                    CommonUtils.startActivity(VideoBetaDetailActivity.this, intent);
                    // 统计
                    MobclickUtils.sendVideoAttemptEvent(VideoBetaDetailActivity.this, "mp4");
                } else {
                    intent.setClass(VideoBetaDetailActivity.this,
                            VideoBrowserActivity.class);
                    Bundle bundle = new Bundle();
                    WebItem webItem = new WebItem();
                    webItem.setUri(mVideoUrl);
                    webItem.setAlbumTitle(mDetailItem.title);
                    bundle.putSerializable("webItem", webItem);
                    intent.putExtras(bundle);
                    CommonUtils.startActivity(VideoBetaDetailActivity.this, intent);
                    // 统计
                    MobclickUtils.sendVideoAttemptEvent(VideoBetaDetailActivity.this, "other");
                }
            }
        }
    }

    /**
     * 初始化分享面板
     */
    private void initShareDialog() {
        // Both channel callbacks build the same ShareItem, type 3 and a thumbnail path derived
        // from the title, and differ only in shareChannel (6 or 5).
        shareDialog = new ShareCustomDialog1(VideoBetaDetailActivity.this) {

            @Override
            public void tencBtnClick() {
                ShareItem shareItem = new ShareItem();
                shareItem.title = detailItem.title;
                shareItem.url = VideoBetaDetailActivity.this.getString(R.string.weibo_videoDetail_content);
                shareItem.imagePath = SDCardUtil.getThumnailFileName(VideoBetaDetailActivity.this,
                        detailItem.title);
                shareItem.type = 3;
                shareItem.shareChannel = 6;
                VideoBetaDetailActivity.this.goToShare(shareItem);
                // The dialog closes after the item is handed to goToShare.
                dismiss();
            }

            @Override
            public void sinaBtnClick() {

                ShareItem shareItem = new ShareItem();
                shareItem.title = detailItem.title;
                shareItem.url = VideoBetaDetailActivity.this.getString(R.string.weibo_videoDetail_content);
                shareItem.imagePath = SDCardUtil.getThumnailFileName(VideoBetaDetailActivity.this,
                        detailItem.title);
                shareItem.type = 3;
                shareItem.shareChannel = 5;
                VideoBetaDetailActivity.this.goToShare(shareItem);
                dismiss();
            }
        };

    }
}
