/*
 * Shows the user's collected articles and games in a paged ListView. The first page loads when the
 * tab is selected, and later pages load when scrolling stops at the end of the list. Requests go
 * through TaskClient with mHandler as the reply target, so list results and cancel messages
 * carrying a UserCollectItem all arrive on one Handler. Paging depends on the shared GlobalVar
 * collect total and next-cursor values, which this class reads but never writes. A footer spinner
 * stays on the list while the row count differs from that total.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ArticleDetailActivity;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.adapter.UserCollectAdapter;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.user.UserCollectItem;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;

import java.util.ArrayList;

/**
 * 我的收藏Layout
 */
public class UserCollectLayout extends LinearLayout implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener{
    private final static String TAG="UserCollectLayout";
    private Activity mActivity;

    private UserCollectAdapter adapter;
    private ListView collectionList;
    private ArrayList<UserCollectItem> listcollect;
    /**
     * Adapter index of the last row on screen. onScroll updates it on every scroll, and
     * onScrollStateChanged reads it when scrolling goes idle to decide whether the end of the list
     * is showing.
     */
    private int lastVisiablePositon;
    private View listBottomLoading;
    /**
     * The item whose cancel request is pending. Only one is tracked, so a second cancel sent
     * before the first reply overwrites it, and only the later item can be removed.
     */
    private UserCollectItem mCanceledItem;
    private boolean isRequest;
    private View mNoDataLayout;

    /**
     * This is the constructor that makes the layout usable: it inflates the collect page as the
     * only child and wires the list.
     */
    public UserCollectLayout(Activity activity){
        super(activity);
        View loclAudioView = LayoutInflater.from(activity).inflate(R.layout.activity_user_collect, null);
        addView(loclAudioView);
        mActivity = activity;
        initView();
    }

    /**
     * Only stores the activity. Nothing is inflated or looked up, so every view field stays null
     * on an instance built this way.
     */
    public UserCollectLayout(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        mActivity=activity;
    }

    /**
     * 初始化控件
     */
    private void initView(){
        initListView();
    }

