/*
 * Shows a pull-to-refresh list of VR news articles and pages through them with
 * TaskClient.requestVRNews, whose results arrive on mHandler. pageSelected and pull-down refresh
 * both request from cursor 1 and set isFromInit so the handler replaces the list; hitting the
 * bottom requests from GlobalVar.VR_NEWS_NEXTCURSOR with isFromInit cleared so the handler
 * appends. isRequest is cleared before the first-page and paging requests and set again by either
 * handler result, so those two paths cannot overlap. The paging counters are static GlobalVar
 * fields, also reset and read by VRVideoLayout. Tapping a row opens ArticleDetailActivity with the
 * item's aid.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ArticleDetailActivity;
import com.pelvavik.thumb.activity.TabVRActivity;
import com.pelvavik.thumb.adapter.ArticleNewsAdapter;
import com.pelvavik.thumb.beans.article.ArticleNewsItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.ArticleJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;

import java.util.ArrayList;

public class VRNewsLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "VRNewsLayout";

    private PullToRefreshListView mListView;

    private ArticleNewsAdapter mAdapter;

    private Activity mActivity;

    private View mNoDataLayout;

    private View mLoading;

    /**
     * True when the next 5377 result should replace the adapter's list and reattach it; false when
     * it should be appended.
     */
    private boolean isFromInit;

    /**
     * Cleared before the first-page and paging requests. Set back only in mHandler, for either
     * message, so a second page cannot be requested while one is pending.
     */
    private boolean isRequest;

    public VRNewsLayout(Activity a) {
        super(a);
        mActivity = a;
        isRequest = true;
        init();
    }

    /**
     * Does not call init, so no child views, adapter or listeners are set up here; only the
     * one-argument constructor builds the layout.
     */
    public VRNewsLayout(Activity a, AttributeSet attrs) {
        super(a, attrs);
        mActivity = a;
    }

    /**加载图层*/
    private View listBottomLoading;

    private void init() {
        // Inflated without a parent and then added, so the list and the no-data and loading views
        // are found through this layout's findViewById.
        View loclAudioView = LayoutInflater.from(mActivity).inflate(R.layout.activity_article_news, null);
        this.addView(loclAudioView);
        mListView = (PullToRefreshListView) findViewById(R.id.Lv_news);

        // Both counters are static and shared with VRVideoLayout, which resets them in its own
        // init. With the total at 0 the onLoad condition cannot pass until a result has been
        // handled.
        GlobalVar.VR_NEWS_NEXTCURSOR = 0;
        GlobalVar.VR_NEWS_TOTALNUMBER = 0;

        // Inflated once and kept, because removeFooterView must be given this same instance to
        // remove it.
        listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);

        mNoDataLayout = findViewById(R.id.network_unavaliable);
        mLoading = findViewById(R.id.loading);

        mAdapter = new ArticleNewsAdapter(mActivity);
        mListView.setOnItemClickListener(this);
        mNoDataLayout.setOnClickListener(this);

        mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts at cursor 1 with isFromInit set. Without a network it
                // shows the no-data layer and ends the refresh indicator at once.
                if (NetworkUtil.isNetworkAvaliable(mActivity)) {
                    isFromInit = true;
                    TaskClient.requestVRNews(mActivity, mHandler, 1);
                } else {
                    mNoDataLayout.setVisibility(VISIBLE);
                    mListView.onRefreshComplete();
                }
            }
        });

        // 设置即将load的事件
        mListView.setonLoadListener(new PullToRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Both the item count and the cursor must be below the total. For example, with a
                // total of 25, 20 items loaded and a cursor of 20, the next page is requested from
                // 20.
                if (mAdapter.getCount() < GlobalVar.VR_NEWS_TOTALNUMBER && GlobalVar.VR_NEWS_NEXTCURSOR < GlobalVar.VR_NEWS_TOTALNUMBER) {
                    if (isRequest) {
                        isRequest = false;
                        isFromInit = false;
                        TaskClient.requestVRNews(mActivity, mHandler, GlobalVar.VR_NEWS_NEXTCURSOR);
                    }
                }
            }
        }
                                     );
    }

    public void pageSelected() {
        if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
            mNoDataLayout.setVisibility(VISIBLE);
        } else {
            mNoDataLayout.setVisibility(GONE);
            // Loads only while the list is empty, so returning to a tab that already has items
            // does not fetch again.
            if (mAdapter.getCount() == 0 &&isRequest) {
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

    /**
     * 事件示例,点击列表条目响应事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleNewsItem newsItem = (ArticleNewsItem) mAdapter.getItem(position);
        Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
        intent.putExtra("aid", newsItem.aid);
        CommonUtils.startActivity(getContext(), intent);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5377:
                    isRequest = true;
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, " + result.jsonObject.toString());
                    ArrayList<ArticleNewsItem> list = ArticleJsonUtil.parseByJsonVRNews(result.jsonObject);
                    // The replace path calls setAdapter again and ends the pull-refresh indicator.
                    // The append path only notifies the adapter.
                    if (isFromInit) {
                        mAdapter.setNewsList(list);
                        mListView.setAdapter(mAdapter);
                        mListView.onRefreshComplete();
                    } else {
                        mAdapter.addNewsList(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    TabVRActivity.mViewLoading.setVisibility(View.GONE);
                    // Uses an exact match with the total. For example, with a total of 25, the
                    // footer stays while 10 or 20 items are loaded and is removed at 25.
                    if (mAdapter.getCount() == GlobalVar.VR_NEWS_TOTALNUMBER) {
                        hideFooterLoadingDialog();
                    } else {
                        showFooterLoadingDialog();
                    }
                    break;
                // Requests are allowed again and the refresh indicator ends. The no-data layer
                // appears only if nothing is loaded; otherwise the existing items stay and the
                // footer is dropped.
                case 5378:
                    TabVRActivity.mViewLoading.setVisibility(View.GONE);
                    isRequest = true;
                    mListView.onRefreshComplete();
                    if (mAdapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                        hideFooterLoadingDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //隐藏加载框
    private void hideFooterLoadingDialog() {
        int footViewCount = mListView.getFooterViewsCount();
        // Checks for any footer before removing, so nothing is removed or notified when no footer
        // is present.
        if (footViewCount > 0) {
            mListView.removeFooterView(listBottomLoading);
            mAdapter.notifyDataSetChanged();
        }
    }

    //显示加载框
    private void showFooterLoadingDialog() {
        int footViewCount = mListView.getFooterViewsCount();
        // A footer is added only once at least 10 items are loaded and no footer exists yet, so
        // short lists never show one and it is never added twice.
        if (mAdapter.getCount() >= 10 && footViewCount == 0) {
            mListView.addFooterView(listBottomLoading, null, false);
            mAdapter.notifyDataSetChanged();
        }
    }
}
