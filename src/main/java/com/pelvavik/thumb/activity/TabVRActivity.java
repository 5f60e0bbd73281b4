/*
 * Builds a VR tab screen with two swipeable pages, one for games and one for video. onCreate
 * inflates the layout, initView caches its views, and initPagerViewer makes one ChannelType per
 * title in a string array. It hands those channels and the two page views to HomeSlidePagerView,
 * attaches the pager's view, and selects the default page. When a page is selected, the pager
 * calls back into onSlidePagerSelected, which tells the matching page. The back key is routed to
 * doQuitHandling.
 */
package com.pelvavik.thumb.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.layout.VRGamesLayout;
import com.pelvavik.thumb.activity.layout.VRVideoLayout;
import com.pelvavik.thumb.adapter.OnSlidePagerSelectedListener;
import com.pelvavik.thumb.beans.ChannelType;
import com.pelvavik.thumb.view.HomeSlidePagerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TabVRActivity extends CommonActivity implements View.OnClickListener, OnSlidePagerSelectedListener {
    private static final String TAG = "TabVRActivity";
    private View mLoading;
    /**
     * Because this field is static, it holds the loading view of the most recently created
     * instance and can be read without a reference to the activity.
     */
    public  static View mViewLoading;
    private HomeSlidePagerView slidePagerView;
    private LinearLayout mhomeblewLayout;
    private VRGamesLayout myGameRecomLayout;
    private VRVideoLayout mHomeGameNewsLayout;
    /**
     * This stays 0 in this class, so the first entry of the page list, the games layout, is the
     * one first selected.
     */
    private static int defIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_vr);

        initView();
        initPagerViewer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }


    //根据id初始化视图
    private void initView() {
        mhomeblewLayout = (LinearLayout) findViewById(R.id.tabhome_mypagerview);
        mLoading = findViewById(R.id.network_unavaliable);
        mViewLoading = findViewById(R.id.loading);
        mLoading.setOnClickListener(this);

    }

    //初始化内容Viewerpager
    private void initPagerViewer() {
        ArrayList<ChannelType> lists = new ArrayList<ChannelType>();
        String [] tabArray =getResources().getStringArray(R.array.tb_vr_array);
        int tabLength =tabArray.length;
        for (int i = 0; i < tabLength; i++) {
            // Channel ids are 1-based strings, so a two-title array yields ids "1" and "2".
            lists.add(new ChannelType(tabArray[i],String.valueOf(i+1)));
        }
        ArrayList<View> list = new ArrayList<View>();
        myGameRecomLayout = new VRGamesLayout(this);
        mHomeGameNewsLayout = new VRVideoLayout(this);
        list.add(myGameRecomLayout);
        list.add(mHomeGameNewsLayout);
        // The tab count comes from the string array, while the page list is built by hand with two
        // views.
        slidePagerView = new HomeSlidePagerView(this, lists, list, defIndex, tabLength);
        // The listener is registered before the selection on the last line, so any callback that
        // selection fires can reach onSlidePagerSelected.
        slidePagerView.setOnSlidePagerSelectedListener(this);
        View localView = slidePagerView.getSlidePagerView();
        mhomeblewLayout.addView(localView);
        slidePagerView.setViewPageSelected(defIndex);
    }

    //显示内容布局
    private void showContentLayout() {
        mLoading.setVisibility(View.GONE);
    }

    //显示没有数据的布局
    private void showNoDataLayout() {
        mLoading.setVisibility(View.VISIBLE);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        }
    }

    @Override
    protected void onClickTitleBarEvent(int type) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Returning true consumes the back key, so the default back handling in super.onKeyDown
        // does not run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doQuitHandling();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onSlidePagerSelected(int position, View childView, ChannelType type) {
        // The pager passes back the page view. These are the same instances stored in the fields,
        // so the matching field gets pageSelected.
        if (childView instanceof VRGamesLayout) {
            myGameRecomLayout.pageSelected();
        } else if (childView instanceof VRVideoLayout) {
            mHomeGameNewsLayout.pageSelected();
        }
    }
}