    /**
     * ListView初始化
     */
    private void initListView(){
        // The footer spinner is inflated once and reused for every add and remove, because
        // removeFooterView matches this same instance.
        listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog,
                null);
        mNoDataLayout=findViewById(R.id.network_unavaliable);
        collectionList=(ListView) findViewById(R.id.collection_list);
        // The adapter receives mHandler, the same Handler whose case 5 takes a UserCollectItem and
        // sends its cancel request.
        adapter=new UserCollectAdapter(mActivity,mHandler);
        collectionList.setAdapter(adapter);
        collectionList.setOnItemClickListener(this);
        collectionList.setOnScrollListener(this);
    }

    /**
     * Runs when this tab becomes current. With no network it only shows the unavailable view.
     * Otherwise it requests page 1 only while the adapter is still empty, so returning to a filled
     * tab does not reload it.
     */
    public void pageSelected(){
        LogHelper.v(TAG, "pageSelected, ");
        if (!NetworkUtil.isNetworkAvaliable(mActivity)){
            mNoDataLayout.setVisibility(View.VISIBLE);
        }else{
            mNoDataLayout.setVisibility(View.GONE);
            isRequest=true;
            // UserCenterActivity.mLoading is a static view shared with other tabs. It is hidden
            // first and shown again only if this tab actually starts a request.
            UserCenterActivity.mLoading.setVisibility(View.GONE);
            if(adapter.getCount() == 0&&isRequest){
                isRequest = false;
                UserCenterActivity.mLoading.setVisibility(View.VISIBLE);
                TaskClient.requestUserCollectList(mActivity, mHandler,1);
            }
        }
    }
    /*
     * 绑定Item点击事件
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long) 
    */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an adapter index. The type suffix picks the detail
        // screen, and a type ending in neither "article" nor "game" makes the click do nothing.
        UserCollectItem item = (UserCollectItem) adapter.getItem(position);
        LogHelper.i(TAG, "onItemClick,item = " + item.toString());
        String type = item.getType();
        if (type.endsWith("article")) {
            Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
            intent.putExtra("aid", item.getAid());
            CommonUtils.startActivity(mActivity, intent);
        } else if (type.endsWith("game")) {
            Intent intent = new Intent(mActivity,MyGameDetailActivity.class);
            intent.putExtra("aid", item.getAid());
            CommonUtils.startActivity(mActivity, intent);
        }
    }
    /*
     * 滚动状态改变时回调(SCROLL_STATE_IDLE 停止滚动  SCROLL_STATE_TOUCH_SCROLL 滚动中 SCROLL_STATE_FLING 即将停止)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int) 
    */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Example: with 20 rows loaded and rows 12 to 19 on screen, lastVisiablePositon is
                // 19, which meets count-1 = 19, so a load can start. If the screen ends at row 18,
                // no load starts.
                if (lastVisiablePositon >= adapter.getCount() -1) {
                    /**如果已经显示的个数与总的个数的个数相等则不执行,为了避免重复加载**/
                    if (adapter.getCount()<GlobalVar.COLLECT_TOTALNUMBER
                            &&GlobalVar.COLLECT_NEXTCURSOR<GlobalVar.COLLECT_TOTALNUMBER) {
                        /**开始异步请求加载更多数据**/
                        TaskClient.requestUserCollectList(mActivity, mHandler, GlobalVar.COLLECT_NEXTCURSOR);
                    }
                }
                break;
            default:
                break;
        }
        
    }
    /**
     * 隐藏加载对话框
     */
    private void hideFooterLoadingDialog(){
        // A footer is removed only when one is present. The adapter is then set again so the
        // ListView rebuilds its wrapped list without the footer.
        int footViewCount=collectionList.getFooterViewsCount();
        if(footViewCount > 0){
            collectionList.removeFooterView(listBottomLoading);
            collectionList.setAdapter(adapter);
        }
    }
    
    /**
     * 显示加载对话框
     */
    private void showFooterLoadingDialog(){
        int footViewCount=collectionList.getFooterViewsCount();
        adapter.getCount();
        if(footViewCount == 0){
            // The footer is added as not selectable, so taps on the spinner row do not reach
            // onItemClick.
            collectionList.addFooterView(listBottomLoading,null,false);
            collectionList.setAdapter(adapter);
        }
    }
    /*
     * 正在滚动的时候回调，第一参数是当前屏幕的第一个可见的item的位置，第二个参数是当前屏幕可以见item的个数，第三个参数是当前listview的总共的item.
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
    */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 5 and visibleItemCount 8 give 12, the index of the last
        // visible row. While the footer is attached, this index can be one past the last adapter
        // row.
        lastVisiablePositon = firstVisibleItem + visibleItemCount - 1;
        LogHelper.i(TAG, "onScroll, lastPos: " + collectionList.getLastVisiblePosition() + " ,lastVisiablePositon: "
            + lastVisiablePositon);
    }
    
    /**消息处理**/
     private Handler mHandler = new Handler(){

        // Keeps the result of the most recent message, shared by every case instead of being
        // scoped to one message.
        private CommonAsyncTaskResult ret;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // List reply. It hides the shared loading view, gives the parsed page to the
                // adapter through setCollect and redraws. Any exception during parsing or footer
                // handling is caught and logged, so a bad reply does not crash the UI thread.
                case 29696:
                    UserCenterActivity.mLoading.setVisibility(View.GONE);
                    isRequest=true;
                    try {
                        ret = (CommonAsyncTaskResult) msg.obj;
                        if (ret == null) {
                            LogHelper.w(TAG, "handleMessage, collectlist.fail: ret is null.");
                        } else {
                            LogHelper.w(TAG, "handleMessage, collectlist.success: " + ret.jsonObject);
                            listcollect = UserJsonUtil.parseByJsonCollect(ret.jsonObject);
                            adapter.setCollect(listcollect);
                            adapter.notifyDataSetChanged();
                            /**Listview显示加载进度条判断**/
                            if (adapter.getCount() == GlobalVar.COLLECT_TOTALNUMBER) {
                            // Example: with a total of 35, 35 rows removes the footer and 30 rows
                            // keeps or adds it.
                            hideFooterLoadingDialog();
                            } else {
                                showFooterLoadingDialog();
                            }

                        }
                    } catch (Exception e) {
                        Log.e(TAG, "handleMessage, ", e);
                    }
                    break;
                // Error reply. The unavailable view is shown even when rows are already listed.
                // The footer is removed only when a result object came with the message.
                case 29697:
                    UserCenterActivity.mLoading.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    isRequest=true;
                    this.ret = (CommonAsyncTaskResult) msg.obj;
                    if (this.ret == null) {
                        LogHelper.w(TAG, "handleMessage, collectlist.fail: ret is null.");
                    } else {
                        LogHelper.w(TAG, "handleMessage, collectlist.fail " + this.ret.jsonObject);
                        String message = JSONUtils.getJsonString(this.ret.jsonObject, "msg");
                        LogHelper.i(TAG, "handleMessage,get collect list fall; message = " + message);
                        hideFooterLoadingDialog();
                    }
                    break;
                // The item comes from the message and is kept in mCanceledItem so the cancel reply
                // can find it. The request is sent with that item's aid.
                case 5:
                    mCanceledItem = (UserCollectItem) msg.obj;
                    TaskClient.requestCancelCollect(mActivity, mHandler, mCanceledItem.getAid());
                    break;
                // Cancel succeeded. The stored item is removed from the list returned by
                // getCollect, and the adapter is notified. The row disappears only if that list is
                // the one the adapter draws from.
                case 6:
                    ret = (CommonAsyncTaskResult) msg.obj;
                    if (ret.jsonObject == null) {
                        LogHelper.w(TAG, "handleMessage,get cancel collect success.jsonobject is null");
                    } else {
                        LogHelper.i(TAG, "handleMessage, cancel.success: " + ret.jsonObject.toString());
                        ArrayList<UserCollectItem> items = adapter.getCollect();
                        if (mCanceledItem != null && items.contains(mCanceledItem)) {
                            items.remove(mCanceledItem);
                        } else {
                            LogHelper.w(TAG, "handleMessage, " + mCanceledItem);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Cancel failed. The result is only logged, so the row stays in the list.
                case 7:
                    ret = (CommonAsyncTaskResult) msg.obj;
                    LogHelper.i(TAG, "handleMessage, cacel.fail: " + ret.jsonObject);
                    break;
            }

        }
    };
}
