/*
 * Provides a letter-key search panel: 26 letter keys and a backspace key build a typed string, and
 * each key-up cancels the running search and starts a background PinyinSearchThread that fetches
 * matches through ApiDataBuidler.getKaraokeWords. The thread posts its JSON to MyHandler, which
 * parses it with SearchJsonUtil and passes the list to initList on the handler's thread. Scrolling
 * until the loading footer shows requests the next page, using the current result count as offset,
 * and the isScroll flag tells initList whether to append that page or replace the list. The
 * keyword field is shared by the touch listener, the search thread and the handler. Tapping a
 * result opens MyGameDetailActivity.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.adapter.PinyinListAdapter;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.network.ApiDataBuidler;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.SearchJsonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SearchPinyinLayout extends LinearLayout {
    private static final String TAG = "SearchPinyinLayout";
    private Activity activity;
    
    private View layout;
    private int touchSlop;
    /**
     * Comma-separated key labels; initKeyboard splits them into 27 entries, and the last one, "@",
     * becomes the backspace image instead of a letter key.
     */
    private String keys = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,@";
    /**
     * Maps each letter label to its key view; the backspace key is never put here, so
     * setKeyBoardColor and initKeyBoard never disable it.
     */
    private HashMap<String, TextView> views = new HashMap<String, TextView>();
    
    /**
     * The four key rows, filled in order by initKeyboard.
     */
    private LinearLayout[] keyboard = new LinearLayout[4];
    private TextView mTextInput;
    private View keySeparator;
    private LinearLayout hint;
    private ListView list;
    private PinyinListAdapter mPinyinListAdapter;
    private Handler mHandler;

    /**
     * Latest search request; the touch listener and the scroll listener each cancel it before
     * replacing it with a new one.
     */
    private PinyinSearchThread searchThread;
    /**
     * Current typed string; written by the touch listener on key-up and read later by
     * PinyinSearchThread.run and by MyHandler when results arrive, so both see the value current
     * at that time.
     */
    private String keyword;
    /**
     * Position of the last visible list row, footer included, kept up to date by onScroll and
     * compared with the adapter count when scrolling stops.
     */
    private int lastItem;
    /**
     * True while a next-page request is pending, so initList appends instead of replacing; every
     * key-up sets it back to false.
     */
    private boolean isScroll = false;
    private View listBottomLoading;

    public SearchPinyinLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        mHandler = new MyHandler(this);
        init();
    }

    private void init() {
        layout = LayoutInflater.from(activity).inflate(R.layout.view_search_pinyin, null);
        this.addView(layout);
        // 计算touch容错范围
        touchSlop = MyTextUtils.dip2px(activity, 20);

        // 键盘
        keyboard[0] = (LinearLayout) layout.findViewById(R.id.search_keyboard_tablerow_1);
        keyboard[1] = (LinearLayout) layout.findViewById(R.id.search_keyboard_tablerow_2);
        keyboard[2] = (LinearLayout) layout.findViewById(R.id.search_keyboard_tablerow_3);
        keyboard[3] = (LinearLayout) layout.findViewById(R.id.search_keyboard_tablerow_4);
        mTextInput = (TextView) layout.findViewById(R.id.search_pinyin_textinput);
        keySeparator = layout.findViewById(R.id.keyboard_separator);
        hint = (LinearLayout) layout.findViewById(R.id.search_pinyin_hint);
        list = (ListView) layout.findViewById(R.id.search_pinyin_listview);
        TextView exampleText = (TextView) layout.findViewById(R.id.search_pinyin_example_text);
        exampleText.setText(
                Html.fromHtml("<font color=#CBCBCB>例如：《炫舞达人》输入“</font> <font color=#037B24>XWDR</font> <font color=#CBCBCB>”</font>"));
        list.setOnItemClickListener(mOnItemClickListener);
        listBottomLoading = LayoutInflater.from(activity).inflate(R.layout.common_loading_list_bottom, null);
        // The footer makes the list one row longer than the adapter count, which is what lets the
        // scroll check reach that count; initList removes or re-adds it depending on page size.
        list.addFooterView(listBottomLoading);
        mPinyinListAdapter = new PinyinListAdapter(activity, new ArrayList<MyGameOrderItem>(), "");
        list.setAdapter(mPinyinListAdapter);
        list.setOnScrollListener(mOnScrollListener);
        initKeyboard();
    }
    
    private void initKeyboard() {
        // With 27 entries the rows get indices 0-6 (A-G), 7-13 (H-N), 14-20 (O-U) and 21-25 (V-Z)
        // plus index 26, the backspace image, in the last row.
        String[] keyArray = keys.split(",");
        for (int i = 0; i < keyArray.length; i++) {
            if (i >= 21) {
                if (i == 26) {
                    keyboard[3].addView(createImageView());
                } else {
                    TextView txt = (TextView) createTextView(keyArray[i]);
                    views.put(keyArray[i], txt);
                    keyboard[3].addView(txt);
                }
            } else if (i >= 14) {
                TextView txt = (TextView) createTextView(keyArray[i]);
                views.put(keyArray[i], txt);
                keyboard[2].addView(txt);
            } else if (i >= 7) {
                TextView txt = (TextView) createTextView(keyArray[i]);
                views.put(keyArray[i], txt);
                keyboard[1].addView(txt);
            } else {
                TextView txt = (TextView) createTextView(keyArray[i]);
                views.put(keyArray[i], txt);
                keyboard[0].addView(txt);
            }
        }
    }

    private View createTextView(String content) {
        TextView textView = new TextView(activity);

        textView.setText(content);
        textView.setTextSize(24);
        textView.setTextColor(0xFF037B24);
        textView.setSingleLine();
        textView.setBackgroundColor(0xFFF0F0F0);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params;
        // Below density 1.0 the key height is a fixed 32 px; otherwise it is 54 passed through
        // MyTextUtils.dip2px.
        if (activity.getResources().getDisplayMetrics().density < 1.0f) {
            params = new LinearLayout.LayoutParams(0, 32);
        } else {
            params = new LinearLayout.LayoutParams(0, MyTextUtils.dip2px(activity, 54));
        }
        // Zero width plus weight 1 shares the row width equally among the keys; the 1-pixel right
        // and bottom margins leave a gap between neighbouring keys.
        params.weight = 1;
        params.setMargins(0, 0, 1, 1);
        textView.setLayoutParams(params);
        textView.setOnTouchListener(mOnTouchListener);
        return textView;
    }
    
    private View createImageView() {
        ImageView imageView = new ImageView(activity);

        imageView.setBackgroundColor(0xFFF0F0F0);
        LinearLayout.LayoutParams params;
        if (activity.getResources().getDisplayMetrics().density < 1.0f) {
            params = new LinearLayout.LayoutParams(0, 32);
        } else {
            params = new LinearLayout.LayoutParams(0, MyTextUtils.dip2px(activity, 54));
        }
        imageView.setImageResource(R.drawable.search_keyboard_back);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Weight 2 makes backspace twice as wide as a letter: the last row has 5 letters of weight
        // 1 plus 2, totalling 7, the same as the seven-letter rows.
        params.weight = 2;
        params.setMargins(0, 0, 1, 1);
        imageView.setLayoutParams(params);
        imageView.setOnTouchListener(mOnTouchListener);
        return imageView;
    }
    
    /**
     * Sets every letter key's enabled state together, green text when enabled and grey when
     * disabled.
     */
    private void setKeyBoardColor(boolean enable) {
        Iterator<Map.Entry<String, TextView>> iter = views.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, TextView> e = iter.next();
            TextView txt = (TextView) e.getValue();
            txt.setEnabled(enable);
            if (enable) {
                txt.setTextColor(0xFF037B24);
            } else {
                txt.setTextColor(0xFFC8C8C8);
            }
        }
    }
    
    /**
     * Disables all letter keys, then re-enables only those whose uppercase form occurs in chars;
     * for "xwdr" only X, W, D and R stay active.
     */
    private void initKeyBoard(String chars) {
        setKeyBoardColor(false);

        if (chars == null || chars.length() < 1) {
            return;
        }
        String key;
        for (int i = 0; i < chars.length(); i++) {
            key = String.valueOf(Character.toUpperCase(chars.charAt(i)));
            TextView txt = views.get(key);
            txt.setTextColor(0xFF037B24);
            txt.setEnabled(true);
        }
    }

    private OnTouchListener mOnTouchListener = new OnTouchListener() {

        // Position of the last ACTION_DOWN, used as the start point for the distance checks on
        // move and up.
        private float x = 0, y = 0;

        // Stays true from ACTION_DOWN until any ACTION_MOVE arrives; while true the key-up counts
        // as a tap without checking distance.
        private boolean flags = false;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x = event.getX();
                y = event.getY();
                flags = true;
                // Highlights the pressed key; every branch below that ends the press puts back the
                // normal background.
                view.setBackgroundColor(0xFFBFE2F8);

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                flags = false;
                float endX = event.getX();
                float endY = event.getY();

                // Straight-line distance from the press point; for example a move from (10,10) to
                // (40,50) gives 50, which cancels the highlight if touchSlop is below 50.
                float distance = (float) FloatMath
                        .sqrt((endX - x) * (endX - x) + (endY - y) * (endY - y));
                if (distance > touchSlop) {
                    view.setBackgroundColor(0xFFF0F0F0);
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                view.setBackgroundColor(0xFFF0F0F0);
                // A press that moved and ended farther than touchSlop from its start is ignored,
                // so dragging off a key does not type it.
                if (!flags) {
                    float endX = event.getX();
                    float endY = event.getY();

                    float distance = FloatMath.sqrt((endX - x) * (endX - x)
                            + (endY - y) * (endY - y));
                    if (distance > touchSlop) {
                        return true;
                    }
                }
                // Cleared first so that a view that is neither a letter nor backspace leads to the
                // empty-keyword branch below.
                keyword = "";
                if (view instanceof TextView) {
                    mTextInput.setVisibility(View.VISIBLE);
                    keySeparator.setVisibility(View.GONE);
                    // An empty input before this letter means a new search has begun, so the
                    // attempt event is sent once per search.
                    if (MyTextUtils.isEmpty(mTextInput.getText().toString())) {
                        MobclickUtils.sendSearchPinyinAttemptEvent(activity);
                    }
                    keyword = mTextInput.getText().toString() + ((TextView) view).getText().toString();
                    mTextInput.setText(keyword);

                } else if (view instanceof ImageView) {
                    // Backspace drops the last character; on an already empty input the keyword
                    // stays empty and the input row is hidden again.
                    keyword = mTextInput.getText().toString();
                    if (!MyTextUtils.isEmpty(keyword)) {
                        keyword = keyword.substring(0, keyword.length() - 1);
                        mTextInput.setText(keyword);
                    }
                    LogHelper.i(TAG, "onTouch, keyword: " + keyword + " ,length: " + keyword.length());
                    if (keyword.length() == 0) {
                        mTextInput.setVisibility(View.GONE);
                        keySeparator.setVisibility(View.VISIBLE);
                    }
                }

                // Cancelling stops the older request from posting results that would overwrite
                // those for the new keyword.
                if (searchThread != null && !searchThread.isCancelled()) {
                    searchThread.cancel();
                }
                // A new keyword always replaces the list, so any pending paging state is dropped.
                isScroll = false;
                // An empty keyword clears the results, shows the hint and re-enables every key
                // without starting a request.
                if (MyTextUtils.isEmpty(keyword)) {
                    list.setVisibility(View.INVISIBLE);
                    hint.setVisibility(View.VISIBLE);
                    mPinyinListAdapter.setList(new ArrayList<MyGameOrderItem>());
                    mPinyinListAdapter.setKeyword("");
                    mPinyinListAdapter.notifyDataSetChanged();
                    setKeyBoardColor(true);
                } else {
                    hint.setVisibility(View.INVISIBLE);
                    list.setVisibility(View.VISIBLE);
                    // Without a network only a toast is shown; the search thread is still started.
                    if (!NetworkUtil.isNetworkAvaliable(activity)) {
                        ToastUtils.toast(activity, R.string.detail_network_exception);
                    }
                    // Offset 0 requests the first page for the new keyword.
                    searchThread = new PinyinSearchThread(0);
                    searchThread.start();
                }
            }
            return true;
        }

    };

    class PinyinSearchThread extends Thread {

        /**
         * Written by cancel on the UI thread and read by run on the worker thread; volatile makes
         * the worker see the change.
         */
        private volatile boolean cancelled = false;
        private int offset;

        public PinyinSearchThread(int offset) {
            this.offset = offset;
        }

        /**
         * Interrupting does not stop a blocking network call that ignores interrupts, so the
         * cancelled flag is checked before the result is posted.
         */
        public void cancel() {
            interrupt();
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            try {
                LogHelper.i(TAG, "Search.Start: " + System.currentTimeMillis());
                // Reads the layout's keyword field at this moment, not a copy taken when the
                // thread was created.
                JSONObject jsonObject = ApiDataBuidler.getKaraokeWords(keyword, offset);
                LogHelper.i(TAG, "Search.End, " + System.currentTimeMillis());
                // A cancelled thread drops its result, so only the newest request updates the
                // list.
                if (!cancelled) {
                    HandlerUtils.sendMsg(mHandler, 800006, jsonObject);
                }
            
            } catch (Exception e) {
                // On any failure nothing is posted, so the list keeps its previous contents.
                e.printStackTrace();
            }
        }
    }
    
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // At the bottom this marks the next result to be appended, cancels any running
                // search and requests the next page.
                if (lastItem == mPinyinListAdapter.getCount()) {
                    isScroll = true;
                    if (!NetworkUtil.isNetworkAvaliable(activity)) {
                        ToastUtils.toast(getContext(), R.string.detail_network_exception);
                    }
                    if (searchThread != null && !searchThread.isCancelled()) {
                        searchThread.cancel();
                    }
                    // The adapter count is the number of results already shown, so it serves as
                    // the offset of the next page, for example 10 after one full page.
                    searchThread = new PinyinSearchThread(mPinyinListAdapter.getCount());
                    searchThread.start();
                }
                break;
            }   
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // For example, 10 results at positions 0-9 and the footer at 10: with firstVisibleItem
            // 4 and visibleItemCount 7 this gives 10, equal to the adapter count, so the next page
            // loads. Without the footer the value tops out at 9 and no page is requested.
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list adapter wraps the footer, and the footer's item is null, so tapping the
            // loading row returns here.
            MyGameOrderItem item = (MyGameOrderItem) parent.getAdapter().getItem(position);
            if (item == null) {
                LogHelper.w(TAG, "onItemClick, item is null.");
                return;
            }
            MobclickUtils.sendSearchPinyinSuccessEvent(activity);
            Intent intent = new Intent(activity, MyGameDetailActivity.class);
            intent.putExtra("aid", item.getAid());
            intent.putExtra("uhash", item.getUhash());
            CommonUtils.startActivity(activity, intent);
        }
    };

    /**
     * Holds the layout only weakly, so a queued search result does not keep the layout alive; if
     * the layout is already gone the message is dropped.
     */
    static class MyHandler extends Handler {

        WeakReference<SearchPinyinLayout> thisLayout;

        MyHandler(SearchPinyinLayout downloadHistoryLayout) {
            thisLayout = new WeakReference<SearchPinyinLayout>(downloadHistoryLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchPinyinLayout theLayout = thisLayout.get();

            if (theLayout != null) {
                switch (msg.what) {
                
                case 800006:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (jsonObject == null) {
                        LogHelper.w(TAG, "handleMessage, jsonObject is null.");
                        return;
                    }
                    LogHelper.i(TAG, "handleMessage,pinyinSearch = " + jsonObject.toString());
                    ArrayList<MyGameOrderItem> item = SearchJsonUtil.parseByJsonSearch(jsonObject);
                    // Passes the keyword current when the result arrives, which the adapter
                    // receives when the list is replaced.
                    theLayout.initList(item, theLayout.keyword);
                    break;
                }
            }
        }
    }
    
    private void initList(ArrayList<MyGameOrderItem> items, String keyword) {
        int count = list.getFooterViewsCount();
        // A page of 10 or more items means more may follow, so the footer stays and paging remains
        // possible; a shorter page removes it and ends paging.
        if (items != null && items.size() >= 10) {
            if (count < 1) {
                list.addFooterView(listBottomLoading);
            }
        } else {
            if (count > 0) {
                list.removeFooterView(listBottomLoading);
            }
        }
        
        // A paging result is appended to the adapter's existing list and the flag is cleared so
        // the next result replaces it.
        if (isScroll) {
            mPinyinListAdapter.getList().addAll(items);
            mPinyinListAdapter.notifyDataSetChanged();
            isScroll = false;
        } else {
            // A first-page result replaces the whole list and updates the adapter's keyword.
            mPinyinListAdapter.setList(items);
            mPinyinListAdapter.setKeyword(keyword);
            mPinyinListAdapter.notifyDataSetChanged();
        }
    }
}
