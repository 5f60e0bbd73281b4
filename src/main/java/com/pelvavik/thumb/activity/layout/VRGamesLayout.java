/*
 * Lists VR games in a pull-to-refresh list with a load-more hook, and starts downloads for single
 * rows. Pull-down and tab selection request page 1, while load-more requests
 * GlobalVar.DOWNLOADVR_NEXTCURSOR. isFromInit records which kind of request was sent, so the reply
 * either replaces the adapter's list or appends to it. isRequest keeps load-more and the first tab
 * load from starting while one of them is pending. Replies, failures and download messages
 * carrying a row item all arrive on mHandler.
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
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.TabVRActivity;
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

import java.util.ArrayList;

public class VRGamesLayout extends LinearLayout implements AdapterView.OnItemClickListener,View.OnClickListener{
    
    private final static String TAG = "VRGamesLayout";
    
    private Activity mActivity;
    
    private VRGameAdapter mAdapter;    
    private PullToRefreshListView mListView;
    private View listBottomLoading;
    /**
     * Row item taken from the latest download message.
     */
    private MyGameOrderItem item;
    /**
     * True when the pending request is page 1 from a refresh or tab load, so the reply replaces
     * the list. False for load-more, whose reply appends.
     */
    private boolean isFromInit;
    private View mNoDataLayout;
    private View mLoading;
    
    /**
     * Cleared before a tab load or load-more request and set again by the list reply or failure
     * case. Refresh neither checks nor changes it.
     */
    private boolean isRequest;
    
    /**
     * This is the usable constructor. isRequest starts true so that the first pageSelected can
     * send a request.
     */
    public VRGamesLayout(Activity activity){
        super(activity);
        mActivity=activity;
        isRequest = true;
        init();
    }
    
    /**
     * Only stores the activity. init is not run, so the views stay null and isRequest stays false.
     */
    public VRGamesLayout(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        mActivity=activity;
    }
    
    private void init(){
        View loclAudioView = LayoutInflater.from(mActivity).inflate(R.layout.activity_homerecommend, null);
        addView(loclAudioView);
        mListView = (PullToRefreshListView) findViewById(R.id.game_listview_news);
        listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog,
                null);
        mNoDataLayout=findViewById(R.id.network_unavaliable);
        mLoading = findViewById(R.id.loading);
        // The adapter receives mHandler, whose case 13058 starts a download for a row item. The
        // adapter is not attached to the list here; the first page-1 reply attaches it.
        mAdapter = new VRGameAdapter(mActivity,mHandler);
        mListView.setOnItemClickListener(this);
        mNoDataLayout.setOnClickListener(this);
        mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Without network the refresh ends at once, so the pull indicator does not keep
                // spinning.
                if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mListView.onRefreshComplete();
                } else {
                    isFromInit = true;
                    // Refresh sends page 1 with isFromInit true, whatever isRequest holds.
                    TaskClient.requestVRGames(mActivity, mHandler, 6, 1);
                }
            }
        });
        
        mListView.setonLoadListener(new PullToRefreshListView.OnLoadListener(){
            
            @Override
            public void onLoad(){
                // Example: with 20 rows, a total of 50, a next cursor of 3 and nothing pending,
                // the page-3 request is sent. With 50 rows, or with a request pending, nothing is
                // sent.
                if (mAdapter.getCount()<GlobalVar.DOWNLOADVR_TOTALNUMBER
                        &&GlobalVar.DOWNLOADVR_NEXTCURSOR <GlobalVar.DOWNLOADVR_TOTALNUMBER
                        &&isRequest) {
                    isRequest = false;
                    isFromInit = false;
                    TaskClient.requestVRGames(mActivity, mHandler,6,GlobalVar.DOWNLOADVR_NEXTCURSOR);
                }
            }
        });
    }
    /**
     * 切换tab到此
     */
    public void pageSelected(){
        LogHelper.v(TAG, "pageSelected, ");
        if (!NetworkUtil.isNetworkAvaliable(mActivity)){
            mNoDataLayout.setVisibility(View.VISIBLE);
        }else{
            mNoDataLayout.setVisibility(View.GONE);
            // Page 1 is requested only for an empty adapter with nothing pending, so switching
            // back to a filled tab keeps its rows.
            if(mAdapter.getCount() == 0&&isRequest) {
                isRequest = false;
                isFromInit = true;
                TabVRActivity.mViewLoading.setVisibility(View.VISIBLE);
                TaskClient.requestVRGames(mActivity, mHandler, 6,1);
            }           
        }
    }
    
    @Override
    public void onClick(View v){
        // Tapping the unavailable view retries the load through pageSelected.
        if(v == mNoDataLayout){
            pageSelected();
        }        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        if(parent==mListView){
            // A null item opens nothing. Otherwise the item's aid and uhash are passed to the
            // detail screen.
            MyGameOrderItem item=(MyGameOrderItem) mAdapter.getItem(position);
            if(item !=null){
                Intent intent=new Intent(mActivity,MyGameDetailActivity.class);
                intent.putExtra("aid", item.getAid());
                intent.putExtra("uhash", item.getUhash());
                CommonUtils.startActivity(mActivity, intent);
            }
        }
    }
    
    /**
     * 隐藏底部加载对话框
     */
    private void hideFooterLoadingDialog() {
        int footViewCount = mListView.getFooterViewsCount();
        if (footViewCount > 0) {
            mListView.removeFooterView(listBottomLoading);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示底部加载对话框
     */
    private void showFooterLoadingDialog() {
        int footViewCount = mListView.getFooterViewsCount();
        int maxSize = mAdapter.getCount();
        // Same ten-row threshold as the other lists: a list with fewer rows never gets a footer.
        if (maxSize >= 10) {
            if (footViewCount == 0) {
                mListView.addFooterView(listBottomLoading, null, false);
                mAdapter.notifyDataSetChanged();
            }
        }

    }
    
    /**
     * 所有事件的消息转发处理
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**加载**/
                case 13056:
                    // isRequest is set back before parsing, which allows the next load-more.
                    isRequest = true;
                    CommonAsyncTaskResult result =(CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG,"handleMessage, result.jsonObject= "+result.jsonObject.toString() );
                    ArrayList<MyGameOrderItem> list = MyGameJsonUtil.parseByJsonVR(result.jsonObject);
                    if (isFromInit) {
                        mAdapter.setDownloadOrderList(list);
                        // On a page-1 reply the list is replaced, and setting the adapter here is
                        // also what first attaches it to the list.
                        mListView.setAdapter(mAdapter);
                        mListView.onRefreshComplete();
                    } else {
                        // Load-more reply: the page is appended and the adapter is notified.
                        mAdapter.addDownloadOrderList(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    TabVRActivity.mViewLoading.setVisibility(View.GONE);
                    /**如果列表数量与总数相等则隐藏加载对话框**/
                    if (mAdapter.getCount() == GlobalVar.DOWNLOADVR_TOTALNUMBER) {
                        hideFooterLoadingDialog();
                    } else {
                        showFooterLoadingDialog();
                    }
                    break;
                // Failure reply. The refresh indicator ends. The unavailable view appears only
                // when no rows are loaded; otherwise the rows stay and the footer is removed.
                case 13057:
                    TabVRActivity.mViewLoading.setVisibility(View.GONE);
                    isRequest=true;
                    mListView.onRefreshComplete();
                    if (mAdapter.getCount() == 0) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLayout.setVisibility(View.GONE);
                        hideFooterLoadingDialog();
                    }
                    break;
                // Download request from a row. A click event is sent through MobclickUtils before
                // the null check. The item is then converted with a second argument of 0 and
                // handed to a new DwonQuoteEnter as a download job.
                case 13058:
                    MobclickUtils.sendDlClickEvent(mActivity);
                    item=(MyGameOrderItem) msg.obj;
                    if(item==null){
                        LogHelper.w(TAG,"handleMessage, item is null.");
                        return ;
                    }
                    DownloadJsonItem downloadJsonItem=DownloadConverter.convertMyGameRecomItem(item, 0);
                    DwonQuoteEnter  dwonQuoteEnter=new DwonQuoteEnter(mActivity);
                    dwonQuoteEnter.downloadTaskJob(downloadJsonItem);
                    break;
            }
        }
    };
}
