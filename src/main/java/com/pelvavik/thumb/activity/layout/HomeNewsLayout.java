/*
 * Runs the home news tab as a paged list with pull-to-refresh. pageSelected loads page 1 when the
 * list is empty, a pull reloads page 1, and reaching the end asks for the page at
 * GlobalVar.NEWS_NEXTCURSOR. isFromInit decides whether the next reply in mHandler replaces the
 * adapter contents or appends to them, and isRequest keeps pageSelected and onLoad from starting a
 * load while one is in flight. Cursor and total are static GlobalVar fields zeroed in init, and
 * the shared TabHomeActivity.mViewLoading spinner shows during the first load.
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
import com.pelvavik.thumb.activity.TabHomeActivity;
import com.pelvavik.thumb.adapter.ArticleNewsAdapter;
import com.pelvavik.thumb.beans.article.ArticleNewsItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.Constant;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.ArticleJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;

import java.util.ArrayList;

public class HomeNewsLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    
    private static final String TAG = "HomeNewsLayout";
    
    private View mLoading;   // 进度条
    private View mNoDataLayout;
    private ArticleNewsAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * True makes the next list reply replace the rows and end the pull-refresh; false appends
     * them.
     */
    private boolean isFromInit;
    private View listBottomLoading;
    /**
     * Cleared when pageSelected or onLoad starts a request and set again by either reply; set in
     * the constructor so the first load can start.
     */
    private boolean isRequest;
    
    private Activity mActivity;

    public HomeNewsLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        isRequest = true;
        init();
    }
    
    public HomeNewsLayout(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.mActivity = activity;
        
    }
    
    

    private void init() {
        // 加载UI
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_article_news, null);
        addView(rootView);
        // 初始化数据
        GlobalVar.NEWS_NEXTCURSOR = 0;
        GlobalVar.NEWS_TOTALNUMBER = 0;
        mListView = (PullToRefreshListView) findViewById(R.id.Lv_news);
        // Inflated once and then added to or removed from the list as the row count changes.
        listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);
        mNoDataLayout = findViewById(R.id.network_unavaliable);
        mLoading = findViewById(R.id.loading);
        mAdapter = new ArticleNewsAdapter(mActivity);
        mListView.setOnItemClickListener(this);
        // 重新加载
        mNoDataLayout.setOnClickListener(this);
        
        mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the refresh is ended at once and the retry panel shown;
                // otherwise page 1 loads with isFromInit set.
                if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mListView.onRefreshComplete();
                } else {
                    isFromInit = true;
                    TaskClient.requestArticleBeta(mActivity, mHandler, Constant.ARTICAL_TYPE.INFORMATION, 1);
                }
            }
        });
        
        mListView.setonLoadListener(new PullToRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // 获取更多
                if (mAdapter.getCount() < GlobalVar.NEWS_TOTALNUMBER
                        && GlobalVar.NEWS_NEXTCURSOR < GlobalVar.NEWS_TOTALNUMBER && isRequest) {
                    isRequest = false;
                    isFromInit = false;
                    // 请求最新数据
                    TaskClient.requestArticleBeta(mActivity, mHandler, Constant.ARTICAL_TYPE.INFORMATION, GlobalVar.NEWS_NEXTCURSOR);
                }
            }
        });
    }

    /**
     * 拖动到每个界面的时候都会调用
     */
    public void pageSelected() {
        if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            //第一次进来显示请求界面，取得数据后进行更新。
            mNoDataLayout.setVisibility(View.GONE);
            // Only an empty adapter with no load in flight starts a request, so swiping back to a
            // filled tab does nothing.
            if (mAdapter.getCount() == 0 && isRequest) {
                isRequest = false;
                isFromInit = true;
                TabHomeActivity.mViewLoading.setVisibility(View.VISIBLE);
                TaskClient.requestArticleBeta(mActivity, mHandler, Constant.ARTICAL_TYPE.INFORMATION, 1);
            }
        }

    }
    
    @Override
    public void onClick(View view) {
        if (view == mNoDataLayout) {
            // The retry panel re-runs pageSelected, which hides the panel when the network is
            // back.
            pageSelected();
        }
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleNewsItem newsItem = (ArticleNewsItem) mAdapter.getItem(position);
        Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
        intent.putExtra("aid", newsItem.aid);
        CommonUtils.startActivity(getContext(), intent);
    }
    
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4865:    // 列表
                    // Freed before parsing, so another load may start even if this reply holds no
                    // rows.
                    isRequest = true;
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, " + result.jsonObject.toString());
                    ArrayList<ArticleNewsItem> list = ArticleJsonUtil.parseByJsonNews(result.jsonObject);
                    if (isFromInit) {
                        mAdapter.setNewsList(list);
                        // The adapter is attached again on each replacing reply.
                        mListView.setAdapter(mAdapter);
                        mListView.onRefreshComplete();
                    } else {
                        mAdapter.addNewsList(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    TabHomeActivity.mViewLoading.setVisibility(View.GONE);
                    // The footer hides once every row of the server's total is shown.
                    if (mAdapter.getCount() == GlobalVar.NEWS_TOTALNUMBER) {
                        hideFooterLoadingDialog();
                    } else {
                        showFooterLoadingDialog();
                    }
                    break;
                case 4866:
                    // With no rows yet the retry panel shows; otherwise the rows stay and the
                    // footer goes away.
                    TabHomeActivity.mViewLoading.setVisibility(View.GONE);
                    isRequest = true;
                    if (isFromInit) {
                        mListView.onRefreshComplete();
                    }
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
        };
        
    };
    /**
     * Removes the footer only when the list has footer views.
     */
    private void hideFooterLoadingDialog() {
        int status = mListView.getFooterViewsCount();// 取得底部加载视图数量
        if (status > 0) {
            mListView.removeFooterView(listBottomLoading);
            mAdapter.notifyDataSetChanged();
        }
    }
    
    private void showFooterLoadingDialog() {
        int status = mListView.getFooterViewsCount();// 取得底部加载视图数量
        // The footer is added only once 10 or more rows are shown and no footer is present; with 7
        // rows it stays off even if the total is larger.
        if (mAdapter.getCount() >= 10 && status == 0) {
            mListView.addFooterView(listBottomLoading, null, false);
            mAdapter.notifyDataSetChanged();
        }
    }
    
}
