/*
 * Shows the comment list for one item identified by aid and lets the user post a new comment.
 * Loading and posting go through TaskClient, whose replies arrive at mHandler and switch between
 * the list, the no-data view and the no-network view. The outer handler passed to the constructor
 * receives empty messages 8, 9 and 16 at fixed points of these flows. setAid and the two-argument
 * constructor must both be used before pageSelected or a click, because both paths use aid and the
 * outer handler.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.MyGameDetailCommentAdapter;
import com.pelvavik.thumb.beans.ErrorMsg;
import com.pelvavik.thumb.beans.mygame.MyGameDetailCommentItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.ErrorMsgJsonUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.MyGameDetailJsonUtil;

import java.util.ArrayList;

public class GameCommentLayout extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "GameCommentLayout";

	/**
	 * Only the two-argument constructor sets this handler, and nothing checks it for null before
	 * sending.
	 */
	private Handler handler;

	private Activity mActivity;
	private LinearLayout view_nodata;
	private ListView list;
	private MyGameDetailCommentAdapter adapter;
	private Button submit;
	private EditText myComment;
	private String aid;
	private CookieDao mCookieDao;
	private UserDao mUserDao;
	/**
	 * Stays null until the first comment reply is parsed; pageSelected uses that to load only
	 * once.
	 */
	private ArrayList<MyGameDetailCommentItem> commentLists;

	private View mContent;
	private View mNoNetLayout;

	public GameCommentLayout(Activity activity) {
		super(activity);
		this.mActivity = activity;
		this.mCookieDao = new CookieDao(activity);
		this.mUserDao = new UserDao(activity);
		init();
	}

	public GameCommentLayout(Activity activity, Handler handler) {
		this(activity);
		this.handler = handler;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	private void init() {
		View loclAudioView = LayoutInflater.from(mActivity).inflate(
				R.layout.game_comment_layout, null);
		addView(loclAudioView);

		myComment = (EditText) findViewById(R.id.my_comment);
		submit = (Button) findViewById(R.id.submit_comment);
		list = (ListView) findViewById(R.id.list_comment);
		view_nodata = (LinearLayout) findViewById(R.id.view_no_data);
		mNoNetLayout = findViewById(R.id.network_unavaliable);
		mContent = findViewById(R.id.ll_comments);

		adapter = new MyGameDetailCommentAdapter(mActivity);
		list.setAdapter(adapter);

		submit.setOnClickListener(this);
		list.setOnItemClickListener(this);
		mNoNetLayout.setOnClickListener(this);
	}

	public void pageSelected() {
		if (commentLists == null) {
			updateView();
		}
	}

	// 第一次加载所有数据
	private void updateView() {
		// Without a network, only the no-network view is shown, and tapping it calls updateView
		// again.
		if (NetworkUtil.isNetworkAvaliable(mActivity)) {
			mNoNetLayout.setVisibility(View.GONE);
			handler.sendEmptyMessage(8);
			TaskClient.requestMyGameDetailComment(mActivity, mHandler, aid, 1);
		} else {
			mNoNetLayout.setVisibility(View.VISIBLE);
		}
	}

	// 发布评论后刷新
	private void RefreshView() {
		// Requests page 1 again after a successful post and does not send the outer message 8 that
		// updateView sends.
		if (NetworkUtil.isNetworkAvaliable(mActivity)) {
			TaskClient.requestMyGameDetailComment(mActivity, mHandler, aid, 1);
		} else {
			mNoNetLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == submit) {
			// Empty or whitespace-only text shows a toast and returns before message 16 is sent or
			// anything is uploaded.
			UserItem user = mUserDao
					.queryUserByTokenFrom("login");
			String content = myComment.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.toast(mActivity, R.string.mygame_detail_commet_empty);
				return;
			} else {
				handler.sendEmptyMessage(16);
			}
			// The last argument tells the upload whether a user stored under the "login" token was
			// found.
			if (user == null) {
				TaskClient.uploadDetailComment(mActivity, mHandler, aid,
						content, false);
			} else {
				TaskClient.uploadDetailComment(mActivity, mHandler, aid,
						content, true);
			}
		} else if (v == mNoNetLayout) {
			updateView();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Parses the whole reply into commentLists, which replaces any earlier list, then
				// tells the outer handler with message 9.
				mContent.setVisibility(View.VISIBLE);
				CommonAsyncTaskResult result1 = (CommonAsyncTaskResult) msg.obj;
				LogHelper.i(TAG, "enclosing_method, comment评论="
						+ result1.jsonObject.toString());
				commentLists = MyGameDetailJsonUtil
						.parseByJsonMyGameDetailComment(result1.jsonObject);
				handler.sendEmptyMessage(9);
				mContent.setVisibility(View.VISIBLE);
				// An empty list shows the no-data view and hides the list; otherwise the adapter
				// gets the new list.
				if (commentLists.size() == 0) {
					view_nodata.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				} else {
					list.setVisibility(View.VISIBLE);
					adapter.setCommentsList(commentLists);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				handler.sendEmptyMessage(9);
				view_nodata.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				break;
			case 21248:
				// A status of 1 reloads the list and clears the input; any other status shows the
				// server's message as a toast.
				CommonAsyncTaskResult upload = (CommonAsyncTaskResult) msg.obj;
				ErrorMsg errorMsg = ErrorMsgJsonUtil
						.parseByJsonErrorMsg(upload.jsonObject);
				if (errorMsg.status == 1) {
					RefreshView();
					myComment.setText("");
					view_nodata.setVisibility(View.GONE);
				} else {
					ToastUtils.toast(mActivity, errorMsg.message);
					handler.sendEmptyMessage(9);
				}
				break;
			case 21249:
				// The typed text is cleared here as well, before the toast.
				myComment.setText("");
				handler.sendEmptyMessage(9);
				ToastUtils.toast(mActivity, R.string.uploadIsNo);
				break;

			default:
				// Any other reply code is treated like case 2 and shows the no-data view.
				handler.sendEmptyMessage(9);
				view_nodata.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void hideSoftInput() {
		// Uses the comment field's window token, so the keyboard is hidden for the window that
		// holds this layout.
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(myComment.getWindowToken(), 0);
	}

}
