/*
 * Shows a paged sendnum list with pull-to-refresh, and lets callers mark single items as received.
 * pageSelected, or a tap on the no-data view, runs initialize, which fetches page 1 when the
 * adapter is empty. Pull-to-refresh fetches page 1, and the list's load callback fetches from
 * GlobalVar.TAB_SENDNUM_NEXTCURSOR. Every request goes through
 * TaskClient.requestSendnumTabNoLogin. Replies reach one handler, which replaces or appends the
 * adapter's data according to isFromInit. The handler shows a footer progress view until the count
 * reaches GlobalVar.TAB_SENDNUM_TOTALNUMBER. Item taps open the detail screen for a result, and
 * refreshData sets an item's isget flag in place.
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
import com.pelvavik.thumb.activity.SendnumDetailActivity;
import com.pelvavik.thumb.adapter.TabSendnumAdapter;
import com.pelvavik.thumb.beans.TabSendnumItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.TabSendnumJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;

import java.util.ArrayList;

public class TabSendnumLayout extends LinearLayout implements AdapterView.OnItemClickListener,View.OnClickListener{
    private static final String TAG = "TabSendnumActivity";
    
    private View listBottomLoading;
    private View mLoading;
    private PullToRefreshListView listView;
    private View mNoDataLayout;
    private TabSendnumAdapter adapter;
    
    /**
     * True makes the next successful reply replace the list and close the refresh header; false
     * makes it append. It is set right before each request.
     */
    private boolean isFromInit;
    private Activity mActivity;
    private int lastVisiablePositon;
    /**
     * Cleared by onLoad before a page request and restored by both reply cases, so a new load-more
     * waits for the previous reply.
     */
    private boolean isRequest;
    
    /**
     * Tied to the constructing thread's Looper, and passed to the adapter as well as to every
     * TaskClient request.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String logInfo;
            switch (msg.what) {
            // sendnum list request succeeded
            case 40992:
                
                mLoading.setVisibility(View.GONE);
                // Load-more is re-enabled before the null check, so an empty reply still lets the
                // next scroll request again.
                isRequest = true;
                
                CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                if (result != null && result.jsonObject != null) {
                    
                    logInfo = "sendnum.success: " + result.jsonObject.toString();
                    LogHelper.i(TAG, "handleMessage, " + logInfo);
                    
                    ArrayList<TabSendnumItem> list = TabSendnumJsonUtil.parseByJsonTabSendnum(result.jsonObject);
                    // A first load or refresh replaces the list and reattaches the adapter. A
                    // later page is appended and the rows are redrawn.
                    if (isFromInit) {
                        adapter.setList_Sendnum(list);
                        listView.setAdapter(adapter);
                        listView.onRefreshComplete();
                    }else {
                        adapter.addList_Sendnum(list);
                        adapter.notifyDataSetChanged();
                    }
                    
                    mLoading.setVisibility(View.GONE);
                    
                    // Example with a total of 42: counts of 10, 20, 30 and 40 keep the footer, and
                    // reaching exactly 42 removes it.
                    if (adapter.getCount() == GlobalVar.TAB_SENDNUM_TOTALNUMBER)
                        hideFooterLoadingDialog();
                    else
                        showFooterLoadingDialog();
                    
                }else {
                    LogHelper.w(TAG, "handleMessage, sendnum.success: result is null.");
                }
                break;
                
            // sendnum list request failed
            case 40993:
                // The refresh header is closed only when the failed request came from a refresh or
                // first load. The no-data view stays visible until a tap runs initialize again.
                isRequest = true;
                if (isFromInit)
                    listView.onRefreshComplete();
                mLoading.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
                ToastUtils.toastLong(mActivity, R.string.common_net_connect_failed);
                break;
            }
        }
    };
    
    /**
     * Load-more starts enabled, and initView builds the views and adapter that every other method
     * uses.
     */
    public TabSendnumLayout(Activity context) {
        super(context);
        mActivity = context;
        isRequest = true;
        initView();
    }
    
    /**
     * Only stores the activity; initView is not called, so the views and adapter stay unset.
     */
    public TabSendnumLayout(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        mActivity = activity;
    }
    
    private void initView(){
        // Added before the lookups because findViewById searches this layout's children.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_tab_sendnum, null);
        addView(rootView);
        
        mNoDataLayout = findViewById(R.id.network_unavaliable);
        // A single footer instance, reused by every show and hide call.
        listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);
        mLoading = findViewById(R.id.loading);
        listView = (PullToRefreshListView) findViewById(R.id.sendnum_list);
        
        adapter = new TabSendnumAdapter(mActivity, handler);
        
        listView.setOnItemClickListener(this);
        mNoDataLayout.setOnClickListener(this);
        
        // Always reloads from page 1. Without a network the header is closed right away, since no
        // reply will come.
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    listView.onRefreshComplete();
                }else {
                    isFromInit = true;
                    TaskClient.requestSendnumTabNoLogin(mActivity, handler, 1);
                }
            }
        });
        
        listView.setonLoadListener(new PullToRefreshListView.OnLoadListener() {
            public void onLoad() {
                // Example: total 35, 20 items shown, cursor 20, and no request pending, so the
                // next page is requested from cursor 20.
                if (adapter.getCount() < GlobalVar.TAB_SENDNUM_TOTALNUMBER &&
                        GlobalVar.TAB_SENDNUM_NEXTCURSOR < GlobalVar.TAB_SENDNUM_TOTALNUMBER &&
                        isRequest) {
                    isRequest = false;
                    isFromInit = false;
                    TaskClient.requestSendnumTabNoLogin(mActivity, handler, GlobalVar.TAB_SENDNUM_NEXTCURSOR);
                }
            }
        });
    }
    
    public void pageSelected(){
        initialize();
    }
    
    /**
     * Hides the footer, then fetches page 1 only when the network is up and the adapter is empty.
     * A tab that already has data is left as it is.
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
                TaskClient.requestSendnumTabNoLogin(mActivity, handler, 1);
            }
        }

    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String logInfo = "onItemClick, listview.getcount=" + listView.getCount() + ",arg2=" + position;
        LogHelper.i(TAG, logInfo);
        
        TabSendnumItem item = (TabSendnumItem) adapter.getItem(position);
        // A null item is logged and the tap is ignored.
        if (item == null) {
            logInfo = "onItemClick, item is null.";
            LogHelper.w(TAG, logInfo);
        }else {
            Intent intent = new Intent(mActivity, SendnumDetailActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("title", item.getTitle());
            // Started with request code 3, so the result goes to mActivity's onActivityResult.
            CommonUtils.startActivityForResult(mActivity, intent, 3);
        }
    }
    
    /**
     * This class only adds listBottomLoading as a footer, so any footer count above zero means it
     * is attached.
     */
    private void hideFooterLoadingDialog() {
        int footViewCount = listView.getFooterViewsCount();
        if (footViewCount > 0) {
            listView.removeFooterView(listBottomLoading);
            adapter.notifyDataSetChanged();
        }
    }
    
    private void showFooterLoadingDialog() {
        int footViewCount = listView.getFooterViewsCount();
        // Requires at least 10 items and no footer yet, so short lists show no loader and repeated
        // calls add only one copy.
        if (adapter.getCount() >= 10 && footViewCount == 0) {
            listView.addFooterView(listBottomLoading, null, false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The no-data view is the only view given this listener, and a tap on it retries the load.
     */
    public void onClick(View v) {
        if (v == mNoDataLayout) {
            initialize();
        }
    }
    
    /***
     * Marks the item with the given aid as received.
     * @param index: the item's aid
     */
    public void refreshData(String index){
        // Finds the item by aid through the adapter, sets its isget flag to 1, then redraws the
        // rows.
        TabSendnumItem tItem = adapter.getItemByAid(index);
        tItem.setIsget(1);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * The index is one-based: refreshData(3) reads list element 2 and marks it as received.
     */
    public void refreshData(int index){
        TabSendnumItem item = (TabSendnumItem) adapter.getList_Sendnum().get(index - 1);
        item.setIsget(1);
        adapter.notifyDataSetChanged();
    }
}
