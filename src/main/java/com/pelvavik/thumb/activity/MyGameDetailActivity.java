/*
 * Shows one game's details for the id passed in the launch intent's "aid" extra. onCreate binds
 * views, requests the details over the network and builds a four-page slide pager whose pages
 * share the activity's handler. That handler is where asynchronous results meet. A successful
 * detail reply is parsed into detailItem, which then fills the header, re-selects the default page
 * and shows or hides the send-number and rate buttons. Collect and cancel replies settle the
 * collect button, and loading messages toggle the overlay. Click handlers and the share dialog
 * read detailItem, so they act only once the details have arrived.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.layout.GameCommentLayout;
import com.pelvavik.thumb.activity.layout.GameDetailLayout;
import com.pelvavik.thumb.activity.layout.GameStrategyLayout;
import com.pelvavik.thumb.activity.layout.GameVideoLayout;
import com.pelvavik.thumb.adapter.OnSlidePagerSelectedListener;
import com.pelvavik.thumb.beans.ChannelType;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailsItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.SendWeiboAsyncTask;
import com.pelvavik.thumb.utils.ThumbUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.MyGameDetailJsonUtil;
import com.pelvavik.thumb.view.MySlidePagerView;
import com.pelvavik.thumb.view.dialog.ShareCustomDialog1;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyGameDetailActivity extends CommonMainActivity implements View.OnClickListener,
        OnSlidePagerSelectedListener {

    private static final String TAG = "MyGameDetailActivity";

    private MySlidePagerView slidePagerView;

    private Button mGameDownload;
    private Button mGameSendNum;
    private Button mGameRate;

    private LinearLayout contentLayout;

    /**
     * Null until a detail reply parses successfully. Readers below either check it for null or are
     * reachable only after that success.
     */
    private MyGameDetailsItem detailItem;
    private ImageView detailIcon;
    private ImageView mHasPacket;
    private TextView detailVersion;
    private TextView detailTitle;
    private RatingBar ratingBar;
    private TextView detailSize;

    private TextView loadingText;
    private ImageButton mGameCollect;
    private View mNoDataLayout;
    private View mLoading;

    /**
     * Item id read from the launch intent; getStringExtra leaves it null if the extra is missing.
     * It is sent with the detail, collect and cancel-collect requests and handed to the detail and
     * comment pages.
     */
    private String aid;
    private LinearLayout blankLayout;

    private CookieDao mCookieDao;
    private UserDao mUserDao;

    /**
     * Static and never reassigned in this class, so the pager opens on index 0 and re-selects
     * index 0 after the details load.
     */
    private static int defIndex = 0;

    private GameDetailLayout gameDetailLayout;
    private GameStrategyLayout gameStrategyLayout;
    private GameVideoLayout gameVideoLayout;
    private GameCommentLayout gameCommentLayout;

    private MyImageDownloader mImageDownloader;

    /**
     * Set to true only in the detail-success branch of the handler; until then the title-bar share
     * action does nothing.
     */
    private boolean isShare = false; // 是否启用分享功能。

    /**
     * Collected state as last taken from the loaded details or a collect reply; onClick uses it to
     * choose between the add and cancel requests.
     */
    private boolean isstow;

    /**
     * Passed into ToastUtils.toast and replaced by its return value; cancelled on back and on
     * title-bar close.
     */
    private Toast mToast;
    
    private ShareCustomDialog1 shareDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_mygame_detail_new);
        setTitleBar(3, null, 9);
        mCookieDao = new CookieDao(this);
        mUserDao = new UserDao(this);
        // initView must come first because it reads aid and binds the loading and retry views that
        // initialize uses.
        initView();
        initialize();
        initViewPager();
    }
    
    private void initView() {
        // Both overridden buttons build the same ShareItem and differ only in shareChannel. The
        // dialog is shown from the title bar only when detailItem is non-null, so these callbacks
        // read it without a check.
        shareDialog = new ShareCustomDialog1(this) {
            @Override
            public void tencBtnClick() {
                ShareItem shareItem = new ShareItem();
                shareItem.title = detailItem.getTitle();
                // The share link is the string resource with the aid appended directly, with no
                // separator added.
                shareItem.url = MyGameDetailActivity.this.getString(R.string.weibo_gameDownload_content) + detailItem.getAid();
                shareItem.imagePath = SDCardUtil.getThumnailFileName(MyGameDetailActivity.this,
                        detailItem.getTitle());
                shareItem.type = 1;
                shareItem.shareChannel = 6;
                MyGameDetailActivity.this.goToShare(shareItem);
                dismiss();
            }
            
            @Override
            public void sinaBtnClick() {
                ShareItem shareItem = new ShareItem();
                shareItem.title = detailItem.getTitle();
                shareItem.url = MyGameDetailActivity.this.getString(R.string.weibo_gameDownload_content) + detailItem.getAid();
                shareItem.imagePath = SDCardUtil.getThumnailFileName(MyGameDetailActivity.this,
                        detailItem.getTitle());
                shareItem.type = 1;
                shareItem.shareChannel = 5;
                MyGameDetailActivity.this.goToShare(shareItem);
                dismiss();
            }

        };

        detailIcon = (ImageView) findViewById(R.id.gamedetail_icon);
        mHasPacket = (ImageView) findViewById(R.id.haspacket);
        detailVersion = (TextView) findViewById(R.id.details_version);
        ratingBar = (RatingBar) findViewById(R.id.details_ratingbar);
        detailTitle = (TextView) findViewById(R.id.details_title);
        loadingText = (TextView) findViewById(R.id.loading_txt);
        mGameDownload = (Button) findViewById(R.id.game_download);
        detailSize = (TextView) findViewById(R.id.game_size);
        blankLayout = (LinearLayout) findViewById(R.id.blank);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        mNoDataLayout = findViewById(R.id.network_unavaliable);
        mLoading = findViewById(R.id.loading);
        mGameCollect = (ImageButton) findViewById(R.id.details_title_shoucang);
        // Stays disabled until the detail reply succeeds, so a collect tap cannot happen before
        // isstow has been read from the details.
        mGameCollect.setEnabled(false);
        mGameSendNum = (Button) findViewById(R.id.details_title_sendnum);
        mGameRate = (Button) findViewById(R.id.details_title_rate);

        Intent intent = getIntent();
        aid = intent.getStringExtra("aid");
        LogHelper.i(TAG, "handleMessage, aid =  = =  = : " + aid);
        // getDimension returns pixels as a float, truncated here to int; both values are passed to
        // MyImageDownloader as its width and height.
        int width = (int) this.getResources().getDimension(
                R.dimen.common_thumb_rectangleGameDownDetail_width);
        int height = (int) this.getResources().getDimension(
                R.dimen.common_thumb_rectangleGameDownDetail_height);

        mImageDownloader = new MyImageDownloader(this, width, height);
        mGameCollect.setOnClickListener(this);
        mGameSendNum.setOnClickListener(this);
        mGameRate.setOnClickListener(this);
        mGameDownload.setOnClickListener(this);
        mNoDataLayout.setOnClickListener(this);
        
        // Visibility of the download button is decided once, at creation, by
        // ThumbUtil.isDlBtnVisiable.
        if (ThumbUtil.isDlBtnVisiable()) {
            mGameDownload.setVisibility(View.VISIBLE);
        } else {
            mGameDownload.setVisibility(View.GONE);
        }

    }

    private void initViewPager() {
        ArrayList<ChannelType> listTabMsg = new ArrayList<ChannelType>();
        String[] gameActionBarArray = getResources().getStringArray(R.array.game_detail);
        final int size = gameActionBarArray.length;
        for (int i = 0; i < size; i++) {
            // Tab ids are 1-based strings: entry 0 gets "1" and entry 3 gets "4".
            listTabMsg.add(new ChannelType(gameActionBarArray[i], String.valueOf(i + 1)));
        }

        ArrayList<View> mArrays = new ArrayList<View>();

        // All four pages receive the activity's handler, so messages they post reach the same
        // handleMessage below.
        gameDetailLayout = new GameDetailLayout(this, handler);
        gameStrategyLayout = new GameStrategyLayout(this, handler);
        gameVideoLayout = new GameVideoLayout(this,handler);
        gameCommentLayout = new GameCommentLayout(this, handler);

        mArrays.add(gameDetailLayout);
        mArrays.add(gameStrategyLayout);
        mArrays.add(gameVideoLayout);
        mArrays.add(gameCommentLayout);

        // The number of tabs passed in is the length of the game_detail array, while four page
        // views are always supplied.
        slidePagerView = new MySlidePagerView(this, listTabMsg, mArrays, defIndex, size, Color.parseColor("#E7E7E7"));
        slidePagerView.setOnSlidePagerSelectedListener(this);
        View localView = slidePagerView.getSlidePagerView();
        contentLayout.addView(localView);
    }

    private void initialize() {
        // With no network, only the retry view is shown and nothing is requested; tapping that
        // view calls initialize again.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);

            TaskClient.requestMyGameDetail(this, handler, aid);
            LogHelper.i(TAG, "initialize, aid: " + aid);
        }
    }

    private void updateTopView(MyGameDetailsItem detailsItem) {
        mImageDownloader.download(detailsItem.getLitpic(), detailsItem.getTitle(), detailIcon);
        int packetFlag = detailsItem.getApkFlag();
        // An apkFlag of 1 shows the packet badge. Any other value hides it with INVISIBLE, so the
        // badge keeps its space in the layout.
        mHasPacket.setVisibility(packetFlag == 1 ? View.VISIBLE : View.INVISIBLE);
        String version = detailsItem.getVersion();
        // An empty version falls back to "1.0". For example, an empty version with 250 downloads
        // shows "版本:1.0 | 下载:250次".
        if (MyTextUtils.isEmpty(version)) {
            version = "1.0";
        }

        detailVersion.setText("版本:" + version + " | " + "下载:" + detailsItem.getDownloads() + "次");
        detailTitle.setText(detailsItem.getTitle());
        // softrank is parsed as a float. A null or non-numeric value throws; the error is only
        // logged and the rating bar keeps its previous value.
        try {
            ratingBar.setRating(Float.parseFloat(detailsItem.getSoftrank()));
        } catch (Exception e) {
            Log.e(TAG, "updateTopView, ", e);
        }
        detailSize.setText(ThumbUtil.getGameSize(detailsItem.getSoftsize()));
    }

    private void updateBottomView(MyGameDetailsItem detailsItem) {
        // 收藏
        isstow = detailItem.isCollected();
        mGameCollect.setSelected(isstow);

        // 发号
        String sendStr = detailsItem.getFahao();
        // An empty fahao hides the button with GONE, so the layout closes the gap; any non-empty
        // value shows it.
        mGameSendNum.setVisibility(MyTextUtils.isEmpty(sendStr) ? View.GONE : View.VISIBLE);

        // 比价
        String rateStr = detailsItem.getBijia();
        mGameRate.setVisibility(MyTextUtils.isEmpty(rateStr) ? View.GONE : View.VISIBLE);
    }

    private void updateContentView() {
        // Re-selects page defIndex once detailItem is set. onSlidePagerSelected below is where the
        // pages receive detailItem and aid.
        slidePagerView.setViewPageSelected(defIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Umeng session tracking is paused before the superclass call, mirroring onResume, which
        // resumes it after.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the superclass back handling.
        finish();
    }

    /**
     * Created in a field initializer on the main thread, so it is bound to that thread's looper.
     * msg.what selects the branch; reply branches cast msg.obj to CommonAsyncTaskResult.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Collect and share are enabled before parsing. If parsing returns null, the
                // branch returns early with the blank layout already hidden. The loading overlay
                // is not changed in this branch.
                case 16384: { // 详情获取成功
                    mGameCollect.setEnabled(true);
                    isShare = true;
                    blankLayout.setVisibility(View.GONE);
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, detail.success: " + result.jsonObject.toString());
                    detailItem = MyGameDetailJsonUtil.parseByJsonMyGameDetail(result.jsonObject);
                    if (detailItem == null) {
                        LogHelper.w(TAG, "handleMessage, detailItem is null.");
                        return;
                    }
                    // Header first, then the page re-selection, then the bottom buttons; all three
                    // read the freshly parsed item.
                    updateTopView(detailItem);
                    updateContentView();
                    updateBottomView(detailItem);
                    break;
                }
                // Each collect-reply branch re-enables the button that onClick disabled and sets
                // isstow and the selected state to the server's outcome. A failed reply undoes the
                // selection onClick set at tap time.
                case 3: { // 收藏成功
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, collect.success: "
                            + result.jsonObject.toString());
                    isstow = true;
                    mGameCollect.setSelected(true);
                    mGameCollect.setEnabled(true);
                    mToast = ToastUtils.toast(getApplicationContext(),
                            R.string.common_collect_success, mToast);
                    break;
                }
                case 6: { // 取消收藏成功
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, cancel.success: "
                            + result.jsonObject.toString());
                    isstow = false;
                    mGameCollect.setSelected(false);
                    mGameCollect.setEnabled(true);
                    mToast = ToastUtils.toast(getApplicationContext(),
                            R.string.common_cancelcollect_success, mToast);
                    break;
                }
                // A failed cancel means the item is still collected, so isstow and the selection
                // go back to true.
                case 7: { // 取消收藏失败
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, cacel.fail: " + result.jsonObject);
                    isstow = true;
                    mGameCollect.setSelected(true);
                    mGameCollect.setEnabled(true);

                    mToast = ToastUtils.toast(getApplicationContext(),
                            R.string.common_cancelcollect_fail, mToast);
                    break;
                }
                // A failed add means the item is still not collected, so isstow and the selection
                // go back to false.
                case 4: { // 收藏失败
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, collect.fail: ");
                    isstow = false;
                    mGameCollect.setSelected(false);
                    mGameCollect.setEnabled(true);
                    mToast = ToastUtils.toast(getApplicationContext(),
                            R.string.common_collect_fail, mToast);
                    break;
                }
                // Hides the overlay and shows the retry view; tapping it reissues the request.
                case 16385: { // 详情获取失败
                    mLoading.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case 16: // 评论提交中
                    // Hides the keyboard on the comment page and switches the overlay text to the
                    // comment-submission message.
                    gameCommentLayout.hideSoftInput();
                    loadingText.setText(R.string.common_comment_loading);
                    mLoading.setVisibility(View.VISIBLE);
                    break;
                case 8: // 加载中
                    // Resets the overlay text, because message 16 may have changed it to the
                    // comment text.
                    loadingText.setText(R.string.common_loading);
                    mLoading.setVisibility(View.VISIBLE);
                	break;
                case 9: // 加载结束
                	mLoading.setVisibility(View.GONE);
                	break;
                default:
                    break;
            }
        };

    };

    @Override
    protected void onClickTitleBarEvent(int viewID) {
        switch (viewID) {
            // Close action: cancels any pending toast so it does not remain after the screen
            // finishes.
            case 0:
                if (mToast != null) {
                    mToast.cancel();
                }
                finish();
                break;
            case 1:
                // Acts only after the detail-success branch has run.
                if (isShare) {
                	MobclickUtils.sendShareClickEvent(this);
                	// Makes the right button unclickable; on the non-null path a Handler created
                	// here restores it 1500 ms later, which blocks repeated taps while the dialog
                	// opens.
                	ly.rightButton.setClickable(false);
                	if (detailItem == null) {
                		LogHelper.w(TAG, "onClickTitleBarEvent,detailItem is null");
                	} else {
                		shareDialog.show();
                		new Handler().postDelayed(new Runnable() {
                    		public void run() {
                    			ly.rightButton.setClickable(true);
                    		}
                    	}, 1500);
                	}
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mGameCollect) {
            // When logged out, stored cookies and users are cleared and the login screen opens; no
            // collect request is sent on that tap.
            if (!mCookieDao.isLoggedIn()) {
                mCookieDao.clearCookies();
                mUserDao.clearUsers();
                Intent intent = new Intent(this, LoginActivity.class);
                CommonUtils.startActivity(this, intent);
            } else {
                // The selection is flipped immediately and the button disabled until a reply
                // arrives; the handler branches then set the final state.
                if (isstow) {
                    TaskClient.requestCancelCollect(this, handler, aid);
                    mGameCollect.setEnabled(false);
                    mGameCollect.setSelected(false);
                } else {
                    TaskClient.requestAddCollect(this, handler, aid);
                    mGameCollect.setEnabled(false);
                    mGameCollect.setSelected(true);
                }

            }
        } else if (v == mGameDownload) {
        	// The click event is reported even when detailItem is still null.
        	MobclickUtils.sendDlClickEvent(this);
            if (null == detailItem) {
                LogHelper.w(TAG, "onClick, detailItem is null.");
            } else {
            	ShareItem shareItem = new ShareItem();
                shareItem.title = detailItem.getTitle();
                shareItem.url = getString(R.string.weibo_gameDownload_content) + detailItem.getAid();
                shareItem.imagePath = SDCardUtil.getThumnailFileName(MyGameDetailActivity.this,
                        detailItem.getTitle());
                // Unlike the dialog callbacks, no shareChannel is set here. One tap both starts
                // the weibo post and queues the download.
                shareItem.type = 1;
                // 分享微博
                new SendWeiboAsyncTask(this, 0).execute(shareItem);
                // 下载游戏
                DownloadJsonItem downloadJsonItem = DownloadConverter
                        .convertMyGameDetailsItem(detailItem);
                // downloadJsonItem is built by DownloadConverter from the loaded details.
                LogHelper.i(TAG, "onClick, downurl: " + downloadJsonItem.downurl);
                new DwonQuoteEnter(this).downloadTaskJob(downloadJsonItem);
            }
        } else if (v == mNoDataLayout) {
            initialize();
        } else if (v == mGameSendNum) {
            // An empty fahao is treated the same as missing details: only a warning is logged.
            if (detailItem == null || MyTextUtils.isEmpty(detailItem.getFahao())) {
                LogHelper.w(TAG, "onClick, detailItem is null.");
            } else {
                Intent intent = new Intent(this, SendnumDetailActivity.class);
                intent.putExtra("id", detailItem.getFahao());
                intent.putExtra("title", detailItem.getTitle());
                // The fahao value goes out as the "id" extra; request code 3 starts the activity
                // for a result.
                CommonUtils.startActivityForResult(this, intent, 3);
            }
        } else if (v == mGameRate) {
            if (detailItem == null || MyTextUtils.isEmpty(detailItem.getBijia())) {
                LogHelper.w(TAG, "onClick, detailItem is null.");
            } else {
                Intent intent = new Intent(this, RateDetailActivity.class);
                // The bijia value is sent under the "aid" extra, not the game's own aid.
                intent.putExtra("aid", detailItem.getBijia());
                intent.putExtra("title", detailItem.getTitle());
                CommonUtils.startActivity(this, intent);
            }
        }
    }

    @Override
    public void onSlidePagerSelected(int position, View selectedView,
            ChannelType selectedChannelType) {
        LogHelper.i(TAG, "onSlidePagerSelected, -----------------");
        // Pages are fed when selected, so a page selected before the reply receives a null
        // detailItem. The comment page receives only aid.
        if (selectedView instanceof GameDetailLayout) {
            gameDetailLayout.setAid(aid);
            gameDetailLayout.setMyGameDetailItem(detailItem);
            gameDetailLayout.pageSelected();
        } else if (selectedView instanceof GameStrategyLayout) {
            gameStrategyLayout.setMyGameDetailItem(detailItem);
            gameStrategyLayout.pageSelected();
        } else if (selectedView instanceof GameVideoLayout) {
            gameVideoLayout.setMyGameDetailItem(detailItem);
            gameVideoLayout.pageSelected();
        } else if (selectedView instanceof GameCommentLayout) {
            gameCommentLayout.setAid(aid);
            gameCommentLayout.pageSelected();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancels a pending toast on the back key; the event still goes to the default handling
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && mToast != null) {
            mToast.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }
}
