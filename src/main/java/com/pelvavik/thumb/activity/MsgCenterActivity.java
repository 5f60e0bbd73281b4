/*
 * Lists inbox messages page by page through TaskClient.requestUserNews, whose replies come to
 * mHandler, where 28768 fills the list and 28769 shows the server's msg. When the user scrolls to
 * the end, the next page is asked for by GlobalVar.USER_NEXTCURSOR while fewer rows are listed
 * than GlobalVar.USER_TOTALNEWS, and a loading footer shows in between. Marking rows read and
 * counting the unread ones both go through the adapter's items.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.MsgCenterAdpter;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.user.MsgCenterItem;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.Constant;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;

/**
 * 消息中心: the user's received messages, page by page. A row opens its detail, and the row shows
 * as read when the detail hands back its "pos". On leave the user centre gets "msgcount", the
 * number of rows still unread.
 */
public class MsgCenterActivity extends CommonActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private static final String TAG = "MsgCenterActivity";

	private ListView mListView;
	private MsgCenterAdpter mAdapter;
	private View listBottomLoading;
	private View mLoading;
	/**
	 * Adapter index of the last row on screen, updated on every scroll; it can point at the
	 * footer.
	 */
	private int lastVisiablePositon;
	/** Set when a page reply came, so only one page request is out at a time. */
	private boolean isRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_msgcenter);
		setTitleBar(3, R.string.title_MsgCenterActivity, 0);
		listBottomLoading = LayoutInflater.from(this).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);
		mLoading = findViewById(R.id.loading);
		mListView = (ListView) findViewById(R.id.usernews_listview);
		mAdapter = new MsgCenterAdpter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mLoading.setVisibility(View.VISIBLE);
		// The first page is requested with cursor 1; later pages use GlobalVar.USER_NEXTCURSOR.
		TaskClient.requestUserNews(this, mHandler, Constant.USERNEWS_TYPE.INBOX, 1);
	}

	@Override
	protected void onClickTitleBarEvent(int type) {
		if (type == LEFT_BUTTON) {
			// The unread count is put in the result before finishing, as on the back key.
			setResult();
			finish();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisiablePositon = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is asked for once the last row is on screen and fewer rows are shown than
		// the server's total.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isRequest
				&& lastVisiablePositon >= mAdapter.getCount() - 1
				&& mAdapter.getCount() < GlobalVar.USER_TOTALNEWS) {
			// Clearing isRequest first blocks further requests until this page's reply arrives,
			// even across other idle scrolls; for example, with 20 rows listed, 35 on the server
			// and row 19 or the footer on screen, the next page is asked for.
			isRequest = false;
			TaskClient.requestUserNews(this, mHandler, Constant.USERNEWS_TYPE.INBOX, GlobalVar.USER_NEXTCURSOR);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsgCenterItem item = (MsgCenterItem) mAdapter.getItem(position);
		Intent intent = new Intent(this, MsgCenterDetailActivity.class);
		intent.putExtra("id", item.getId());
		// The position goes along so the detail can hand it back and the same row is marked read.
		intent.putExtra("pos", position);
		CommonUtils.startActivityForResult(this, intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			((MsgCenterItem) mAdapter.getItem(data.getIntExtra("pos", 0))).setRead(1);
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
			switch (msg.what) {
			case 28768:
				mLoading.setVisibility(View.GONE);
				// Any reply, good or bad, re-enables paging, so a page that failed can be asked
				// for again on the next idle scroll.
				isRequest = true;
				// A null ret or bad JSON is only logged, and the list keeps the rows it had.
				try {
					mAdapter.setList(UserJsonUtil.parseByJsonNews(ret.jsonObject));
				} catch (Exception e) {
					Log.e(TAG, "handleMessage, ", e);
				}
				// The footer shows while the server holds more rows than are listed.
				if (mAdapter.getCount() < GlobalVar.USER_TOTALNEWS) {
					// The count check keeps the footer from being added twice.
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(listBottomLoading, null, false);
					}
				} else {
					mListView.removeFooterView(listBottomLoading);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 28769:
				mLoading.setVisibility(View.GONE);
				isRequest = true;
				mListView.removeFooterView(listBottomLoading);
				// A reply without JSON hides the loading views without a toast.
				if (ret != null && ret.jsonObject != null) {
					ToastUtils.toast(MsgCenterActivity.this, JSONUtils.getJsonString(ret.jsonObject, "msg"));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Puts "msgcount", the rows still unread, in the result for the user centre.
	 */
	private void setResult() {
		int count = 0;
		for (MsgCenterItem item : mAdapter.getList()) {
			// Read 0 means unread; other values, such as the 1 set on return from a detail, count
			// as read.
			if (item.getRead() == 0) {
				count++;
			}
		}
		LogHelper.i(TAG, "setResult, msgcount: " + count);
		setResult(RESULT_OK, new Intent().putExtra("msgcount", count));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before the default handling, which finishes the activity on back.
			setResult();
		}
		return super.onKeyDown(keyCode, event);
	}
}
