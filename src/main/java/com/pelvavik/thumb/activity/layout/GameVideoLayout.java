/*
 * Shows the video tab of a game's detail page, choosing between a no-network panel, a no-data
 * panel, a list of related videos, or one video's article drawn inline. setMyGameDetailItem
 * supplies the data and pageSelected or a tap on the no-network panel runs updateView, which
 * parses the item's rvideo JSON into MyGameDetailRvideoItem rows. Two or more rows fill the list;
 * exactly one row starts a detail request whose replies arrive on mHandler and end in updateBody.
 * updateBody appends TextViews, ImageViews and video frames to videoIntro in body order. Every
 * state change sends what 8 or 9 to the handler given to the two-argument constructor, so that
 * constructor is the one to use.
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
import com.pelvavik.thumb.activity.ImageSeeActivity;
import com.pelvavik.thumb.activity.VideoBetaDetailActivity;
import com.pelvavik.thumb.adapter.MyGameRvideoListViewAdapter;
import com.pelvavik.thumb.beans.article.ArticleDetailItem;
import com.pelvavik.thumb.beans.media.WebItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailRvideoItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailsItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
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
import com.pelvavik.thumb.utils.parser.MyGameDetailJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GameVideoLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    
    private static final String TAG = "GameVideoLayout";

    /**
     * Shared by every body image and sized 430 by 280; video thumbnails get their own downloader
     * so its callback stays per video.
     */
    private MyImageDownloader mImageDownloader;
    
    private Activity mActivity;
    
    /**
     * Stays null until setMyGameDetailItem is called; updateView then shows the no-data panel
     * instead of loading.
     */
    private MyGameDetailsItem detailItem;
    
    private LinearLayout videoIntro;
    /**
     * Collects the stripped text of each content entry across updateBody calls.
     */
    private StringBuffer mBody;
    /**
     * Rebuilt on each updateBody; image click handlers look up their position in it, so it must
     * hold the current article's URLs.
     */
    private List<String> imageUrls;
    /**
     * Refers only to the most recently added body TextView.
     */
    private TextView tv;
    
    private ListView list_video;
    private MyGameRvideoListViewAdapter rvideoListViewAdapter;
    private View mNoDataLayout;
    private View mNoNetLayout;
    /**
     * Null means nothing has loaded yet, which is what makes pageSelected load; it stays null
     * after a no-network or missing-item attempt, so those retry on the next selection.
     */
    private ArrayList<MyGameDetailRvideoItem> list_rvideo;
    private ScrollView mContent;
    private TextView title;
    private TextView date;
    private TextView author;
    /**
     * Receives what 8 when loading starts and what 9 from every show method.
     */
    private Handler handler;
    
    
    
    

    public GameVideoLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        mBody = new StringBuffer();
        init();
    }
    
    /**
     * Runs init through this(activity) before the handler is stored; init never uses the handler,
     * so that order is fine.
     */
    public GameVideoLayout(Activity activity, Handler handler) {
        
        this(activity);
        this.handler = handler;
        
        
    }
    
    
    


    private void init() {
        // Inflates the layout, looks up the panels, and wires list item clicks and the no-network
        // retry tap to this view.
        mImageDownloader = new MyImageDownloader(mActivity, 430, 280);
        // 加载UI
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.gamevideo_layout, null);
        addView(rootView);
        mContent = (ScrollView) findViewById(R.id.ll_content);
        videoIntro = (LinearLayout) findViewById(R.id.detail_lv);
        mNoNetLayout = findViewById(R.id.network_unavaliable);
        mNoDataLayout = findViewById(R.id.network_nodata);
        title = (TextView) findViewById(R.id.list_path_title);
        date = (TextView) findViewById(R.id.list_path_time);
        author = (TextView) findViewById(R.id.list_path_bianji);
        list_video = (ListView) findViewById(R.id.Lv_news);
        rvideoListViewAdapter = new MyGameRvideoListViewAdapter(mActivity);
        list_video.setAdapter(rvideoListViewAdapter);
        list_video.setOnItemClickListener(this);
        mNoNetLayout.setOnClickListener(this);
        
    }
    
    /**
     * Loads at most once per successful parse: an empty parse result is non-null, so revisiting
     * keeps the no-data panel instead of parsing again.
     */
    public void pageSelected() {
        if (list_rvideo == null) {
            updateView();
        }
    }
    
    /**
     * Checks in order: network, then the detail item, then the parsed rvideo rows; the first
     * failing check picks the panel shown.
     */
    private void updateView() {
        // 如果没网络
        if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
            showNoNetLayout();
        } else if(detailItem == null){
            showNoDataLayout();
        }else{
            // 请求数据
            handler.sendEmptyMessage(8);
            list_rvideo = MyGameDetailJsonUtil.parseByJsonMyGameDetailRvideo(detailItem.getRvideo());
            LogHelper.i(TAG, "handleMessage, --------------------------------------" + list_rvideo);
            if (list_rvideo == null || list_rvideo.size() == 0) {
                showNoDataLayout();
                LogHelper.i(TAG, "enclosing_method,list_video is null ");
            } else{
                // A single video is shown as its full article, not as a one-row list; the
                // request's replies come to mHandler.
                if(list_rvideo.size() == 1){
                    MyGameDetailRvideoItem item = list_rvideo.get(0);
                    if (item == null) {
                        showNoDataLayout();
                        return;
                    }
                    TaskClient.requestVideoBetaDetail(mActivity, mHandler, true, item.getAid());
                }else if(list_rvideo.size() > 1){
                    rvideoListViewAdapter.setrList(list_rvideo);
                    rvideoListViewAdapter.notifyDataSetChanged();
                    showList();
                }
            }
        }
        
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the video list open a detail screen, keyed by the row's aid.
        if (parent == list_video) {
            MyGameDetailRvideoItem item = (MyGameDetailRvideoItem) rvideoListViewAdapter.getItem(position);
            if (item != null) {
                Intent intent = new Intent(mActivity, VideoBetaDetailActivity.class);
                intent.putExtra("aid", item.getAid());
                CommonUtils.startActivity(mActivity, intent);
            }
        }
        
    }
    
    /**
     * The 40960 reply hands its JSON to a DetailAsyncTask built with this same handler; case 2
     * expects a finished ArticleDetailItem; 40961 means no data; any other code only sends what 9
     * to the host.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 40960:
                    CommonAsyncTaskResult detail = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, detail.success: " + detail.jsonObject.toString());
                    // 解析json数据
                    DetailAsyncTask mDetailTask = new DetailAsyncTask(mHandler);
                    mDetailTask.execute(detail.jsonObject);
                    break;
                // 头条详情
                case 2:
                    ArticleDetailItem item = (ArticleDetailItem) msg.obj;
                    if (item == null) {
                        showNoDataLayout();
                        LogHelper.w(TAG, "handleMessage, item is null.");
                    } else {
                        // The body is built before the content panel becomes visible.
                        updateBody(item);
                        showContentLayout();
                    }
                    break;
                case 40961:
                    showNoDataLayout();
                    break;
                default:
                    handler.sendEmptyMessage(9);
                    break;
            }
        };
    };
    
    // 动态的方式填充数据
    private void updateBody(final ArticleDetailItem item) {


        title.setText(item.title);
        author.setText(item.author);
        String pubDate = item.pubdate;
        // An empty or blank pubdate shows "时间:未知"; otherwise the string is parsed as a long and
        // formatted, so a non-numeric value throws.
        if ("".equals(pubDate.trim())) {
            date.setText("时间:未知");
        } else {
            date.setText("时间:" + MyTextUtils.getDateString(Long.parseLong(pubDate)));
        }

        // Each body entry is sorted by the first prefix it contains, checked in order content-,
        // img-, video-, videolink-; "content-<p>Hi</p>" becomes "Hi", and entries with none of
        // them are skipped.
        ArrayList<String> list = item.body;
        int length = list.size();
        // Reset before the loop so the image viewer only gets this article's images.
        imageUrls = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            String imageUrl;
            String str = list.get(i);
            if (str.contains("content-")) {
                str = str.replace("<p>", "").replace("</p>", "").replace("content-", "");
                updateBodyText(str);
                mBody.append(str);
            } else if (str.contains("img-")) {
                str = str.replace("img-", "");
                imageUrl = str;
                imageUrls.add(imageUrl);
                updateBodyImg(imageUrl);
            } else if (str.contains("video-")) {
                str = str.replace("video-", "");
                // The payload is "thumbnail URL, space, video URL"; "a.jpg b.mp4" splits into two
                // parts, while a payload without exactly one space is skipped.
                String[] urls = str.split(" ");
                LogHelper.i(TAG, "updateBody, str: " + str + " ,length: " + urls.length);
                if (urls.length == 2) {
                    LogHelper.i(TAG, "updateBody, urls[0]-videoBg: " + urls[0] + " ,urls[1]-videoUrl: " + urls[1]);
                    updateBodyVideo(item, urls[0], urls[1]);  // 视频
                }
            } else if (str.contains("videolink-")) {
                str = str.replace("videolink-", "");
                String[] urls = str.split(" ");
                LogHelper.i(TAG, "updateBody, str: " + str + " ,length: " + urls.length);
                if (urls.length == 2) {
                    LogHelper.i(TAG, "updateBody, urls[0]-videoBg: " + urls[0] + " ,urls[1]-videolinkUrl: " + urls[1]);
                    updateBodyVideo(item, urls[0], urls[1]); // 视频链接
                }
            }
        }
    }
    
    /**
     * Empty text adds no view; other text becomes a gray TextView at 16 sp added under the earlier
     * body views.
     */
    private void updateBodyText(final String textInfo) {
        // 内容
        if (!MyTextUtils.isEmpty(textInfo)) {
            tv = new TextView(mActivity);
            tv.setText(textInfo);
            tv.setTextColor(Color.parseColor("#555555"));
            tv.setTextSize(16);
            videoIntro.addView(tv);
        }
    }
    
    // 动态改变屏幕上显示的图片 根据图片情况进行不同的处理 点击后进行不同的操作
    private void updateBodyImg(final String imgInfo) {
        // 头条的图片～～～～～～～
        ImageView imageView = new ImageView(mActivity);
        // Margins of 10 pixels separate the image from its neighbours; the placeholder background
        // shows until the download replaces it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = 10;
        params.bottomMargin = 10;
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(R.drawable.topic_videobeta_item_icon);
        videoIntro.addView(imageView);
        // 图片放大
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes every body image plus this one's index; indexOf returns the first match,
                // so a repeated URL always opens at its first copy.
                Intent intent = new Intent(mActivity, ImageSeeActivity.class);
                intent.putExtra("imageurl", imageUrls.toArray(new String[imageUrls.size()]));
                intent.putExtra("position", imageUrls.indexOf(imgInfo));
                CommonUtils.startActivity(mActivity, intent);
            }
        });

        // 动态下载头条内容的图片
        if (!MyTextUtils.isEmpty(imgInfo)) {

            String imageTitle = imgInfo;
            // The cache name is the URL without "/", ":", "." and "?", so "a/b.jpg?x" becomes
            // "abjpgx".
            imageTitle = imageTitle.replace("/", "").replace(":", "").replace(".", "").replace("?", "");
            // With no mounted SD card the download is skipped and the placeholder stays.
            if (SDCardUtil.isMounted()) {
                mImageDownloader.download(imgInfo, imageTitle, imageView);
            }
        }
    }

    /**
     * Builds a frame holding the thumbnail; the play overlay and click handler arrive later
     * through the download callback.
     */
    private void updateBodyVideo(final ArticleDetailItem item, String videoBg, final String videoUrl) {
        LogHelper.i(TAG, "updateBodyVideo, videoBg: " + videoBg + " ,videoUrl: " + videoUrl);
        // vedio标签
        final FrameLayout frameLayout = new FrameLayout(mActivity);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = 10;
        params.bottomMargin = 10;
        
        frameLayout.setLayoutParams(params);
        
        final ImageView videoView = new ImageView(mActivity);
        videoView.setBackgroundResource(R.drawable.topic_videobeta_item_icon);
        frameLayout.addView(videoView);
        // Each video uses its own downloader, so its callback is not replaced by other downloads.
        // If the download is skipped or fails, the frame never gets a play button or click handler.
        final MyImageDownloader videoDownloader = new MyImageDownloader(mActivity, 430, 280);
        videoDownloader.setCallBack(new MyImageDownloader.CallBack() {
            
            @Override
            public void afterImageDownLoad() {
                // 动态图片下载成功
                addVideoView(item, videoUrl, frameLayout, videoView);
            }
        });




        // 动态下载头条内容的图片
        String imageTitle = videoBg;
        imageTitle = imageTitle.replace("/", "").replace(":", "").replace(".", "").replace("?", "");
        // Both a mounted SD card and a non-empty thumbnail URL are needed to start the download.
        if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(videoBg)) {

            videoDownloader.download(videoBg, imageTitle, videoView);
        }
        
        // The frame is added at once, so the body order holds however long the thumbnail takes.
        videoIntro.addView(frameLayout);
    }
    
    
    /**
     * Opens a video: URLs ending in ".mp4" go to the in-app player, all others to the video
     * browser, each with a WebItem carrying the URL and article title.
     */
    class OnVideoClickListener implements OnClickListener {

        private String mVideoUrl;
        private ArticleDetailItem mDetailItem;

        public OnVideoClickListener(ArticleDetailItem item, String videoUrl) {
            mVideoUrl = videoUrl;
            mDetailItem = item;
        }

        @Override
        public void onClick(View arg0) {
            LogHelper.i(TAG, "onClick, video: " + mVideoUrl);
            // 如果地址为空
            if (MyTextUtils.isEmpty(mVideoUrl)) {
                LogHelper.w(TAG, "onClick, mVideoUrl is null.");
                return;
            }
            //  启动视频播放
            Intent intent = new Intent();
            // endsWith is case-sensitive, so ".MP4" goes to the browser branch.
            if (mVideoUrl.endsWith(".mp4")) {
                intent.setClass(mActivity, WebVideoPlayerActivity.class);
                WebItem webItem = new WebItem();
                webItem.setUri(mVideoUrl);
                webItem.setAlbumTitle(mDetailItem.title);
                intent.putExtra("webItem", webItem);
                intent.putExtra("type", 1);
                CommonUtils.startActivity(mActivity, intent);
                
                // 统计
                MobclickUtils.sendVideoAttemptEvent(mActivity, "mp4");
            } else {
                intent.setClass(mActivity, VideoBrowserActivity.class);
                Bundle bundle = new Bundle();
                WebItem webItem = new WebItem();
                webItem.setUri(mVideoUrl);
                webItem.setAlbumTitle(mDetailItem.title);
                // The browser receives the WebItem through a Bundle under the same "webItem" key
                // the player branch uses.
                bundle.putSerializable("webItem", webItem);
                intent.putExtras(bundle);
                CommonUtils.startActivity(mActivity, intent);
                
              // 统计
                MobclickUtils.sendVideoAttemptEvent(mActivity, "other");
                
            }
        }
    }

    // 如果有视频 添加视频链接
    private void addVideoView(final ArticleDetailItem detailItem, final String detialVideoUrl, final FrameLayout frameLayout, final ImageView videoView) {
        // An empty video URL leaves the frame as a thumbnail with no overlay and no click handler.
        if (MyTextUtils.isEmpty(detialVideoUrl)) {
            LogHelper.w(TAG, "afterImageLoad, detialVideoUrl is null.");
            
        } else {
            // 动态显示一层播放按钮

            ImageView playfgView = new ImageView(mActivity);
            playfgView.setImageResource(R.drawable.videobeta_top_play);
            // The play icon is centered over the thumbnail, and the whole frame, not just the
            // icon, takes the click.
            frameLayout.addView(playfgView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // 监听播放按钮
            OnVideoClickListener listener = new OnVideoClickListener(detailItem, detialVideoUrl);
            frameLayout.setOnClickListener(listener);
        }
    }
    
    /**
     * 显示列表界面
     */
    private void showList() {
        // The only show method that makes list_video visible; the other three leave its visibility
        // unchanged.
        handler.sendEmptyMessage(9);
        list_video.setVisibility(VISIBLE);
        mContent.setVisibility(GONE);
        mNoDataLayout.setVisibility(GONE);
        mNoNetLayout.setVisibility(GONE);
    }
    
    /**
     * 显示内容(详情)界面
     */
    private void showContentLayout() {
        handler.sendEmptyMessage(9);
        mContent.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
        mNoNetLayout.setVisibility(View.GONE);
    }

    private void showNoDataLayout() {
        handler.sendEmptyMessage(9);
        mNoDataLayout.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
        mNoNetLayout.setVisibility(View.GONE);
    }

    private void showNoNetLayout() {
        handler.sendEmptyMessage(9);
        mNoNetLayout.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }
    
    /**
     * Only stores the item; nothing loads until pageSelected or the retry tap runs updateView.
     */
    public void setMyGameDetailItem(MyGameDetailsItem detailItem){
        this.detailItem = detailItem;
    }

    @Override
    public void onClick(View view) {
        // A retry re-runs the whole updateView, even if rows were loaded before.
        if(view == mNoNetLayout){   // 网络错误重新加载
            updateView();
        }
        
    }






}
