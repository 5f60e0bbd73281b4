/*
 * Shows a paged list of VR games loaded over the network, with pull-to-refresh, load-more on
 * scroll, a tap-to-retry view and a download action per item. Each request goes through TaskClient
 * with mHandler as the callback, and handleMessage switches on msg.what. One case fills or extends
 * the adapter, one restores the views after a failed request, and one starts a download for a
 * MyGameOrderItem. isFromInit tells the handler whether the pending result replaces the list or
 * appends to it. isRequest lets only one next-page request run at a time. Paging is checked
 * against GlobalVar.DOWNLOADVR_TOTALNUMBER and DOWNLOADVR_NEXTCURSOR, which this class only reads.
 */
package com.pelvavik.thumb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.VRGameAdapter;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VRGamesActivity extends CommonActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "VRGamesActivity";

    private PullToRefreshListView mListView;
    private VRGameAdapter mAdapter;
    private View mLoading;
    private View listBottomLoading;
    /**
     * Starts false, so load-more stays blocked until the first response reaches handleMessage.
     */
    private boolean isRequest;
    private boolean isFromInit;
    private View mNoDataLayout;
    private MyGameOrderItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_vrgames);
        setTitleBar(0, R.string.title_VRGame, 0);
        // init must run first, because initialize reads mNoDataLayout and mAdapter, which init
        // creates.
        init();
        initialize();
    }

    @Override
    protected void onClickTitleBarEvent(int nClickType) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics sessions are paired here and in onPause, so each resume has a matching
        // pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void init() {
        mListView = (PullToRefreshListView) findViewById(R.id.Lv_vr_games);
        // The footer is inflated once, and this same instance is the one added and removed as the
        // footer.
        listBottomLoading = LayoutInflater.from(this).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);
        mNoDataLayout = findViewById(R.id.network_unavaliable);
        mLoading = findViewById(R.id.loading);
        // The adapter is given mHandler; the download case in handleMessage expects a
        // MyGameOrderItem in msg.obj.
        mAdapter = new VRGameAdapter(this, mHandler);

        mListView.setOnItemClickListener(this);
        mNoDataLayout.setOnClickListener(this);

        mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtil.isNetworkAvaliable(VRGamesActivity.this)) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mListView.onRefreshComplete();
                    return;
                }
                // A refresh asks again from cursor 1 and sets isFromInit, so the result replaces
                // the list rather than appending.
                isFromInit = true;
                TaskClient.requestVRGames(
                        VRGamesActivity.this, mHandler,
                        6, 1);
            }
        });

        mListView.setonLoadListener(new PullToRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Loads more only while items remain and no request is pending; e.g. total 20, 12
                // shown, cursor 12 requests from 12, and isRequest stays false until that reply
                // arrives.
                if (mAdapter.getCount() < GlobalVar.DOWNLOADVR_TOTALNUMBER
                        && GlobalVar.DOWNLOADVR_NEXTCURSOR < GlobalVar.DOWNLOADVR_TOTALNUMBER
                        && isRequest) {
                    isRequest = false;
                    isFromInit = false;
                    TaskClient.requestVRGames(
                            VRGamesActivity.this, mHandler,
                            6, GlobalVar.DOWNLOADVR_NEXTCURSOR);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13056:
                    // Set before the null check, so even an unusable result re-enables load-more.
                    isRequest = true;
                    CommonAsyncTaskResult asyncTaskResult = (CommonAsyncTaskResult) msg.obj;
                    if (asyncTaskResult == null || asyncTaskResult.jsonObject == null) {
                        LogHelper.w(TAG, "handleMessage, vr.success: result is null.");
                        return;
                    }
                    LogHelper.i(TAG, "handleMessage, vr.success: " + asyncTaskResult.jsonObject.toString());
                    ArrayList<MyGameOrderItem> list = MyGameJsonUtil.parseByJsonVR(asyncTaskResult.jsonObject);
                    // An empty page returns before the footer is updated, so it stays as it was;
                    // a first load or pull refresh still ends its loading view and header.
                    if (list == null || list.isEmpty()) {
                        LogHelper.w(TAG, "handleMessage, vr.success: list is null.");
                        if (isFromInit) {
                            mLoading.setVisibility(View.GONE);
                            mListView.onRefreshComplete();
                            if (mAdapter.getCount() == 0) {
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        return;
                    }
                    // On a first load or refresh the adapter is attached here, which is also how
                    // it first reaches the list.
                    if (isFromInit) {
                        mAdapter.setDownloadOrderList(list);
                        mListView.setAdapter(mAdapter);
                        mListView.onRefreshComplete();
                    } else {
                        mAdapter.addDownloadOrderList(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    mLoading.setVisibility(View.GONE);
                    // Footer example: total 15 with 15 shown hides it; with 12 shown it is
                    // offered, but showFooterLoadingDialog adds it only from 10 items up.
                    if (mAdapter.getCount() == GlobalVar.DOWNLOADVR_TOTALNUMBER) {
                        hideFooterLoadingDialog();
                    } else {
                        showFooterLoadingDialog();
                    }
                    return;
                case 13057:
                    // After a failed request the spinner always goes away; the retry view shows
                    // only when nothing is listed, otherwise the footer is removed so no loader is
                    // left spinning.
                    mLoading.setVisibility(View.GONE);
                    if (isFromInit) {
                        mListView.onRefreshComplete();
                    }
                    isRequest = true;
                    if (mAdapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                        hideFooterLoadingDialog();
                    }
                    return;
                case 13058:
                    MobclickUtils.sendDlClickEvent(VRGamesActivity.this);
                    // The clicked item is kept in the field as well; a null item ends the case
                    // after the click is counted.
                    item = (MyGameOrderItem) msg.obj;
                    if (item == null) {
                        LogHelper.w(TAG, "handleMessage, item is null.");
                        return;
                    }
                    // The item is converted with argument 0 and handed to DwonQuoteEnter, which
                    // runs the download job.
                    DownloadJsonItem downloadJsonItem = DownloadConverter.convertMyGameRecomItem(item, 0);
                    final DwonQuoteEnter dwonQuoteEnter = new DwonQuoteEnter(VRGamesActivity.this);
                    dwonQuoteEnter.downloadTaskJob(downloadJsonItem);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Fetches only when the adapter is empty, so a retry after data has arrived does not reload
     * the list.
     */
    public void initialize() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mNoDataLayout.setVisibility(View.GONE);
            if (mAdapter.getCount() == 0) {
                mLoading.setVisibility(View.VISIBLE);
                isFromInit = true;
                TaskClient.requestVRGames(
                        VRGamesActivity.this, mHandler,
                        6, 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The no-data view doubles as a retry button.
        if (v == mNoDataLayout) {
            initialize();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // getItem may give null for a position, so the detail screen is only opened for a real
        // item, keyed by aid and uhash.
        MyGameOrderItem item = (MyGameOrderItem) mAdapter.getItem(position);
        if (item != null) {
            Intent intent = new Intent(this, MyGameDetailActivity.class);
            intent.putExtra("aid", item.getAid());
            intent.putExtra("uhash", item.getUhash());
            CommonUtils.startActivity(this, intent);
        }
    }

    private void hideFooterLoadingDialog() {
        // getFooterViewsCount counts any footer, and removal is skipped when there is none.
        final int footerViewsCount = mListView.getFooterViewsCount();
        if (footerViewsCount > 0) {
            mListView.removeFooterView(listBottomLoading);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showFooterLoadingDialog() {
        final int footerViewsCount = mListView.getFooterViewsCount();
        // Lists under 10 items never get a footer, and the count check keeps the same view from
        // being added twice.
        if (mAdapter.getCount() >= 10 && footerViewsCount == 0) {
            mListView.addFooterView(listBottomLoading, null, false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and passed to doQuitHandling instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doQuitHandling();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
