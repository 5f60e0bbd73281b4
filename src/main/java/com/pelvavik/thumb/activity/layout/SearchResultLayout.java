/*
 * Shows search results for one channel in a list. For the channel named "all" (case ignored) it
 * shows the items parsed from the JSON passed in, with no footer and so no paging. For any other
 * channel it starts with an empty list and a loading footer and runs SearchCategoryThread, which
 * calls ApiDataBuidler.getSearchResult with the keyword, the channel's types and an offset and
 * posts the JSON to MyHandler. Scrolling to the footer starts another request with the current
 * count as offset. MyHandler also turns a posted item into a download task through
 * DownloadConverter and DwonQuoteEnter.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.adapter.SearchResultCategroyAdapter;
import com.pelvavik.thumb.beans.ChannelType;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.network.ApiDataBuidler;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.SearchJsonUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class SearchResultLayout extends LinearLayout {

    private static final String TAG = "SearchResultLayout";
    private Activity activity;
    private SearchResultCategroyAdapter adapter;
    private ListView listView;
    private View listBottomLoading;
    /**
     * Set to true when a next-page request starts; while it is true, reaching the bottom again
     * starts no further request.
     */
    private boolean isRequest = false;
    private JSONObject data;
    private View layout;
    private ChannelType channel;
    private String keyword;
    private int lastItem;
    private boolean isScroll = false;
    
    public SearchResultLayout(Context context, ChannelType channel, JSONObject data, String keyword) {
        super(context);
        this.activity = (Activity) context;
        this.channel = channel;
        this.data = data;
        this.keyword = keyword;
        init();
    }
    
    private void init() {
        layout = LayoutInflater.from(activity).inflate(R.layout.search_result, null);
        this.addView(layout);
        listBottomLoading = LayoutInflater.from(activity).inflate(R.layout.common_loading_list_bottom, null);
        listView = (ListView) layout.findViewById(R.id.search_result_listview);
        listView.setOnScrollListener(mOnScrollListener);
        listView.setOnItemClickListener(mOnItemClickListener);
        // The "all" channel uses data already fetched by the caller, so no request is made here.
        if ("all".equalsIgnoreCase(channel.getChannel())) {
            ArrayList<MyGameOrderItem> showItems = SearchJsonUtil.parseByJsonSearch(data);
            if(showItems != null) showItems.size();
            adapter = new SearchResultCategroyAdapter(activity, mHandler, showItems);
            listView.setAdapter(adapter);
        } else {
            // Added as not selectable, so taps on the loading row reach no item click. Its extra
            // row is what lets lastItem equal the adapter count.
            listView.addFooterView(listBottomLoading, null, false);
            adapter = new SearchResultCategroyAdapter(activity, mHandler, new ArrayList<MyGameOrderItem>());
            listView.setAdapter(adapter);
            if (!NetworkUtil.isNetworkAvaliable(activity)) {
                ToastUtils.toast(activity, R.string.detail_network_exception);
            }
            // Offset 0 fetches the first page for this channel.
            new SearchCategoryThread(keyword, 0).start();
        }
    }
    
    class SearchCategoryThread extends Thread {
        /**
         * Copied when the thread is created, so later changes to the layout's keyword do not
         * affect this request.
         */
        private String keyword;
        private int offset;
        
        public SearchCategoryThread(String keyword, int offset) {
            this.keyword = keyword;
            this.offset = offset;
        }

        @Override
        public void run() {
            try {
                JSONObject json = ApiDataBuidler.getSearchResult(keyword, channel.getTypes(), offset);
                HandlerUtils.sendMsg(mHandler, 800008, json);
            } catch (IOException e) {
                Log.e(TAG, "searchCategoryThread, ", e);
            }
        }
    }
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyGameOrderItem item = (MyGameOrderItem) parent.getAdapter().getItem(position);
            Intent intent = new Intent(activity, MyGameDetailActivity.class);
            intent.putExtra("aid", item.getAid());
            intent.putExtra("uhash", item.getUhash());
            CommonUtils.startActivity(activity, intent);
        }
    };
    
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {     
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {       
            // The footer occupies the row at position adapter.getCount(), so equality means the
            // footer is visible; in the "all" list there is no footer, lastItem tops out at count
            // minus one, and this never fires.
            if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isScroll = true;
                if (!isRequest) {
                    isRequest = true;
                    // 搜索-滚动到最底部,调用下一页
                    new SearchCategoryThread(SearchResultLayout.this.keyword, adapter.getCount()).start();
                }
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Last visible position, footer included; for example firstVisibleItem 3 with 8
            // visible rows gives 10.
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }
    };
    
    /**
     * Field initializers run before the constructor body, so the handler already exists when init
     * passes it to the adapter.
     */
    private MyHandler mHandler = new MyHandler(this);
    
    static class MyHandler extends Handler {

        WeakReference<SearchResultLayout> thisLayout;

        MyHandler(SearchResultLayout downloadHistoryLayout) {
            thisLayout = new WeakReference<SearchResultLayout>(downloadHistoryLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchResultLayout theLayout = thisLayout.get();

            if (theLayout == null) {
                LogHelper.w(TAG, "handleMessage, theLayout is null.");
                return;
            }
            
            switch (msg.what) {
            case 800008:
                JSONObject result = (JSONObject) msg.obj;
                if (result == null) {
                    LogHelper.w(TAG, "handleMessage, result.category: result is null.");
                    return;
                }
                break;
            // Messages with what 800009 carry a MyGameOrderItem; the click event is sent before
            // the null check, so it is recorded even when the item is missing.
            case 800009:
                MobclickUtils.sendDlClickEvent(theLayout.activity);
                MyGameOrderItem item = (MyGameOrderItem) msg.obj;
                if (item == null) {
                    LogHelper.w(TAG, "handleMessage, item is null.");
                    return;
                }
                // Converts the item into a download description and hands it to DwonQuoteEnter,
                // which starts the download job in the activity's context.
                DownloadJsonItem jsonItem = DownloadConverter.convertMyGameRecomItem(item, 0);
                DwonQuoteEnter enter = new DwonQuoteEnter(theLayout.activity);
                enter.downloadTaskJob(jsonItem);
                break;
            }
        }
    }
}
