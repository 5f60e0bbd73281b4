/*
 * Shows the user's replies in a ListView. Page 1 loads when the tab is selected, and the page at
 * GlobalVar.COMMENT_NEXTCURSOR loads when scrolling stops at the end. Requests go through
 * TaskClient with mHandler as the target, where message 1 handles a list reply and message 2 a
 * failure. A footer spinner is shown only while the list holds at least ten rows and the count
 * differs from GlobalVar.COMMENT_TOTALNUMBER.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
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
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.adapter.UserCommentAdapter;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.user.UserCommentItem;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;

import java.util.ArrayList;

/**
 * 我的回复Layout
 */
public class UserCommentLayout extends LinearLayout implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener{
    private final static String TAG="UserCommentLayout";
    private Activity mActivity;
    /**
     * Adapter index of the last visible row. onScroll writes it and the idle-state check reads it.
     */
    private int lastVisiablePositon;
    private UserCommentAdapter mAdapter;
    private ArrayList<UserCommentItem> listcollect;
    private ListView mListView;
    private View listBottomLoading;
    private View mNoDataLayout;

    /**
     * This is the usable constructor: it inflates the reply page and wires the list. The
     * AttributeSet constructor below leaves all view fields null.
     */
    public UserCommentLayout(Activity activity){
        super(activity);
        View loclAudioView = LayoutInflater.from(getContext()).inflate(R.layout.activity_user_comment, null);
        addView(loclAudioView);
        mActivity = activity;
        initListView();
    }
    
    public UserCommentLayout(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        mActivity=activity;
    }

    /**
     * ListView初始化
     */
    private void initListView(){
        listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog,
                null);
        mNoDataLayout=findViewById(R.id.network_unavaliable);
        mListView=(ListView) findViewById(R.id.comment_list);
        mAdapter=new UserCommentAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }
    /**
     * Runs when this tab is selected. Without network only the unavailable view is shown.
     * Otherwise the shared loading view is hidden, and page 1 is requested only while the adapter
     * is empty.
     */
    public void pageSelected(){
        LogHelper.v(TAG, "pageSelected, ");
        if (!NetworkUtil.isNetworkAvaliable(mActivity)){
            mNoDataLayout.setVisibility(View.VISIBLE);
        }else{
            mNoDataLayout.setVisibility(View.GONE);
            UserCenterActivity.mLoading.setVisibility(View.GONE);
            if(mAdapter.getCount() == 0){
                UserCenterActivity.mLoading.setVisibility(View.VISIBLE);
                TaskClient.requestUserCommentList(getContext(), mHandler,1);
            }
        }
    }
    
    /*
     * 正在滚动的时候回调，第一参数是当前屏幕的第一个可见的item的位置，第二个参数是当前屏幕可以见item的个数，第三个参数是当前listview的总共的item.
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
    */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: a first visible row of 4 with 6 rows on screen gives 9.
        lastVisiablePositon = firstVisibleItem + visibleItemCount - 1;
    }
    /*
     * 滚动状态改变时回调(SCROLL_STATE_IDLE 停止滚动  SCROLL_STATE_TOUCH_SCROLL 滚动中 SCROLL_STATE_FLING 即将停止)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
    */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Example: with 10 rows and a last visible index of 9, the index meets count-1 =
                // 9. If COMMENT_TOTALNUMBER is 25, the page at the shared next cursor is
                // requested.
                if (lastVisiablePositon >= mAdapter.getCount() -1) {
                    if(mAdapter.getCount()<GlobalVar.COMMENT_TOTALNUMBER){
                        TaskClient.requestUserCommentList(getContext(), mHandler,GlobalVar.COMMENT_NEXTCURSOR);
                    }
                }
                break;
            default:
                break;
        }
    }
    /*
     * 绑定Item点击事件
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
    */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }
    
    /**
     * 隐藏加载对话框
     */
    private void hideFooterLoadingDialog(){
        int footViewCount=mListView.getFooterViewsCount();
        if(footViewCount > 0){
            mListView.removeFooterView(listBottomLoading);
            // The adapter is notified after the footer change so the list redraws.
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 显示加载对话框
     */
    private void showFooterLoadingDialog(){
        int footViewCount=mListView.getFooterViewsCount();
        int maxSize=mAdapter.getCount();
        // The footer is added only once ten or more rows are present. Example: 8 rows with a total
        // of 20 adds no footer, while 10 rows with a total of 20 adds one.
        if(maxSize>=10){
            if(footViewCount == 0){
                // Not selectable, so the spinner row ignores taps.
                mListView.addFooterView(listBottomLoading,null,false);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**消息处理**/
     private Handler mHandler=new Handler(){
        // Last result received, shared by both cases.
        private CommonAsyncTaskResult ret;
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // List reply. When the result carries a JSON body, the parsed page goes to
                // setCommentList. The footer is then hidden if the count equals
                // COMMENT_TOTALNUMBER and otherwise offered through showFooterLoadingDialog. Parse
                // errors are caught and logged.
                case 1:
                    UserCenterActivity.mLoading.setVisibility(View.GONE);
                    ret = (CommonAsyncTaskResult) msg.obj;
                    if (ret.jsonObject == null) {
                        LogHelper.w(TAG, "enclosing_method,get comment list success.jsonobject isnull");
                    } else {
                        LogHelper.w(TAG, "handleMessage, commentlist.success: "+ret.jsonObject);
                        try {
                            listcollect = UserJsonUtil.parseByJsonComment(ret.jsonObject);
                            mAdapter.setCommentList(listcollect);                        
                            mAdapter.notifyDataSetChanged();
                            if (mAdapter.getCount() == GlobalVar.COMMENT_TOTALNUMBER) {
                                hideFooterLoadingDialog();
                            } else {
                                showFooterLoadingDialog();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "handleMessage, ", e);
                        }
                    }
                    break;
                // Failure reply. The unavailable view is shown even over rows already loaded, and
                // the server's "msg" text is only logged.
                case 2:
                    UserCenterActivity.mLoading.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    ret = (CommonAsyncTaskResult) msg.obj;
                    if (ret.jsonObject == null) {
                        LogHelper.w(TAG, "enclosing_method,get comment list fall.jsonobject is null");
                    } else {
                        LogHelper.w(TAG, "handleMessage, commentlist.fail " + ret.jsonObject);
                        String message = JSONUtils.getJsonString(ret.jsonObject, "msg");
                        LogHelper.i(TAG, "enclosing_method, get comment list fall; message = " + message);
                        hideFooterLoadingDialog();
                    }
                    break;
            }

        }
    };
}
