/*
 * Shows the signed-in user's action list in a plain ListView and lets the user delete entries.
 * pageSelected fetches page 1 through TaskClient.requestUserActionList when the adapter is empty.
 * When scrolling stops on the last row, the next page is fetched from
 * GlobalVar.USER_ACTION_NEXTCURSOR, and isRequest keeps both paths from sending a second request
 * while one is pending. The adapter posts delete requests to mHandler, which stores the item in
 * actionItem and opens a confirm dialog. Confirming sends the delete, and its success reply
 * removes actionItem from the list. A failure reply with code 999 clears stored users and cookies,
 * opens login and finishes the activity.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.LoginActivity;
import com.pelvavik.thumb.activity.SendnumDetailActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.adapter.UserActionAdapter;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.user.UserActionItem;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;
import com.pelvavik.thumb.view.dialog.CustomDialog1;

import java.util.ArrayList;

public class UserActionLayout extends LinearLayout implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "UserActionLayout";
    /**
     * Sent as the op argument of every delete request.
     */
    private static final String op = "d";

    private Activity mActivity;
    private ListView mListView;
    private UserActionAdapter adapter;
    private View mNoDataLayout;
    private View listBottomLoading;
    /**
     * Index of the last visible row. onScroll updates it and the idle-scroll check reads it.
     */
    private int lastVisiablePositon;
    private UserDao mUserDao;
    private CookieDao mCookieDao;
    /**
     * False while a list request is pending. pageSelected and the scroll check both test it, and
     * both reply cases restore it.
     */
    private boolean isRequest;
    /**
     * The item awaiting deletion. It is set when the adapter asks to delete, then read by the
     * dialog's confirm button and by the delete-success case.
     */
    private UserActionItem actionItem;
    
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                                  
            // user action deleted
            case 28756:
                // List.remove(Object) matches with equals, so this removes the item stored in case
                // 28754.
                adapter.getmList().remove(actionItem);
                adapter.notifyDataSetChanged();
                break;
                
            // delete requested for an item
            case 28754:
                // The adapter sends the item in msg.obj. It is stored before the dialog opens
                // because the confirm button reads the field when clicked.
                actionItem = (UserActionItem)msg.obj;
                LogHelper.i(TAG, "enclosing_method, deleteitem = " + actionItem.toString());
                showDeleteDialog();
                break;

            // user action list request succeeded
            case 29952:
                // The spinner is a static view owned by UserCenterActivity. It is hidden and
                // requests are re-enabled before the reply is checked.
                UserCenterActivity.mLoading.setVisibility(GONE);
                isRequest = true;
                
                CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                if (result.jsonObject == null) {
                    LogHelper.w(TAG, "enclosing_method,get action list success,jsonobject is null");
                    return;
                }
                
                LogHelper.i(TAG, "enclosing_method,result= " + result.jsonObject.toString());
                
                ArrayList<UserActionItem> list = UserJsonUtil.parseByJsonUserAction(result.jsonObject);
                // The parsed items replace the adapter's list on every success reply, whether the
                // page was the first or a later one.
                adapter.setmList(list);
                adapter.notifyDataSetChanged();
                
                // Example with a total of 15: 10 items keep the footer, and exactly 15 removes it.
                if (adapter.getCount() == GlobalVar.USER_ACTION_TOTALNUMBER)
                    hideFooterLoadingDialog();
                else
                    showFooterLoadingDialog();
                break;

            // user action list request failed
            case 29953:
                UserCenterActivity.mLoading.setVisibility(GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
                isRequest = true;
                
                CommonAsyncTaskResult resultFall = (CommonAsyncTaskResult)msg.obj;
                
                // A failure without a JSON body just leaves the no-data view shown.
                if (resultFall.jsonObject == null) {
                    LogHelper.i(TAG, "handleMessage,jsonobjet is null");
                    break;
                }
                
                LogHelper.i(TAG, "handleMessage,resultfall = " + resultFall.jsonObject);
                
                // 999: the login cookie has expired
                int code = JSONUtils.getJsonInt(resultFall.jsonObject, "code");
                if (code == 999) {
                    ToastUtils.toastLong(mActivity, R.string.cookieOutData);
                    
                    // Stored user and cookie data are cleared before login opens. finish() then
                    // closes the current activity, so Back does not return to it.
                    mUserDao.clearUsers();
                    mCookieDao.clearCookies();
                    
                    Intent intent = new Intent();
                    intent.setClass(mActivity, LoginActivity.class);
                    CommonUtils.startActivity(mActivity, intent);
                    
                    mActivity.finish();
                }
                break;
                
            default:
                break;
            }

        }
    };
    
    /**
     * The DAOs are created before init, and requests start enabled.
     */
    public UserActionLayout(Activity activity) {
        super(activity);
        
        mActivity = activity;
        mUserDao = new UserDao(mActivity);
        mCookieDao = new CookieDao(mActivity);
        isRequest = true;
        init();
    }

    /**
     * Only stores the activity; no views, adapter or DAOs are created on this path.
     */
    public UserActionLayout(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        mActivity = activity;
    }
    
    private void init(){
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_user_action, null);
        addView(rootView);
        
        listBottomLoading = LayoutInflater.from(mActivity).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);
        mNoDataLayout = findViewById(R.id.network_unavaliable);
        
        adapter = new UserActionAdapter(mActivity, mHandler);
        mListView = (ListView) findViewById(R.id.useraction_list);
        
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // The adapter is attached at once. The footer helpers call setAdapter again after a footer
        // change so ListView rewraps the adapter with the current footers.
        mListView.setAdapter(adapter);
    }
    
    public void pageSelected(){
        LogHelper.v(TAG, "pageSelected, ");
        
        // Without a network only the no-data view is shown. No toast appears, and no click
        // listener is set on that view here.
        if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        }else {
            mNoDataLayout.setVisibility(GONE);
            UserCenterActivity.mLoading.setVisibility(GONE);
            // Page 1 is requested only when the list is empty and nothing is pending. Clearing
            // isRequest stops a quick re-select from sending a duplicate.
            if (adapter.getCount() == 0 && isRequest) {
                isRequest = false;
                UserCenterActivity.mLoading.setVisibility(VISIBLE);
                TaskClient.requestUserActionList(mActivity, mHandler, 1);
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens SendnumDetailActivity with the action's game id as the "id" extra.
        UserActionItem item = (UserActionItem) adapter.getItem(position);
        Intent intent = new Intent(mActivity, SendnumDetailActivity.class);
        intent.putExtra("id", item.getGameid());

        CommonUtils.startActivity(mActivity, intent);
    }
    
    private void hideFooterLoadingDialog() {
        int footViewCount = mListView.getFooterViewsCount();
        // listBottomLoading is the only footer this class adds, so a count above zero means it is
        // attached.
        if (footViewCount > 0) {
            mListView.removeFooterView(listBottomLoading);
            mListView.setAdapter(adapter);
        }
    }

    private void showFooterLoadingDialog() {
        int footViewCount = mListView.getFooterViewsCount();
        // Needs at least 10 items and no footer yet, so only one footer copy is ever attached.
        if (adapter.getCount() >= 10 && footViewCount == 0) {
            mListView.addFooterView(listBottomLoading, null, false);
            mListView.setAdapter(adapter);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Example: first visible 12 with 8 rows visible gives a last visible index of 19.
        lastVisiablePositon = firstVisibleItem + visibleItemCount - 1;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // load the next page once scrolling stops at the end of the list
            if (lastVisiablePositon >= adapter.getCount() -1 &&
                    adapter.getCount() < GlobalVar.USER_ACTION_TOTALNUMBER &&
                    GlobalVar.USER_ACTION_NEXTCURSOR < GlobalVar.USER_ACTION_TOTALNUMBER
                    && isRequest) {
                // Example: 20 items, last visible 19, total 35, cursor 20, so the request starts
                // at cursor 20. isRequest stays false until a reply arrives.
                isRequest = false;
                TaskClient.requestUserActionList(mActivity, mHandler, GlobalVar.USER_ACTION_NEXTCURSOR);
            }
            break;

        default:
            break;
        }
    }

    /**
     * The left button confirms and the right button cancels. The delete reply arrives on mHandler
     * as case 28756.
     */
    private void showDeleteDialog(){
        CustomDialog1 dialog1 = new CustomDialog1(mActivity) {
            
            public void rightBtnClick() {
                dismiss();
            }
            
            public void leftBtnClick() {

                // actionItem is read when the button is clicked, not when the dialog is built, so
                // the request uses the item stored by the latest delete message.
                TaskClient.reqestDeleteUserAction(UserActionLayout.this.mActivity, UserActionLayout.this.mHandler,
                        UserActionLayout.this.actionItem.getId(), op, UserActionLayout.this.actionItem.getFormhash());
                
                dismiss();
            }
        };
        dialog1.setDialogMessage(R.string.dialog_message_useraction);
        dialog1.show();
    }
}
