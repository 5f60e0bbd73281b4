/*
 * Lists popular apps fetched from the server and opens IosRemovalActivity for the tapped entry.
 * initialize sends a request through TaskClient only when the network is up and the adapter is
 * still empty. Results come back on mHandler, where code 41025 parses the JSON with
 * HotAppsJsonUtil into the adapter. Code 41024 shows the no-network layout, but only if nothing is
 * listed yet. The no-data layout also acts as a retry button that runs initialize again.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.HotAppsAdapter;
import com.pelvavik.thumb.beans.HotAppsItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.HotAppsJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Activity显示热门应用列表
 *
 */
public class HotAppsActivity extends CommonMainActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private final static String  TAG = "HotAppsActivity" ;
    private ListView mListView;
    private View mNoDataLayout;
    private View mLoading ;

    /**
     * Its item count decides whether a load is still needed, so a filled adapter skips a repeat
     * request.
     */
    private HotAppsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMyContentView(R.layout.activity_hotapps);
        setTitleBar(3,R.string.hotapps_title, View.VISIBLE);
        init();

        initialize();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private  void init(){
        mListView = (ListView)findViewById(R.id.hotapps_listview);
        mNoDataLayout = findViewById(R.id.network_unavaliable);
        mLoading = findViewById(R.id.loading);

        mAdapter  = new HotAppsAdapter(this);

        mListView.setOnItemClickListener(this);
        mListView.setAdapter(this.mAdapter);
        mNoDataLayout.setOnClickListener(this);
    }

    private void initialize() {
        // When offline, only the no-data layout is shown; the loading view's visibility is left as
        // it is.
        if(!NetworkUtil.isNetworkAvaliable(this)){
            mNoDataLayout.setVisibility(View.VISIBLE);
        }else {
            mNoDataLayout.setVisibility(View.GONE);
            // The count check avoids reloading a list that is already shown, for example on a
            // later retry tap.
            if(mAdapter.getCount() == 0){
                mLoading.setVisibility(View.VISIBLE);
                TaskClient.requestHotApps(this, mHandler);
            }
        }
    }

    @Override
    protected void onClickTitleBarEvent(int which){
        if(which == 0){
            finish();
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 41025:
                    // Loading is hidden first in both codes, so a failed or empty parse does not
                    // leave the spinner visible.
                    mLoading.setVisibility(View.GONE);
                    CommonAsyncTaskResult result = (CommonAsyncTaskResult)msg.obj;
                    if(result != null && result.jsonObject != null) {
                        LogHelper.i(TAG, "handleMessage,hotapps success = " + result.jsonObject.toString());
                        ArrayList<HotAppsItem> itemsList = HotAppsJsonUtil.parseByJsonHotApps(result.jsonObject);
                        // A null or empty parsed list keeps the old adapter contents and only
                        // logs; the no-data layout is not shown on this path.
                        if(itemsList != null && !itemsList.isEmpty()){
                            mAdapter.setmHotAppsList(itemsList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            LogHelper.w(TAG,"enclosing_method,hotapps success list is null");
                        }
                    }
                    else {
                        LogHelper.w(TAG,"enclosing_method, hotapps is null");
                    }
                    break;
                case 41024:
                    mLoading.setVisibility(View.GONE);
                    // When items from an earlier load are present, a failure keeps them visible
                    // instead of covering them with the no-data layout.
                    if(mAdapter.getCount() == 0){
                        mNoDataLayout.setVisibility(View.VISIBLE);
                    }else {
                        mNoDataLayout.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from this list are handled. The null check skips positions for which the
        // adapter returns no item.
        if(parent == mListView){
            HotAppsItem item = (HotAppsItem) mAdapter.getItem(position);
            if(item != null){
                Intent intent = new Intent(this , IosRemovalActivity.class);
                // 来自
                intent.putExtra("typefrom", "hotapps");
                // 应用名称
                intent.putExtra("title", item.title);
                // 是否为游 戏
                intent.putExtra("gametype", item.type);
                CommonUtils.startActivity(this, intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mNoDataLayout){
            initialize();
        }
    }


}
