/*
 * Shows a paged rate list with pull-to-refresh inside a LinearLayout tab. pageSelected, or a tap
 * on the no-data view, runs initialize, which fetches page 1 through TaskClient when the adapter
 * is empty. Pull-to-refresh also fetches page 1, and the list's load callback fetches from
 * GlobalVar.TAB_RATE_NEXTCURSOR. Every reply reaches the shared handler. It replaces the adapter's
 * data when isFromInit is true and appends when it is false. It then adds or removes a footer
 * progress view, depending on whether the count has reached GlobalVar.TAB_RATE_TOTALNUMBER.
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
import com.pelvavik.thumb.activity.RateDetailActivity;
import com.pelvavik.thumb.adapter.TabRateAdapter;
import com.pelvavik.thumb.beans.TabRateItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.TabRateJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;

import java.util.ArrayList;

public class TabRateLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static final String TAG = "TabRateLayout";
    /**
     * True while no load-more request is pending. onLoad clears it before requesting, and both
     * reply cases set it back, so load-more calls never overlap.
     */
    private boolean isRequest;

    /**
     * Decides how the next successful reply is applied: true replaces the list and closes the
     * refresh header, false appends. It is set just before each request.
     */
    private boolean isFromInit;
    private View mLoading;
    private PullToRefreshListView rate_ListView;
    private TabRateAdapter adapter;
    private View listBottomLoading;
    private View mNoDataLayout;
    private Activity mActivity;
    private int lastVisiablePositon;
    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that constructs
     * this layout. It is also handed to the adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // rate list request succeeded
            case 40976:
                
                // The spinner is hidden and load-more is re-enabled before the result is checked,
                // so a null result still clears the busy state.
                mLoading.setVisibility(View.GONE);
                isRequest = true;
                
                CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                if (result != null && result.jsonObject != null) {
                    
                    LogHelper.i(TAG, "handleMessage, result=" + result.jsonObject.toString());
                    
                    ArrayList<TabRateItem> list = TabRateJsonUtil.parseByJsonTabRate(result.jsonObject);
                    // A first load or refresh swaps in the new list and reattaches the adapter. A
                    // later page is appended and the rows are redrawn.
                    if (isFromInit) {
                        adapter.setList_Rate(list);
                        
                        rate_ListView.setAdapter(adapter);
                        rate_ListView.onRefreshComplete();
                    }else {
                        adapter.addList_Rate(list);
                        adapter.notifyDataSetChanged();
                    }
                    
                    // Example with a total of 25: after pages of 10 and 10 the count is 20, so the
                    // footer stays. After the last 5 the count equals 25 and the footer is
                    // removed.
                    if (adapter.getCount() == GlobalVar.TAB_RATE_TOTALNUMBER)
                        hideFooterLoadingDialog();
                    else
                        showFooterLoadingDialog();
                    
                }else {
                    LogHelper.w(TAG, "handleMessage, result is null.");
                }
                break;

            // rate list request failed
            case 40977:
                // On failure the no-data view is shown, and tapping it retries through onClick.
                // The refresh header is closed only if this was a refresh. Load-more is re-enabled
                // so a later scroll can try again.
                mLoading.setVisibility(View.GONE);
                isRequest = true;
                mNoDataLayout.setVisibility(View.VISIBLE);
                if (isFromInit)
                    rate_ListView.onRefreshComplete();
                ToastUtils.toastLong(mActivity, R.string.common_net_connect_failed);
                break;
            default:
                break;
            }
        }
        
    };
    
    /**
     * Only stores the activity. Unlike the one-argument constructor it does not call initView, so
     * no child views or adapter are created.
     */
    public TabRateLayout(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        mActivity = activity;
    }
    
    /**
     * Load-more starts enabled. initView must run here because every other method uses the views
     * and adapter it builds.
     */
    public TabRateLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        isRequest = true;
        initView();
    }
    
    private void initView(){
        // Inflated with a null parent and then added. addView must come before the findViewById
        // calls, which search this layout's children.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_tab_rate, null);
        addView(rootView);
        
        mNoDataLayout = findViewById(R.id.network_unavaliable);
        rate_ListView = (PullToRefreshListView) findViewById(R.id.rate_listview);
        // The footer progress view is inflated once; show and hide add and remove this same
        // instance.
        listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);
        mLoading = findViewById(R.id.loading);
        
        adapter = new TabRateAdapter(mActivity, handler);
        
        rate_ListView.setOnItemClickListener(this);
        mNoDataLayout.setOnClickListener(this);
        
        // Pull-to-refresh always reloads from page 1. With no network it closes the refresh header
        // at once, since no reply will arrive to close it.
        rate_ListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    rate_ListView.onRefreshComplete();
                }else {
                    isFromInit = true;
                    TaskClient.requestRateTab(mActivity, handler, 1);
                }
            }
        });
        
        rate_ListView.setonLoadListener(new PullToRefreshListView.OnLoadListener() {
            public void onLoad() {
                // Fetches the next page only while fewer than the total are shown, the cursor is
                // below the total, and no load-more is pending. Example: total 30, count 20,
                // cursor 20, so the request starts at 20.
                if (adapter.getCount() < GlobalVar.TAB_RATE_TOTALNUMBER &&
                        GlobalVar.TAB_RATE_NEXTCURSOR < GlobalVar.TAB_RATE_TOTALNUMBER &&
                        isRequest) {
                    isRequest = false;
                    isFromInit = false;
                    TaskClient.requestRateTab(mActivity, handler, GlobalVar.TAB_RATE_NEXTCURSOR);
                }
            }
        });
    }
    
    /**
     * Removes the footer first. With a network it fetches page 1 only when the list is empty, so
     * re-selecting a filled tab just hides the no-data view.
     */
    private void initialize(){
        hideFooterLoadingDialog();
        
        if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
            mNoDataLayout.setVisibility(View.VISIBLE);
            ToastUtils.toastLong(mActivity, R.string.common_net_connect_failed);
        }else {
            mNoDataLayout.setVisibility(View.GONE);
            if (adapter.getCount() == 0) {
                mLoading.setVisibility(View.VISIBLE);
                isFromInit = true;
                TaskClient.requestRateTab(mActivity, handler, 1);
            }
        }
    }
    
    public void pageSelected(){
        initialize();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position goes straight to adapter.getItem. The detail screen receives the item's aid
        // and title as extras.
        TabRateItem item = (TabRateItem) adapter.getItem(position);
        Intent intent = new Intent(mActivity, RateDetailActivity.class);
        intent.putExtra("aid", item.getAid());
        intent.putExtra("title", item.getTitle());
        CommonUtils.startActivity(mActivity, intent);
    }

    public void onClick(View v) {
        if (v == mNoDataLayout) {
            initialize();
        }
    }
    
    /**
     * This class only ever adds listBottomLoading as a footer, so a count above zero means that
     * view is attached.
     */
    private void hideFooterLoadingDialog() {
        int footViewCount = rate_ListView.getFooterViewsCount();
        if (footViewCount > 0) {
            rate_ListView.removeFooterView(listBottomLoading);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Adds the footer only when at least 10 items are shown and none is attached. Short first
     * pages never show it, and repeated calls don't stack copies. The footer is not selectable.
     */
    private void showFooterLoadingDialog() {
        int footViewCount = rate_ListView.getFooterViewsCount();
        if (adapter.getCount() >= 10 && footViewCount == 0) {
            rate_ListView.addFooterView(listBottomLoading, null, false);
            adapter.notifyDataSetChanged();
        }
    }
}
