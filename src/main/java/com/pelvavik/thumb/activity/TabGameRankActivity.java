/*
 * Shows a paged game ranking with pull-to-refresh, a search box, optional voice search and a
 * download action per item. Requests go out through TaskClient with mHandler as the reply target.
 * isFromInit tells the handler whether a reply replaces the list (first load or pull-down refresh)
 * or is appended (load-more). isRequest lets only one load-more request be pending at a time.
 * After each page, the footer spinner is added or removed by comparing the adapter count with
 * GlobalVar.DOWNLOADORDER_TOTALNUMBER. The adapter is given mHandler, and a third message code
 * starts a download for the item it carries.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.MyGameOrderAdapter;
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
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.parser.MyGameJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TabGameRankActivity extends CommonActivity implements AdapterView.OnItemClickListener,
	View.OnClickListener{

	private static final String TAG = "TabGameRankActivity";
	/**
	 * This request code links the speech-recognizer result back in onActivityResult.
	 */
	private static final int REQUESTCODE_VOICE_RECOGNITION = 1000;
	private PullToRefreshListView mListView;
	private MyGameOrderAdapter mAdapter;
	private View view;
	private View mNoDataLayout;
	private View mLoading;
	private View listBottomLoading;
	private EditText mSearchEditText;
	private TextView mSearch;
	private ImageView mImageViewSpeak;
	private boolean hasVoice;
	/**
	 * True when the pending request must replace the list and end the pull-to-refresh state; false
	 * for a load-more page that is appended.
	 */
	private boolean isFromInit;
	private MyGameOrderItem item;
	/**
	 * Gate for load-more requests. It starts false, so no load-more is sent before the first reply
	 * or error arrives. It is cleared while a load-more request is pending.
	 */
	private boolean isRequest;
	private int lastVisiablePositon;
	
	
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12288:
				// The gate reopens first, so even a null or empty result lets the next scroll try
				// again.
				isRequest = true;
				CommonAsyncTaskResult result2 = (CommonAsyncTaskResult) msg.obj;
				if (result2 != null && result2.jsonObject != null) {
						LogHelper.i(TAG, "handleMessage, order.success: " + result2.jsonObject.toString());
					ArrayList<MyGameOrderItem> list = MyGameJsonUtil.parseByJsonOrder(result2.jsonObject);					
					if (list != null && !list.isEmpty()) {
						// A first load or refresh replaces the data, reattaches the adapter and
						// ends the refresh header; a load-more page is appended and only needs a
						// redraw.
						if (isFromInit) {
							mAdapter.setDownloadOrderList(list);
							mListView.setAdapter(mAdapter);
							mListView.onRefreshComplete();
						} else {
							mAdapter.addDownloadOrderList(list);
							mAdapter.notifyDataSetChanged();
						}
						mLoading.setVisibility(View.GONE);
						// Example: with a total of 50 and 50 rows loaded, the footer is removed;
						// with 30 rows loaded it is shown, so scrolling can fetch more.
						if (mAdapter.getCount() == GlobalVar.DOWNLOADORDER_TOTALNUMBER) {
							hideFooterLoadingDialog();
						} else {
							showFooterLoadingDialog();
						}
					} else {
						LogHelper.w(TAG, "handleMessage, order.success: list is null.");
						// Even when the list is empty, a refresh is ended so the pull header
						// leaves its refreshing state.
						if (isFromInit)
							mListView.onRefreshComplete();
					}
				} else {
					LogHelper.w(TAG, "handleMessage, order.success: result is null.");
					if (isFromInit)
						mListView.onRefreshComplete();
				}
				break;
			case 12289:
				mLoading.setVisibility(View.GONE);
				isRequest = true;
				if (isFromInit)
					mListView.onRefreshComplete();
				// Rows that are already loaded stay on screen, and the footer spinner is removed.
				if (mAdapter.getCount() == 0)
					mNoDataLayout.setVisibility(View.VISIBLE);
				else {
					mNoDataLayout.setVisibility(View.GONE);
					hideFooterLoadingDialog();
				}
				break;
			case 12290:
				MobclickUtils.sendDlClickEvent(TabGameRankActivity.this);
				// The item is also kept in the item field. A null item ends the handling after
				// only the analytics event has been sent.
				item = (MyGameOrderItem)msg.obj;
				if(item == null) {
					LogHelper.w(TAG, "handleMessage, item is null.");
					return;
				}
				// The rank item is converted into a download record, and a new DwonQuoteEnter
				// starts the download job for it.
				DownloadJsonItem dji = DownloadConverter.convertMyGameRecomItem(item, 0);
				DwonQuoteEnter dqe = new DwonQuoteEnter(TabGameRankActivity.this);
				dqe.downloadTaskJob(dji);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_mygame_recom);
		setTitleBar(0, R.string.title_GameRank, 0);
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
	
	private void init() {
		mListView = (PullToRefreshListView) findViewById(R.id.game_listview_news);		
		// The footer is inflated once and reused, so addFooterView and removeFooterView below
		// always work on the same instance.
		listBottomLoading = LayoutInflater.from(this).
				inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);
		mNoDataLayout = findViewById(R.id.network_unavaliable);
		mLoading = findViewById(R.id.loading);
		mSearch = (TextView) findViewById(R.id.search_result);
		mSearchEditText = (EditText) findViewById(R.id.edittext_search);
		view = findViewById(R.id.search_bar_line);
		mImageViewSpeak = (ImageView) findViewById(R.id.search_voicesearch);
		// When no app handles speech recognition, the voice button and its divider are made
		// invisible rather than gone, so they still hold their space in the search bar.
		hasVoice = CommonUtils.isIntentAvailable(this,
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		if (!hasVoice) {
			mImageViewSpeak.setVisibility(View.INVISIBLE);
			view.setVisibility(View.INVISIBLE);
		}
		// The adapter receives mHandler so it can post messages to this activity's handler.
		mAdapter = new MyGameOrderAdapter(this, mHandler);		
		mListView.setOnItemClickListener(this);
		mSearchEditText.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mImageViewSpeak.setOnClickListener(this);
		mNoDataLayout.setOnClickListener(this);
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Without a network no reply will come, so the refresh is ended at once and the
				// retry view is shown.
				if (!NetworkUtil.isNetworkAvaliable(TabGameRankActivity.this)) {
					mNoDataLayout.setVisibility(View.VISIBLE);
					mListView.onRefreshComplete();
				} else {
					isFromInit = true;
					TaskClient.requestMyGameOrder(TabGameRankActivity.this, 
							mHandler, 1, 1);
				}
			}
		});
		mListView.setonLoadListener(new PullToRefreshListView.OnLoadListener() {			
			@Override
			public void onLoad() {
				// Load-more runs only while both the loaded row count and the stored next cursor
				// are below the total. Example: with a total of 50, 40 rows and a cursor of 40, a
				// request is sent with 40 as its last argument.
				if (mAdapter.getCount() < GlobalVar.DOWNLOADORDER_TOTALNUMBER
						&& GlobalVar.DOWNLOADORDER_NEXTCURSOR < GlobalVar.DOWNLOADORDER_TOTALNUMBER) {
					// Repeated onLoad calls are ignored while a page is pending; the handler
					// reopens the gate when the reply or error arrives.
					if (isRequest) {
						isRequest = false;
						isFromInit = false;
						TaskClient.requestMyGameOrder(TabGameRankActivity.this,
								mHandler, 1,
								GlobalVar.DOWNLOADORDER_NEXTCURSOR);
					}
				}
			}
		});
	}

	public void initialize() {
		if (!NetworkUtil.isNetworkAvaliable(this)) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
			// Only the first load shows the full-screen spinner and sends a request; once data
			// exists, a retry tap does nothing.
			if (mAdapter.getCount() == 0) {
				mLoading.setVisibility(View.VISIBLE);
				isFromInit = true;
				TaskClient.requestMyGameOrder(this, 
						mHandler, 1, 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mNoDataLayout)
			initialize();		
		else if (v == mSearchEditText) {
		} else if (v == mSearch) {
			String content = mSearchEditText.getText().toString();
			// Empty text shakes the search box instead of opening the results screen.
			if(!MyTextUtils.isEmpty(content)) {
				Intent intent = new Intent(this, SearchHanziResultActivity.class);
				intent.putExtra("keyword", content);
				CommonUtils.startActivity(this, intent);
				// The box is cleared after the results screen is launched, so it is empty when the
				// user comes back.
				mSearchEditText.setText("");
			} else 	{
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
				mSearchEditText.startAnimation(animation);
				LogHelper.w(TAG, "onClick, content is null.");
			}	
		} else if (v == mImageViewSpeak)
			startVoiceRecognitionActivity();
	}

	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		CommonUtils.startActivityForResult(this, intent, 
				REQUESTCODE_VOICE_RECOGNITION);
	}
	
	public void onSearchHanziResultActivity(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_VOICE_RECOGNITION && resultCode == RESULT_OK) {
			// The recognizer returns its candidates in ranked order, and only the first one is
			// used as the keyword.
			ArrayList<String> list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String content = list.get(0);
			LogHelper.i(TAG, "onSearchHanziResultActivity,content= " + content);
			if (!MyTextUtils.isEmpty(content)) {
				Intent intent = new Intent(this, SearchHanziResultActivity.class);
				intent.putExtra("keyword", content);
				CommonUtils.startActivity(this, intent);
				mSearchEditText.setText("");
			} else {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
				mSearchEditText.startAnimation(animation);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The voice result is handled before the superclass sees it.
		onSearchHanziResultActivity(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView,
			int position, long id) {
		MyGameOrderItem item = (MyGameOrderItem) mAdapter.getItem(position);
		Intent intent = new Intent(this, MyGameDetailActivity.class);
		intent.putExtra("aid", item.getAid());
		intent.putExtra("uhash", item.getUhash());
		CommonUtils.startActivity(this, intent);
	}
	
	private void hideFooterLoadingDialog() {
		// Checking the footer count first means removeFooterView runs only when a footer is
		// present.
		int footViewCount = mListView.getFooterViewsCount();
		if (footViewCount > 0) {
			mListView.removeFooterView(listBottomLoading);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showFooterLoadingDialog() {
		int footViewCount = mListView.getFooterViewsCount();
		// The footer is added only once at least 10 rows are shown, so a short list never gets a
		// spinner. The count check stops it from being added twice.
		if (mAdapter.getCount() >= 10 && footViewCount == 0) {
			mListView.addFooterView(listBottomLoading, null, false);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onClickTitleBarEvent(int titlebar_event) {
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here, just as in the other tab screens.
			doQuitHandling();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	


}
