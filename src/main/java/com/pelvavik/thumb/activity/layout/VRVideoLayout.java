/*
 * Shows VR videos in a GridView and fills it through the same TaskClient.requestVRNews call and
 * GlobalVar VR_NEWS counters that the news list uses. Results are parsed with
 * VideoBetaJsonUtil.parseByJsonVideoVR. pageSelected starts the first load. onScroll records the
 * last visible position and shows or hides a bottom progress bar, and onScrollStateChanged uses
 * that position to request the next page. isRequest blocks a new request while one is pending.
 * Each result replaces the adapter's list through setVideoBetaLists, and tapping a cell opens
 * VideoBetaDetailActivity.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.TabVRActivity;
import com.pelvavik.thumb.activity.VideoBetaDetailActivity;
import com.pelvavik.thumb.adapter.TopicVideoBetaAdapter;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.videobeta.VideoBetaListItem;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.VideoBetaJsonUtil;

import java.util.ArrayList;

public class VRVideoLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener,
        AbsListView.OnScrollListener {
    private static final String TAG = "VRVideoLayout";

    private GridView mGridView;

    private TopicVideoBetaAdapter mAdapter;

    private Activity mActivity;

    private View mNoDataLayout;

    private View mLoading;

    private boolean isFromInit;

    private boolean isRequest;

    public VRVideoLayout(Activity a) {
        super(a);
        mActivity = a;
        isRequest = true;
        init();
    }

    public VRVideoLayout(Activity a, AttributeSet attrs) {
        super(a, attrs);
        mActivity = a;
    }

    /**加载图层*/
    private View listBottomLoading;

    private void init() {
        View loclAudioView = LayoutInflater.from(mActivity).inflate(R.layout.activity_vr_video, null);
        this.addView(loclAudioView);

        // Resets the static counters shared with VRNewsLayout. Whichever layout runs init last
        // leaves them at 0.
        GlobalVar.VR_NEWS_NEXTCURSOR = 0;
        GlobalVar.VR_NEWS_TOTALNUMBER = 0;

        listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);

        mNoDataLayout = findViewById(R.id.network_unavaliable);
        mLoading = findViewById(R.id.loading);
        // The bottom progress bar is a view inside the inflated layout, shown and hidden by
        // visibility rather than added as a list footer.
        progressbar = (LinearLayout) findViewById(R.id.bottom_progressbar); 

        mAdapter = new TopicVideoBetaAdapter(mActivity);
        mNoDataLayout.setOnClickListener(this);

        mGridView = (GridView) findViewById(R.id.img_gridview);
        // The adapter is attached once here, so updateImg only has to change its data and notify.
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(this);

        mGridView.setOnItemClickListener(this);

    }

    public void pageSelected() {
        if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
            mNoDataLayout.setVisibility(VISIBLE);
        } else {
            mNoDataLayout.setVisibility(GONE);
            if (mAdapter.getCount() == 0 && isRequest) {
                isRequest = false;
                isFromInit = true;
                TabVRActivity.mViewLoading.setVisibility(View.VISIBLE);
                TaskClient.requestVRNews(mActivity, mHandler, 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mNoDataLayout) {
            pageSelected();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.i(TAG, "onItemClick, pos: " + position);
        VideoBetaListItem item = (VideoBetaListItem) mAdapter.getItem(position);
        // A null item is logged and the tap is ignored.
        if (item == null) {
            LogHelper.w(TAG, "onItemClick, item is null.");
        } else {
            Intent intent = new Intent(mActivity, VideoBetaDetailActivity.class);
            intent.putExtra("aid", item.aid);
            CommonUtils.startActivity(mActivity, intent);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Parses the JSON, hands the items to updateImg, then hides both the shared tab
                // spinner and the bottom bar.
                case 5377:
                    isRequest = true;
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, " + result.jsonObject.toString());
                    ArrayList<VideoBetaListItem> items = VideoBetaJsonUtil.parseByJsonVideoVR(result.jsonObject);
                    updateImg(items);
                    TabVRActivity.mViewLoading.setVisibility(View.GONE);
                    hideLoadingDialog();
                    break;
                // Shows the no-data layer even when items are already shown, and lets requests run
                // again.
                case 5378:
                    TabVRActivity.mViewLoading.setVisibility(View.GONE);
                    isRequest = true;
                    isRequest = true;
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Written by onScroll and read by onScrollStateChanged to decide whether the grid is at its
     * last item.
     */
    private int lastVisiablePositon;

    //隐藏加载框
    private void hideLoadingDialog() {
        progressbar.setVisibility(View.GONE);
    }

    //显示加载框
    private void showFooterLoadingDialog() {
        progressbar.setVisibility(View.VISIBLE);
    }

    private LinearLayout progressbar;

    private void updateImg(ArrayList<VideoBetaListItem> items) {
        // An empty result leaves the current grid unchanged. A non-empty one replaces the whole
        // list rather than appending to it.
        if (items.isEmpty()) {
            LogHelper.w(TAG, "updateImg, items is null.");
        } else {
            mAdapter.setVideoBetaLists(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with a first visible item of 8 and 6 cells on screen, the last visible
        // position is 13. With 14 items that equals count − 1, so the grid is at the end.
        lastVisiablePositon = firstVisibleItem + visibleItemCount - 1;
        // The bar shows only at the end of a non-empty grid whose count differs from the total.
        // Anywhere else the bar is hidden.
        if (lastVisiablePositon >= mAdapter.getCount() - 1 && mAdapter.getCount() != GlobalVar.VR_NEWS_TOTALNUMBER) {
            if (lastVisiablePositon >= mAdapter.getCount() - 1 && mAdapter.getCount() > 0) {
                showFooterLoadingDialog();
            }
        } else {
            hideLoadingDialog();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到最后一项且还有更多数据时加载下一页
        if (isRequest && lastVisiablePositon >= mAdapter.getCount() - 1 && mAdapter.getCount() < GlobalVar.VR_NEWS_TOTALNUMBER
                && GlobalVar.VR_NEWS_NEXTCURSOR < GlobalVar.VR_NEWS_TOTALNUMBER) {
            // Cleared before sending so later state changes do not send a second request until
            // mHandler sets it again.
            isRequest = false;
            isFromInit = false;
            showFooterLoadingDialog();
            TaskClient.requestVRNews(mActivity, mHandler, GlobalVar.VR_NEWS_NEXTCURSOR);
        }
    }
}
