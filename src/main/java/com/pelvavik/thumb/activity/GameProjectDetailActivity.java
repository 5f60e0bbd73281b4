/*
 * Shows one game topic: a header with image, description and game count, and a pull-to-refresh
 * list of the topic's games, loaded by TaskClient.requestGameTopicDetail for the "aid" passed in
 * the intent. Results come back to one Handler, which switches between the loading, content and
 * no-data layouts and fills the adapter. The same Handler also receives download requests that
 * carry a list item. mDetailItem and isShare are set only after a successful load, and the share
 * dialog's callbacks read mDetailItem, so sharing stays off until then. Tapping the no-data view
 * retries the load, and tapping a list row opens MyGameDetailActivity for that game.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.GameProjectDetailAdapter;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.gameproject.GameProjectDetailItem;
import com.pelvavik.thumb.beans.gameproject.GameProjectDetailListItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.network.MyImageDownloader;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.parser.GameProjectJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;
import com.pelvavik.thumb.view.dialog.ShareCustomDialog1;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GameProjectDetailActivity extends CommonMainActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "GameProjectDetailActivity";

    private PullToRefreshListView detailslistView;
    private ImageView title_icon;
    private TextView title_content;
    private TextView title_gamesum;
    private View mLoading;
    private View mNoDataLayout;
    private View mContent;
    private GameProjectDetailAdapter adapter;
    private GameProjectDetailItem mDetailItem;
    private MyImageDownloader mImageDownloader;
    /**
     * Set to true before each request; while true, a parsed list replaces the adapter's contents,
     * otherwise it is appended.
     */
    private boolean isFromInit;

    private ShareCustomDialog1 shareDialog;
    private boolean isShare = false;// 是否显示分享 false 不显示 true 显示

    /**
     * Topic id and title from the intent; aid is sent with every detail request and title fills
     * the title bar.
     */
    private String aid = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_gameproject_detail_new);

        aid = getIntent().getStringExtra("aid");
        title = getIntent().getStringExtra("title");
        setTitleBar(3, title, 9);

        initView();
        initialize();
    }

    @Override
    protected void onClickTitleBarEvent(int type) {
        if (type == 0) {
            finish();
        } else if (type == 1) {
            // Share taps are ignored until a topic has loaded, because both share callbacks read
            // mDetailItem, which is null before that.
            if (isShare) {
                MobclickUtils.sendShareClickEvent(this);
                // The right button is disabled for 1 500 ms after the dialog opens, so a quick
                // second tap cannot open it again; the re-enable is posted on the same handler.
                ly.rightButton.setClickable(false);
                shareDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ly.rightButton.setClickable(true);
                    }
                }, 1500);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void initView() {

        // 分享
        shareDialog = new ShareCustomDialog1(this) {

            @Override
            public void tencBtnClick() {
                // 腾讯
                ShareItem item = new ShareItem();
                // Both share buttons build the same item and differ only in shareChannel (6 here,
                // 5 for the other); the image path comes from the topic title.
                item.title = mDetailItem.getTitle();
                item.url = getString(R.string.weibo_default_content);
                item.imagePath = SDCardUtil.getThumnailFileName(GameProjectDetailActivity.this,
                        mDetailItem.getTitle());
                item.type = 4;
                item.shareChannel = 6;
                goToShare(item);
                dismiss();
            }

            @Override
            public void sinaBtnClick() {
                // 新浪微博
                ShareItem item = new ShareItem();
                item.title = mDetailItem.getTitle();
                item.url = getString(R.string.weibo_default_content);
                item.imagePath = SDCardUtil.getThumnailFileName(GameProjectDetailActivity.this,
                        mDetailItem.getTitle());
                item.type = 4;
                item.shareChannel = 5;
                goToShare(item);
                dismiss();
            }
        };
        mNoDataLayout = findViewById(R.id.network_unavaliable);
        mContent = findViewById(R.id.gamedetail_content);
        detailslistView = (PullToRefreshListView) findViewById(R.id.gametopicdetails_listview);

        title_icon = (ImageView) findViewById(R.id.gametopicdetails_title_icon);
        title_content = (TextView) findViewById(R.id.gametopicdetails_title_content);
        title_gamesum = (TextView) findViewById(R.id.gametopicdetails_title_gamesum);
        mLoading = findViewById(R.id.loading);
        adapter = new GameProjectDetailAdapter(this, handler);
        detailslistView.setOnItemClickListener(this);
        mNoDataLayout.setOnClickListener(this);
        detailslistView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the pull gesture ends at once and the no-data view is shown,
                // while mContent keeps its visibility.
                if (!NetworkUtil.isNetworkAvaliable(GameProjectDetailActivity.this)) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    detailslistView.onRefreshComplete();
                } else {
                    // Refresh uses the same request path as the first load, so its result replaces
                    // the list instead of being appended.
                    isFromInit = true;
                    TaskClient.requestGameTopicDetail(GameProjectDetailActivity.this, handler, aid);
                }
            }
        });
    }

    /**
     * Chooses the first screen state: no-data without a network, otherwise loading until the
     * handler shows content or no-data. It is also the retry when the no-data view is tapped.
     */
    private void initialize() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            showNoDataLayout();

        } else {
            showLoadingLayout();
            isFromInit = true;
            TaskClient.requestGameTopicDetail(this, handler, aid);
        }
    }

    /**
     * Each of the three show methods makes exactly one of the loading, no-data and content views
     * visible.
     */
    private void showLoadingLayout() {
        mLoading.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
    }

    private void showContentLayout() {
        mContent.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    private void showNoDataLayout() {
        mNoDataLayout.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_unavaliable:
                initialize();
                break;
            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 33024: {
                    // Content is shown before parsing, so an empty or unparsable reply leaves an
                    // empty content area rather than the no-data view.
                    showContentLayout();
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, gamedetail.success: " + result.jsonObject.toString());
                    ArrayList<GameProjectDetailItem> list = GameProjectJsonUtil
                            .parserByJsonTopicGameDetail(result.jsonObject);
                    if (list == null || list.isEmpty()) {
                        LogHelper.w(TAG, "handleMessage, list is null.");
                    } else {
                        // Only the first parsed topic is used; its nested game list is turned back
                        // into a string and parsed again into list rows.
                        mDetailItem = list.get(0);
                        // Sharing is enabled once there is a topic to share.
                        isShare = true;
                        updateView(mDetailItem);

                        ArrayList<GameProjectDetailListItem> list2 = GameProjectJsonUtil
                                .parserByJsonTopicGameDetailItem(list.get(0).getList().toString());

                        if (list2 == null || list2.isEmpty()) {
                            LogHelper.w(TAG, "handleMessage, list2 is null.");
                        } else {
                            // With isFromInit set, the adapter is reset and reattached and the
                            // pull indicator is closed; otherwise rows are appended and the
                            // adapter is notified.
                            if (isFromInit) {
                                adapter.setList(list2);
                                detailslistView.setAdapter(adapter);
                                detailslistView.onRefreshComplete();
                            } else {
                                adapter.addList(list2);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                }

                    break;

                case 33025: {
                    // On failure the no-data view is shown and the pull indicator is closed, so a
                    // failed refresh does not leave the spinner running.
                    showNoDataLayout();
                    detailslistView.onRefreshComplete();
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                }
                    break;

                case 33026: {
                    MobclickUtils.sendDlClickEvent(GameProjectDetailActivity.this);
                    // Messages with this code carry the list item to download in msg.obj; a null
                    // item is logged and nothing is downloaded.
                    GameProjectDetailListItem TopicItemdetailsItem = (GameProjectDetailListItem) msg.obj;
                    if (TopicItemdetailsItem == null) {
                        LogHelper.w(TAG, "handleMessage, listItem is null.");
                    } else {
                        // The row is converted to a DownloadJsonItem and handed to a new
                        // DwonQuoteEnter, which starts the download job.
                        DownloadJsonItem item = DownloadConverter.convertGameProjectDetailListItem(TopicItemdetailsItem);
                        DwonQuoteEnter quoteEnter = new DwonQuoteEnter(GameProjectDetailActivity.this);
                        quoteEnter.downloadTaskJob(item);
                    }
                }
                    break;

                default:
                    break;
            }

        }

    };

    private void updateView(GameProjectDetailItem item) {
        final int screenWidth = DeviceUtils.getScreenWidth(this);
        final int imageHeight = (int) getResources().getDimension(R.dimen.common_img_height);
        // A new downloader is created on every update, sized to the screen width and the
        // common_img_height dimension.
        mImageDownloader = new MyImageDownloader(this, screenWidth, imageHeight);
        // The header image is requested only when external storage is mounted and the topic has a
        // picture URL; otherwise title_icon keeps whatever it showed before.
        if (SDCardUtil.isMounted() && !MyTextUtils.isEmpty(item.getLitpic())) {
            mImageDownloader.download(item.getLitpic(), item.getTitle(), title_icon);
        }
        title_content.setText("导语:" + item.getDescription());
        // The count is appended as-is to the gametopic_gameshuliang label text.
        title_gamesum.setText(getString(R.string.gametopic_gameshuliang) + item.getCount());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row at this position is taken straight from the adapter; its aid and uhash identify
        // the game for MyGameDetailActivity.
        GameProjectDetailListItem jItem = (GameProjectDetailListItem) adapter.getItem(position);

        Intent intent = new Intent(this, MyGameDetailActivity.class);
        intent.putExtra("aid", jItem.getAid());
        intent.putExtra("uhash", jItem.getUhash());
        CommonUtils.startActivity(this, intent);
    }
}
