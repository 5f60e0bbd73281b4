/*
 * Searches for a keyword that comes from the Intent, the text box or voice input, and shows the
 * results in a pull-to-refresh list that loads more pages. Each query runs on a SearchThread,
 * which posts the JSON reply or a failure to mHandler on the UI thread. isFromInit tells the
 * handler whether a reply replaces the list (new search or pull refresh) or is appended (load
 * more). searchCount, taken from the first page's total, decides when load-more stops and the
 * footer spinner goes away. isRequest allows only one load-more request at a time, and row
 * download buttons post back through the same handler.
 */
package com.pelvavik.thumb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.SearchResultCategroyAdapter;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.dao.SearchDao;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.network.ApiDataBuidler;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.SearchJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchHanziResultActivity extends CommonActivity {
	private static final String TAG = "SearchHanziResultActivity";
	/**
	 * Request code for the speech recognizer; onSearchHanziResultActivity acts only on results
	 * carrying it.
	 */
	private static final int REQUESTCODE_VOICE_RECOGNITION = 1000;

	/**
	 * Total hits reported by the latest first-page reply; compared with adapter.getCount() to
	 * decide on further pages and the footer.
	 */
	private int searchCount = 0;
	private String keyword;
	private View view;
	private TextView button;
	private EditText editText;
	private View mLoading;
	private View mNoDateLayout;
	private View mNoNetLayout;
	private boolean hasVoice;// 判断是否有语音搜索,true为有，false为没有
	private ImageView mImageViewSpeak;
	private View listBottomLoading;
	private SearchResultCategroyAdapter adapter;
	private PullToRefreshListView mListView;
	/**
	 * Set true by initialize and refresh, false by load-more. Since this is one flag, the handler
	 * classifies a reply by whichever kind of request was started last.
	 */
	private boolean isFromInit;
	/** False while a load-more request is out, so the list's end asks for each page once. */
	private boolean isRequest = true;
	private SearchDao mSearchDao;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the no-network layout retries the whole search from offset 0.
			case R.id.network_unavaliable:
				initialize();
				break;

			case R.id.search_voicesearch:
				startVoiceRecognitionActivity();
				break;
			case R.id.search_result:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				String content = editText.getText().toString();
				// An empty box shakes instead of searching and leaves the current keyword
				// unchanged.
				if (MyTextUtils.isEmpty(content)) {
					Animation shake = AnimationUtils
							.loadAnimation(SearchHanziResultActivity.this,
									R.anim.shake);
					editText.startAnimation(shake);
				} else {
					keyword = content;
					// The keyword goes to search history through SearchDao before the request
					// starts.
					mSearchDao.saveSearch(keyword);
					initialize();
				}
				break;
			}
		}
	};

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 搜索结果返回
			case 800002:
				// Cleared on both success and failure, so load-more can fire again after any
				// reply.
				isRequest = true;
				JSONObject jsonObject = (JSONObject) msg.obj;
				// A null reply shows the empty view and leaves the list untouched.
				if (jsonObject == null) {
					LogHelper.w(TAG, "handleMessage, search.result.success: "
							+ jsonObject);
					mNoDateLayout.setVisibility(View.VISIBLE);
					break;
				}
				LogHelper.i(TAG, "handleMessage,search jsonObject = "
						+ jsonObject.toString());
				ArrayList<MyGameOrderItem> showItems = SearchJsonUtil.parseByJsonSearch(jsonObject);
				LogHelper.i(TAG, "handleMessage, showItems.size====="
						+ showItems.size());
				// On a first page the adapter's data is replaced and the adapter re-attached, and
				// a total of 0 also reports a failed search event. A load-more page is appended
				// instead.
				if (isFromInit) {
					searchCount = SearchJsonUtil
							.getResultCountByJsonSearch(jsonObject);
					LogHelper.i(TAG, "handleMessage, count------------"
							+ searchCount);
					if (searchCount == 0) {
						mNoDateLayout.setVisibility(View.VISIBLE);
						// 统计搜索汉字失败的事件
						MobclickUtils.sendSearchHanziFailEvent(
								SearchHanziResultActivity.this, keyword);
					} else {
						LogHelper.i(TAG, "handleMessage, 刷新后");
						adapter.setDownloadOrderList(showItems);
						mListView.setAdapter(adapter);
						mListView.onRefreshComplete();
						mListView.setVisibility(View.VISIBLE);
						mNoDateLayout.setVisibility(View.GONE);
						mNoNetLayout.setVisibility(View.GONE);
					}
				} else {
					LogHelper.i(TAG, "handleMessage, 加载更多");
					adapter.addDownloadOrderList(showItems);
					adapter.notifyDataSetChanged();
					mListView.setVisibility(View.VISIBLE);
					mNoDateLayout.setVisibility(View.GONE);
					mNoNetLayout.setVisibility(View.GONE);
				}
				mLoading.setVisibility(View.GONE);
				// Example: with a total of 25 and 10 rows after page one the footer is shown; once
				// appended pages bring the rows to 25 it is removed.
				if (adapter.getCount() == searchCount) {
					hideFooterLoadingDialog();
				} else {
					showFooterLoadingDialog();
				}
				break;
			// 搜索请求失败
			case 800003:
				isRequest = true;
				mNoNetLayout.setVisibility(View.VISIBLE);
				ToastUtils.toast(SearchHanziResultActivity.this,
						R.string.common_net_connect_failed);
				mLoading.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				break;
			// 行内下载按钮
			case 800009:
				MobclickUtils.sendDlClickEvent(SearchHanziResultActivity.this);
				// The adapter posts this when a row's download button is tapped, with the row's
				// MyGameOrderItem in msg.obj.
				new DwonQuoteEnter(SearchHanziResultActivity.this).downloadTaskJob(
						DownloadConverter.convertMyGameRecomItem((MyGameOrderItem) msg.obj, 0));
				break;
			}
		}
	};

	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// Enter runs the same path as tapping the search button; returning false lets the
				// EditText still handle the key.
				mOnClickListener.onClick(button);
			}
			return false;
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			MyGameOrderItem item = (MyGameOrderItem)parent.getAdapter().getItem(position);
			Intent intent = new Intent(SearchHanziResultActivity.this,MyGameDetailActivity.class);
			// The detail screen gets the item's aid and uhash.
			intent.putExtra("aid", item.getAid());
			intent.putExtra("uhash", item.getUhash());
			
			CommonUtils.startActivity(SearchHanziResultActivity.this, intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_search_result);
		setTitleBar(3, R.string.tab_search, 0);
		
		keyword = getIntent().getStringExtra("keyword");
		mSearchDao = new SearchDao(SearchHanziResultActivity.this);
		init();
		// init has to run first, because initialize uses the views and adapter it sets up.
		initialize();
	}

	private void init() {
		mLoading = findViewById(R.id.loading);
		mNoNetLayout = findViewById(R.id.network_unavaliable);
		mNoDateLayout = findViewById(R.id.network_nodata);
		// The footer spinner is inflated once here and reused by the show/hide footer methods.
		listBottomLoading = LayoutInflater.from(this).inflate(
				R.layout.sina_weibo_loading_friends_progress_dialog, null);
		mListView = (PullToRefreshListView) findViewById(R.id.search_result_pageview_linearlayout);
		editText = (EditText) findViewById(R.id.search_result_textinput);
		button = (TextView) findViewById(R.id.search_result);
		view = findViewById(R.id.search_bar_line);
		mImageViewSpeak = (ImageView) findViewById(R.id.search_voicesearch);

		// The adapter holds mHandler so row buttons can post download messages.
		adapter = new SearchResultCategroyAdapter(this, mHandler);

		hasVoice = CommonUtils.isIntentAvailable(this,
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		// If no activity handles the speech intent, the mic and its divider are hidden.
		if (hasVoice == false) {
			mImageViewSpeak.setVisibility(View.INVISIBLE);
			view.setVisibility(View.INVISIBLE);
		}
		mImageViewSpeak.setOnClickListener(mOnClickListener);

		editText.setOnKeyListener(mOnKeyListener);

		button.setOnClickListener(mOnClickListener);
		
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});

		mListView.setonLoadListener(new PullToRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				LogHelper.i(TAG, "onLoad, adapter.getCount()---"
						+ adapter.getCount());
				LogHelper.i(TAG, "onLoad, searchCount---" + searchCount);
				// Fetches the next page only while rows are fewer than the total and no request is
				// pending. The offset is the current row count, so with 10 rows shown the next
				// request uses offset 10.
				if (adapter.getCount() < searchCount && isRequest) {
					isRequest = false;
					isFromInit = false;
					new SearchThread(keyword, adapter.getCount()).start();
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				LogHelper.i(TAG, "onTextChanged, -------------------------");
				if (adapter != null || adapter.getCount() != 0) {
					LogHelper.i(TAG, "onTextChanged, --------------------------");
					// Hides the list while the query text changes so old results don't sit under
					// an edited query; the next successful reply shows it again.
					mListView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				 
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * initialize starts a fresh search from offset 0 with the loading overlay. Setting the text
	 * here fires the watcher, which hides the list until results arrive.
	 */
	private void initialize() {
		isFromInit = true;
		if (NetworkUtil.isNetworkAvaliable(SearchHanziResultActivity.this) == false) {
			mNoNetLayout.setVisibility(View.VISIBLE);
		} else if (keyword != null) {
			mLoading.setVisibility(View.VISIBLE);
			editText.setText(keyword);
			editText.setSelection(keyword.length());
			new SearchThread(keyword, 0).start();
		}
	}

	/**
	 * 下拉刷新
	 */
	private void refresh() {
		LogHelper.i(TAG, "refresh, -------------------");
		// Like initialize, but with no overlay or text reset. With no network it ends the pull
		// animation at once so the list isn't left refreshing.
		isFromInit = true;
		if (NetworkUtil.isNetworkAvaliable(SearchHanziResultActivity.this) == false) {
			mNoNetLayout.setVisibility(View.VISIBLE);
			mListView.onRefreshComplete();
		} else if (keyword != null) {
			new SearchThread(keyword, 0).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Fire an intent to start the voice recognition activity.
	 */
	private void startVoiceRecognitionActivity() {
		// Free-form model so any spoken phrase can be used as the search query.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		CommonUtils.startActivityForResult(this, intent,
				REQUESTCODE_VOICE_RECOGNITION);
	}

	/**
	 * Handle the results from the voice recognition activity.
	 */
	public void onSearchHanziResultActivity(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUESTCODE_VOICE_RECOGNITION
				&& resultCode == RESULT_OK) {
			List<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			// Only the recognizer's first candidate is used as the keyword.
			String content = matches.get(0);
			LogHelper.i(TAG, "onSearchHanziResultActivity,content= " + content);
			if (MyTextUtils.isEmpty(content)) {
				Animation shake = AnimationUtils.loadAnimation(
						SearchHanziResultActivity.this, R.anim.shake);
				editText.startAnimation(shake);
			} else {
				keyword = content;
				mSearchDao.saveSearch(keyword);
				editText.setText(matches.get(0));
				initialize();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		onSearchHanziResultActivity(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void hideFooterLoadingDialog() {
		int footViewCount = mListView.getFooterViewsCount();
		// The footer is removed only when the list has one, so repeated final pages don't remove
		// it twice.
		if (footViewCount > 0) {
			// 隐藏loading
			mListView.removeFooterView(listBottomLoading);
			adapter.notifyDataSetChanged();
		}
	}

	private void showFooterLoadingDialog() {
		int footViewCount = mListView.getFooterViewsCount();
		// The footer is added only once the list holds at least 10 rows and has no footer yet, so
		// small result sets never show a spinner.
		if (adapter.getCount() >= 10 && footViewCount == 0) {
			mListView.addFooterView(listBottomLoading, null, false);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onClickTitleBarEvent(int type) {
		switch (type) {
			case 0:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Captures the keyword and offset when it is created, so later edits to the activity's keyword
	 * don't change a request already running; the network call stays off the UI thread.
	 */
	class SearchThread extends Thread {
		private String keyword;
		private int offset;

		public SearchThread(String keyword, int offset) {
			this.keyword = keyword;
			this.offset = offset;
		}

		@Override
		public void run() {
			try {
				// 在子线程实现统计搜索汉字请求事件
				MobclickUtils
						.sendSearchHanziAttemptEvent(SearchHanziResultActivity.this);
				// 搜索汉字
				JSONObject jsonObject = ApiDataBuidler.getSearchResult(keyword,
						null, offset);
				// A null reply is still posted as a result, and the handler shows the empty view
				// for it. Only IOException becomes the failure message.
				HandlerUtils.sendMsg(mHandler, 800002,
						jsonObject);
			} catch (IOException e) {
				HandlerUtils.sendMsg(mHandler, 800003);
				// 在子线程实现统计搜索汉字失败事件
				MobclickUtils.sendSearchHanziFailEvent(
						SearchHanziResultActivity.this, keyword);
				Log.e(TAG, "searchThread, ", e);
			}
		}
	}
}
