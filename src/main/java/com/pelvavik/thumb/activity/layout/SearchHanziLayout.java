/*
 * Hosts a search box that shows hot words, saved search history and live suggestions, and sends a
 * chosen keyword to the result screen. The constructor inflates the view and wires its listeners,
 * then fetches hot words on a background thread. While the text is empty and the box has focus,
 * the dropdown list shows the saved history. Typing starts a SearchThread that fetches
 * suggestions. Both background jobs return results through a Handler on the constructing thread,
 * which fills the hot word rows or the dropdown adapter. The host activity must pass its activity
 * results to onSearchLayoutResult for voice search to work.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.SearchHanziResultActivity;
import com.pelvavik.thumb.adapter.SearchDropDownAdapter;
import com.pelvavik.thumb.beans.WSError;
import com.pelvavik.thumb.dao.SearchDao;
import com.pelvavik.thumb.network.ApiDataBuidler;
import com.pelvavik.thumb.network.GetInfoFromApi;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchHanziLayout extends LinearLayout {
    private static final String TAG = "SearchHanziLayout";
    /**
     * Request code used when launching speech recognition; onSearchLayoutResult acts only on
     * results that carry this code.
     */
    private static final int REQUESTCODE_VOICE_RECOGNITION = 1000;

    /**
     * Latest non-empty text from the edit box. SearchThread reads it when it runs, and the handler
     * passes it to the adapter along with the suggestions.
     */
    private String keyword;
    
    private ImageView mImageViewClear, mImageViewSpeak;
    private TextView mSearchClear, mSearchTxt;

    private View mEmptyView, mSearchBarLine;
    private LinearLayout focuse;
    private LinearLayout[] hotWordsLays;
    private ListView mListView;
    private SearchDropDownAdapter mSearchDropDownAdapter;
    private EditText editText;
    private SearchDao mSearchDao;
    private ViewFlipper hotViewFlipper;
    /**
     * Filled by the hot word thread and read by the handler on message 800001; null until the
     * first request succeeds.
     */
    private ArrayList<String> hotWords = null;
    private Activity mActivity;
    protected List<String> data = null;
    private LinearLayout linearLayout;
    /**
     * True while the edit box has focus and the search box is in its compact 56dp form;
     * keyDownCallback resets it.
     */
    public boolean isSearchBarShrink = false;

    /**
     * Most recent suggestion fetch; every text change cancels it before a new one may start.
     */
    private SearchThread currentThread;
    /**
     * Set once in init, from whether any activity answers the speech recognition intent; it
     * decides which icons are shown or hidden as the text changes.
     */
    private boolean hasVoice;
    /**
     * Created in the constructor without a Looper argument, so messages sent by the worker threads
     * are handled on the thread that built this layout.
     */
    private Handler mHandler;
    //配合Hotwords背景色
    private int[] colors = {0xffdce8f1, 0xfff9e19b, 0xfff9d1d1, 0xffd3e49d};

    /**
     * The Activity is kept because the layout needs startActivity, startActivityForResult, the
     * window manager and the input method service.
     */
    public SearchHanziLayout(Activity activity){
        super(activity);
        mActivity = activity;
        mHandler = new MyHandler(this);
        mSearchDao = new SearchDao(activity);
        init();
    }

    private View hanziLayout;
    private void init() {
        hanziLayout = LayoutInflater.from(mActivity).inflate(R.layout.view_search_hanzi, null);
        this.addView(hanziLayout);
        mSearchTxt = (TextView) hanziLayout.findViewById(R.id.search_search);
        focuse = (LinearLayout) hanziLayout.findViewById(R.id.search_pinyin_focuse);
        linearLayout = (LinearLayout) hanziLayout.findViewById(R.id.search_box_layout);
        mSearchClear = (TextView) hanziLayout.findViewById(R.id.search_record_clear);
        mImageViewSpeak = (ImageView) hanziLayout.findViewById(R.id.search_voicesearch);
        mImageViewClear = (ImageView) hanziLayout.findViewById(R.id.search_clear_content);
        mSearchBarLine = hanziLayout.findViewById(R.id.search_bar_line);
        mEmptyView = hanziLayout.findViewById(R.id.search_empty);
        editText = (EditText) hanziLayout.findViewById(R.id.search_textinput);
        mListView = (ListView) hanziLayout.findViewById(R.id.search_dropdown_listview);
        // Found through this layout rather than hanziLayout; this works because hanziLayout was
        // added as a child on the line above.
        hotViewFlipper = (ViewFlipper) findViewById(R.id.hotviewflipper);
        
        mSearchDropDownAdapter = new SearchDropDownAdapter(mActivity, new ArrayList<String>(), "");
        mListView.setAdapter(mSearchDropDownAdapter);
        // 设置监听
        mSearchTxt.setOnClickListener(mOnClickListener);
        mSearchClear.setOnClickListener(mOnClickListener);
        mImageViewSpeak.setOnClickListener(mOnClickListener);
        mEmptyView.setOnClickListener(mOnClickListener);
        mImageViewClear.setOnClickListener(mOnClickListener);
        editText.setOnKeyListener(mOnKeyListener);
        editText.addTextChangedListener(mTextWatcher);
        editText.setOnFocusChangeListener(mOnFocusChangeListener);
        mListView.setOnItemClickListener(mOnItemClickListener);

        // Must run after the flipper and listeners are set up, because it changes the flipper's
        // displayed child and starts the thread that later posts to mHandler.
        getHotWords();
        
        // 是否有语音搜索功能
        hasVoice = CommonUtils.isIntentAvailable(mActivity, RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Without a recognizer, the voice icon and its divider line are hidden at the start; the
        // text watcher later shows only the clear icon and the line.
        if (!hasVoice) {
            mImageViewSpeak.setVisibility(View.INVISIBLE);
            mSearchBarLine.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 发送语音识别
     */
    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The result goes to the host activity, so it must forward it to onSearchLayoutResult.
        CommonUtils.startActivityForResult(mActivity, intent, REQUESTCODE_VOICE_RECOGNITION);
    }

    /**
     * 语音识别处理
     */
    public void onSearchLayoutResult(int requestCode, int resultCode, Intent data) {
        // Only a successful recognition with this request code is acted on. The first entry of
        // EXTRA_RESULTS is searched right away, and the text is not put into the edit box.
        if (requestCode == REQUESTCODE_VOICE_RECOGNITION && resultCode == Activity.RESULT_OK) {
            // 填充就查询
            doSearch(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
        }
    }
    /**
     * 收起搜索栏
     * @return 搜索栏原先是否处于展开状态
     */
    public boolean keyDownCallback() {
        // Moving focus to the focuse layout takes it from the edit box, which fires the focus
        // listener's lost-focus branch and restores the tall layout. The return value tells the
        // caller whether this collapse happened, so it can consume a back key.
        boolean flag = false;
        if (isSearchBarShrink) {
            // 获得焦点
            focuse.requestFocus();
            isSearchBarShrink = false;
            flag = true;
        }
        return flag;
    }
    /**
     * 手动获得焦点
     */
    public void getFocuseCallback() {
        // Used to take focus off the edit box only when it is not already focused, so the hot word
        // view stays in place.
        if (!isSearchBarShrink) {
            focuse.requestFocus();
        }
    }

    private OnKeyListener mOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            // Enter runs the same path as tapping the search text, and the event is consumed so
            // that the edit box does not insert a newline. Other keys return false and follow
            // normal handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                mOnClickListener.onClick(mSearchTxt);
                flag = true;
            }
            return flag;
        }
    };


    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all five clickable views and branches on the view id, so a new
            // clickable view needs its own case here.
            switch (v.getId()) {
                case R.id.search_voicesearch:
                    if (hasVoice) {
                        startVoiceRecognitionActivity();
                    } else {
                        LogHelper.w(TAG, "onClick, voice search not supported.");
                    }
                    break;
                case R.id.search_search:
                    // 获得要搜索的关键字
                    String content = editText.getText().toString();
                    // Empty input does not search; the edit box shakes as feedback instead.
                    if (!MyTextUtils.isEmpty(content)) {
                        doSearch(content);
                    } else {
                        Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
                        editText.startAnimation(shake);
                        LogHelper.w(TAG, "onClick, content is null.");
                    }
                    break;
                case R.id.search_clear_content:
                    editText.setText("");
                    break;
                case R.id.search_record_clear:
                    // After the history is deleted, flipper child 0 (the hot word view) is shown,
                    // since the history list would now be empty.
                    mSearchDao.deleteSearchRecord();
                    hotViewFlipper.setDisplayedChild(0);
                    break;
                case R.id.search_empty:
                    // Tapping the empty area hides the soft keyboard and then collapses the
                    // compact search box through keyDownCallback.
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
                    keyDownCallback();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list item text fills the edit box with the cursor at the end, then the search
            // click path runs, so the tap is also saved to history.
            String content = (String) parent.getAdapter().getItem(position);
            editText.setText(content);
            editText.setSelection(content.length());
            mOnClickListener.onClick(mSearchTxt); // 直接查
        }
    };

    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus the box shrinks to 56dp with a small top padding, flipper child 2 is shown,
            // and the adapter is loaded with saved history and an empty keyword.
            if (hasFocus) {
                isSearchBarShrink = true;
                linearLayout.setBackgroundResource(R.drawable.search_bg_small);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, MyTextUtils.dip2px(mActivity, 56));
                params.setMargins(0, MyTextUtils.dip2px(mActivity, 3), 0, 0);
                linearLayout.setPadding(MyTextUtils.dip2px(mActivity, 10), 
                        MyTextUtils.dip2px(mActivity, 5), 
                        MyTextUtils.dip2px(mActivity, 10), 0);
                linearLayout.setLayoutParams(params);
                hotViewFlipper.setDisplayedChild(2);
                String[] result = mSearchDao.getSearchRecord();
                mSearchClear.setVisibility(View.VISIBLE);
                // The clear-history button is shown first and hidden again when the DAO returns
                // null or no records.
                if (result == null || result.length == 0) {
                    mSearchClear.setVisibility(View.INVISIBLE);
                }
                ArrayList<String> tempResult = MyTextUtils.toArrayList(result);
                mSearchDropDownAdapter.setList(tempResult);
                mSearchDropDownAdapter.setKeyword("");
                mSearchDropDownAdapter.notifyDataSetChanged();
            } else {
                // On losing focus the box grows back to 165dp with 110dp of top padding, and the
                // hot word view at child 0 returns.
                linearLayout.setBackgroundResource(R.drawable.search_center_background);
                LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, MyTextUtils.dip2px(mActivity, 165));
                params.setMargins(0, MyTextUtils.dip2px(mActivity, 3), 0, 0);
                linearLayout.setPadding(MyTextUtils.dip2px(mActivity, 10), 
                        MyTextUtils.dip2px(mActivity, 110), 
                        MyTextUtils.dip2px(mActivity, 10), 0);
                linearLayout.setLayoutParams(params);
                hotViewFlipper.setDisplayedChild(0);
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any previous fetch is cancelled before the new text is handled, so that each running
            // fetch belongs to the latest text.
            if (currentThread != null && !currentThread.isCancelled()) {
                currentThread.cancel();
            }
            
            // Empty text swaps the clear icon for the voice icon, or hides the divider line when
            // there is no voice support. It then shows the saved history, in the same way as
            // gaining focus.
            if (MyTextUtils.isEmpty(s.toString())) {
                LogHelper.w(TAG, "onTextChanged, s.toString: " + s.toString());
                if (hasVoice) {
                    mImageViewClear.setVisibility(View.INVISIBLE);
                    mImageViewSpeak.setVisibility(View.VISIBLE);
                } else {
                    mImageViewClear.setVisibility(View.INVISIBLE);
                    mSearchBarLine.setVisibility(View.INVISIBLE);
                }
                hotViewFlipper.setDisplayedChild(2);
                String[] result = mSearchDao.getSearchRecord();
                mSearchClear.setVisibility(View.VISIBLE);
                if (result == null || result.length == 0) {
                    mSearchClear.setVisibility(View.INVISIBLE);
                }
                ArrayList<String> tempResult = MyTextUtils.toArrayList(result);
                mSearchDropDownAdapter.setList(tempResult);
                mSearchDropDownAdapter.setKeyword("");
                mSearchDropDownAdapter.notifyDataSetChanged();
            } else {
                // 隐藏搜索记录清除按键
                mSearchClear.setVisibility(View.INVISIBLE);
                if (hasVoice) {
                    mImageViewClear.setVisibility(View.VISIBLE);
                    mImageViewSpeak.setVisibility(View.INVISIBLE);
                } else {
                    mImageViewClear.setVisibility(View.VISIBLE);
                    mSearchBarLine.setVisibility(View.VISIBLE);
                }
                hotViewFlipper.setDisplayedChild(2);
                keyword = s.toString();
                // 无网络时提示
                if (!NetworkUtil.isNetworkAvaliable(mActivity)) {
                    ToastUtils.toast(mActivity, R.string.detail_network_exception);
                }
                // A new thread is started for every non-empty change, and keyword has already been
                // set so that the thread and the handler read this text.
                currentThread = new SearchThread();
                currentThread.start();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // doNothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // doNothing
        }
    };
    
    /**
     * A static class with a weak reference, so a message still in the queue does not hold the
     * layout. If the layout has been collected, the message is dropped with a log.
     */
    static class MyHandler extends Handler {
        WeakReference<SearchHanziLayout> thisLayout;
        MyHandler(SearchHanziLayout layout) {
            thisLayout = new WeakReference(layout);
        }
        @Override
        public void handleMessage(Message msg) {
            SearchHanziLayout theLayout = thisLayout.get();
            if (theLayout == null) {
                LogHelper.w(TAG, "handleMessage, theLayout is null.");
                return;
            }
            switch (msg.what) {
                case 800001: // 热词获取成功
                    // 显示热点搜索布局
                    ArrayList<String> result = theLayout.hotWords;
                    // Hot words are drawn only when the list is non-empty; otherwise the flipper
                    // stays on whatever child it was showing.
                    if (result != null && result.size() > 0) {
                        theLayout.hotViewFlipper.setDisplayedChild(0);
                        LinearLayout hotRow1 = (LinearLayout) theLayout.findViewById(R.id.search_hotwords_tablerow_1);
                        LinearLayout hotRow2 = (LinearLayout) theLayout.findViewById(R.id.search_hotwords_tablerow_2);
                        LinearLayout hotRow3 = (LinearLayout) theLayout.findViewById(R.id.search_hotwords_tablerow_3);
                        LinearLayout hotRow4 = (LinearLayout) theLayout.findViewById(R.id.search_hotwords_tablerow_4);
                        theLayout.hotWordsLays = new LinearLayout[4];
                        // The four rows are cleared first, so a second delivery of 800001 does not
                        // add the words twice.
                        hotRow1.removeAllViews();
                        hotRow2.removeAllViews();
                        hotRow3.removeAllViews();
                        hotRow4.removeAllViews();
                        theLayout.hotWordsLays[0] = hotRow1;
                        theLayout.hotWordsLays[1] = hotRow2;
                        theLayout.hotWordsLays[2] = hotRow3;
                        theLayout.hotWordsLays[3] = hotRow4;
                        //更新热点词
                        theLayout.updateHotWords(theLayout.hotWordsLays, theLayout.hotWords);
                    }
                    break;
                // Suggestions arrive in msg.obj. Null ends the handling early, and any other list
                // replaces the adapter contents along with the current keyword.
                case 800007: // 联想词获取成功
                    ArrayList<String> suggestresult = (ArrayList<String>) msg.obj;
                    if (suggestresult == null) {
                        LogHelper.w(TAG, "handleMessage, result is null.");
                        return;
                    }
                    theLayout.mSearchDropDownAdapter.setList(suggestresult);
                    theLayout.mSearchDropDownAdapter.setKeyword(theLayout.keyword);
                    theLayout.mSearchDropDownAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 点击热词搜索
     */
    private class SearchWordOnclickListener implements OnClickListener {
        /**
         * This field hides the layout's keyword field. The value is fixed when the listener is
         * built for one hot word, so each TextView searches its own word.
         */
        private String keyword = "";

        public SearchWordOnclickListener(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            doSearch(keyword);
        }
    }

    /**
     * 获取热词
     */
    private void getHotWords() {
        // With a network, flipper child 1 is shown while the request runs; without one, only a
        // toast appears and no request is made.
        if (NetworkUtil.isNetworkAvaliable(mActivity)) {
            hotViewFlipper.setDisplayedChild(1);
            initHotWords();
        } else {
            ToastUtils.toast(mActivity, R.string.detail_network_error);
        }
    }

    /**
     * 搜索查询
     * @param keyword 搜索关键字
     */
    private void doSearch(String keyword) {
        LogHelper.i(TAG, "doSearch,start searchHanziResult");
        // Empty keywords are only logged. Otherwise the keyword is saved to history before the
        // result activity starts, so it appears in the history list later.
        if (MyTextUtils.isEmpty(keyword)) {
            LogHelper.i(TAG, "doSearch,search keyword is null");
        } else {
            LogHelper.i(TAG, "doSearch,keyword = " + keyword);
            // 先保存
            mSearchDao.saveSearch(keyword);
            // 再查询
            Intent intent = new Intent(mActivity, SearchHanziResultActivity.class);
            intent.putExtra("keyword", keyword);
            CommonUtils.startActivity(mActivity, intent);
        }
    }

    /**
     * 初始化热点词
     */
    private void initHotWords() {
        // Runs the network request off the calling thread and reports back through mHandler. Only
        // success (800001) leads to an action in the handler shown here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetInfoFromApi server = new GetInfoFromApi(ApiDataBuidler.mtype);
                try {
                    // The field is assigned on this worker thread before the message is sent, so
                    // the handler reads the new list when it handles 800001.
                    hotWords = server.requestHotWords();
                    HandlerUtils.sendMsg(mHandler, 800001);
                } catch (JSONException e) {
                	HandlerUtils.sendMsg(mHandler, 800005);
                    Log.e(TAG, "initHotWords, ", e);
                } catch (WSError e) {
                	HandlerUtils.sendMsg(mHandler, 800004);
                    Log.e(TAG, "initHotWords, ", e);
                } catch (IOException e) {
                    Log.e(TAG, "initHotWords, ", e);
                }
            }
        }).start();
        
    }

    /**
     * 更新热点词，动态计算宽度
     * @param rows 热词行
     * @param result 热词
     */
    private void updateHotWords(LinearLayout[] rows, ArrayList<String> result) {
    	//获取屏幕宽度
    	DisplayMetrics dm = new DisplayMetrics();
    	mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// Four rows are used normally and three when screen density is below 1; in the three-row
    	// case rows[3] stays empty.
    	int hotwords_row = 4; //默认保留4行
    	if(mActivity.getResources().getDisplayMetrics().density < 1){
    		hotwords_row = 3; //低密度屏幕保留3行
    	}
    	// The full screen width in pixels is the budget for each row, and each word's estimate is
    	// added to currentSize.
    	int maxSize = dm.widthPixels;
    	int currentSize = 0;
    	int current_row = 0;
        // Words are placed in order, filling each row until the next word would reach maxSize,
        // then moving to the next row.
        for (int i = 0; i < result.size(); i++) {
        	final String keyword = result.get(i);
            final TextView textView = new TextView(mActivity);
            textView.setText(keyword);
            textView.setTextSize(18);
            textView.setSingleLine();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.leftMargin = 10;
            layoutParams.bottomMargin = 5;
            layoutParams.topMargin = 5;
            textView.setPadding(15, 2, 15, 0);
            textView.setLayoutParams(layoutParams);
            // 背景颜色循环使用
            textView.setBackgroundColor(colors[i % colors.length]);
            textView.setTextColor(getResources().getColor(R.color.search_keyword));
            //重新计算每一行的宽度
            Paint paint =new Paint(); 
			paint.setTextSize(textView.getTextSize());
			// The estimate is the text width at the view's text size plus 70px, a fixed allowance
			// for padding and margin.
			float width = 70.0F + paint.measureText(textView.getText().toString());
            currentSize = (int) (currentSize + width);
            // The check runs after the width is added, so once every row is used the loop stops at
            // the next word.
            if(current_row >= hotwords_row){
            	break;
            }
            // Example with maxSize 1080: words measuring 300 and 400 give a running total of 700,
            // so both go in row 0. A third word of 450 brings the total to 1150, so it starts row
            // 1 and currentSize becomes 450.
            if (currentSize < maxSize ) {
            	textView.setOnClickListener(new SearchWordOnclickListener(keyword));
                rows[current_row].addView(textView);
            }else{
            	// If the overflowing word has no row left, it is not added and currentSize is
            	// reset; the loop then breaks on the next word.
            	current_row = current_row + 1;
            	if(current_row < hotwords_row){
            		textView.setOnClickListener(new SearchWordOnclickListener(keyword));
                    rows[current_row].addView(textView);
                    currentSize = (int) width;
            	}else{
            		currentSize = 0;
            	}
            }
        }
    }
    
    
    /**
     * Fetches suggestions for the current keyword and posts them with code 800007; any exception
     * is only printed.
     */
    class SearchThread extends Thread {
        private volatile boolean cancelled = false;
        /**
         * The thread is interrupted and the flag is set. isCancelled is checked only by the text
         * watcher, so that a thread is not cancelled twice.
         */
        public void cancel() {
            this.interrupt();
            cancelled = true;
        }
        public boolean isCancelled() {
            return cancelled;
        }
        @Override
        public void run() {
            try {
                // keyword is read when run begins, not when the thread is created, so a later text
                // change may already have replaced it.
                ArrayList<String> list = ApiDataBuidler.getSuggestWords(keyword);
                HandlerUtils.sendMsg(mHandler, 800007, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
