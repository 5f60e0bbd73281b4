/*
 * Shows the signed-in user's friend list from one of two microblog SDKs, picked by the "channel"
 * intent extra ("sina" or "qq"), and returns the tapped friend to the caller through setResult.
 * Every fetch, whether first page, pull-to-refresh or load-more, runs asynchronously and reports
 * back to mHandler with a message code. The handler appends each page to mFriendsList, then either
 * replaces or extends the adapter depending on isFromInit, and shows or hides a footer progress
 * view. Paging depends on cursor, total and has-next values in GlobalVar, which this class only
 * reads. isRequest keeps load-more requests from overlapping: onLoad clears it and the handler
 * sets it again.
 */
package com.pelvavik.thumb.activity;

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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.WeiboFriendsAdapter;
import com.pelvavik.thumb.beans.SinaOAuthV2;
import com.pelvavik.thumb.beans.WeiboFriendsItem;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.TencAccessTokenKeeper;
import com.pelvavik.thumb.utils.parser.SinaJsonUtils;
import com.pelvavik.thumb.utils.parser.TencJsonUtil;
import com.pelvavik.thumb.view.PullToRefreshListView;
import com.pelvavik.thumb.view.PullToRefreshListView.OnLoadListener;
import com.pelvavik.thumb.view.PullToRefreshListView.OnRefreshListener;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class WeiboFriendsActivity extends CommonActivity implements OnClickListener{
	private static final String TAG = "WeiboFriendsActivity";
	/**
	 * The only request code SinaRequestListener acts on; any other code falls to its default
	 * branch and is ignored.
	 */
	private static final int REQUEST_FRIENDS = 1;
	private PullToRefreshListView mListView;
	private View mLoading;
	private View mNoDataLayout;
	private View listBottomLoading;
	private String userId;
	private WeiboFriendsAdapter mAdapter;
	/**
	 * Starts true so the first load-more can fire.
	 */
	private boolean isRequest = true;
	/**
	 * Parsed from the stored token's uid in initFriendLists; Long.valueOf throws
	 * NumberFormatException if that uid is not numeric.
	 */
	private long mWeibouid;
	
	private String channel; //表示是新浪还是腾讯
	private FriendshipsAPI friendshipsAPI;
	private FriendsAPI tencFriendsAPI;
	private OAuthV2 oAuth;
	private String tencOpenid,tencToken;
	/**
	 * True for a first page or refresh, which replaces the adapter's list; false for load-more,
	 * which appends to it. It is set before a request and read on the UI thread when the result
	 * arrives.
	 */
	private  boolean isFromInit;
	//用来保存每次返回的好友
	private ArrayList<WeiboFriendsItem> tempFriendsItems = new ArrayList<WeiboFriendsItem>();
	//用来保存所有的数据
	private ArrayList<WeiboFriendsItem> mFriendsList = new ArrayList<WeiboFriendsItem>();
	private ArrayList<WeiboFriendsItem> mSearchRrsultFriendsList = new ArrayList<WeiboFriendsItem>();
	private boolean isVoice;
	private EditText mEditText;
	private TextView mresuleTextView;
	private ImageView mImageViewClear, mImageViewSpeak;
	private View mSearchBarLine;
	private String keyword;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_weibo_friends);
		// If the extra is missing or matches neither channel, the default title is used and
		// neither fetch branch runs.
		channel = getIntent().getStringExtra("channel");
		int titleId = R.string.title_WeiboFriendsActivity;
		if("sina".equals(channel)){
			titleId = R.string.title_WeiboFriendsActivity_sina;
		}else if("qq".equals(channel)){
			titleId = R.string.title_WeiboFriendsActivity_tenc;
		}
		setTitleBar(3, titleId, 0);
		initView();
		
		// Inflated once with no parent so that the same instance can be added and removed as the
		// list footer; removeFooterView matches it by instance.
		listBottomLoading = LayoutInflater.from(this).inflate(R.layout.sina_weibo_loading_friends_progress_dialog, null);
		// The loading view stays up until the handler gets a success, failure or end-of-receive
		// message.
		mLoading.setVisibility(View.VISIBLE);
		if("sina".equals(channel)){
			initFriendLists();
		}else if("qq".equals(channel)){
			initTencFriendLists();
		}
	}
	private void initView() {
		
		mEditText = (EditText) findViewById(R.id.weibo_search_result_textinput);
		mImageViewClear = (ImageView) findViewById(R.id.weibo_search_clear_content);
		mImageViewSpeak = (ImageView) findViewById(R.id.search_voicesearch);
		mresuleTextView = (TextView) findViewById(R.id.weibo_search_result);
		
		mLoading = findViewById(R.id.loading);
		mNoDataLayout = findViewById(R.id.network_unavaliable);
		mListView = (PullToRefreshListView) findViewById(R.id.weibo_list);
		// The adapter is only attached to the list when the first page arrives in the handler, not
		// here.
		mAdapter =new WeiboFriendsAdapter(this, mHandler);

		mEditText.setOnKeyListener(mOnKeyListener);
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setOnFocusChangeListener(mOnFocusChangeListener);
		mImageViewClear.setOnClickListener(this);
		mresuleTextView.setOnClickListener(this);
		mListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogHelper.i(TAG,"onRefresh, " +"--------------------------");
				// When offline, nothing would later call onRefreshComplete, so the refresh
				// animation is ended here straight away.
				if(!NetworkUtil.isNetworkAvaliable(WeiboFriendsActivity.this)){
					mNoDataLayout.setVisibility(View.VISIBLE);
					mListView.onRefreshComplete();

				}else{
					mNoDataLayout.setVisibility(View.GONE);
					if("sina".equals(channel)){
						initFriendLists();
					}else if("qq".equals(channel)){
						initTencFriendLists();
					}
				}
			}
		});
		mListView.setonLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				LogHelper.i(TAG,"onLoad, ");
				if("sina".equals(channel)){
					// For example, with a total of 25, a cursor of 10 and 10 rows shown, this
					// requests the page at cursor 10. Once the adapter holds 25 rows, no more
					// requests go out.
					if(GlobalVar.SINA_NEXTCURSOR <  GlobalVar.SINA_TOTALNUMBER && mAdapter.getCount()<GlobalVar.SINA_TOTALNUMBER && isRequest){
						isRequest = false;
						isFromInit = false;
						LogHelper.i(TAG,"onLoad, 新浪");
						friendshipsAPI.friends(mWeibouid,10,GlobalVar.SINA_NEXTCURSOR,
								true,new  SinaRequestListener(REQUEST_FRIENDS));
					}
				}else if("qq".equals(channel)){
					// The handler treats 1 as the last page, so 0 here means more pages remain;
					// the next request starts at TENC_NEXTCURSOR.
					if(GlobalVar.TENC_HASNEXT == 0 && isRequest){
						isRequest = false;
						isFromInit = false;
						LogHelper.i(TAG,"onLoad, 腾讯");

						getTencFriendsList(GlobalVar.TENC_NEXTCURSOR +"");
					}
				}
			}
		});
        mListView.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	WeiboFriendsItem item =(WeiboFriendsItem) mAdapter.getItem(arg2);
            	Intent intent = new Intent();
            	// The caller always receives the "name" extra, but it carries uname for sina and
            	// uid for qq.
            	if("sina".equals(channel)){
            		intent.putExtra("name", item.uname);
            	}else if("qq".equals(channel)){
            		intent.putExtra("name", item.uid);
            	}
            	LogHelper.i(TAG,"onItemClick, " +  "item = " + item.toString());
            	setResult(RESULT_OK ,intent);
            	finish();
            }
        });
	}

	private void initFriendLists(){
		
		SinaOAuthV2 token = AccessTokenKeeper.readAccessToken(this);
		LogHelper.i(TAG,"initFirendLists, " + "expires_in: " + token.getExpiresTime() + " ,weibouid: " + token.getUid());
		//用来设置调用哪个用户的微薄事件
		mWeibouid = Long.valueOf(token.getUid());
		friendshipsAPI = new FriendshipsAPI(token);
		isFromInit = true;
		// Requests the first page: 10 items starting at cursor 0.
		friendshipsAPI.friends(mWeibouid, 10, 0, true, new SinaRequestListener(REQUEST_FRIENDS));
	
		
	}
	private void initTencFriendLists() {
		LogHelper.i(TAG,"initTencFriendLists, " +"------------------------");
		// Kept in a field because the worker thread in getTencFriendsList reads it.
		oAuth = TencAccessTokenKeeper.readAccessToken(this);
		LogHelper.i(TAG,"initTencFriendLists," + "openid = " + oAuth.getOpenid());
		isFromInit = true;
		getTencFriendsList("0");

	}
	private void getTencFriendsList(final String next){
		LogHelper.i(TAG,"getTencFriendsList, " +"------------------------");

		// The network call runs off the UI thread, and the result goes back through mHandler. A
		// nonzero errcode, or any exception, sends the failure message, which resets isRequest
		// and hides the loading views.
		new Thread(){
			public void run() {
				try {
					tencFriendsAPI = new FriendsAPI("2.a");
					
					//返回用户的听众列表
					String jsonFriendLiString = tencFriendsAPI.fanslistS(oAuth, "json", "10", next, "0");
					LogHelper.i(TAG,"getTencFriendsList, " +"jsonfriend list = " + jsonFriendLiString);
					JSONObject object = new JSONObject(jsonFriendLiString);
					// A response without an errcode key counts as success.
					int result = 0;
					if(object.has("errcode")){
						result = object.getInt("errcode");
					}
					if(result != 0){
						tencFriendsAPI.shutdownConnection();
						HandlerUtils.sendMsg(mHandler, 20738, "error");
						return;
					}
					ArrayList<WeiboFriendsItem> friendsItems = TencJsonUtil.getFriendLists(jsonFriendLiString);
					
					// The list goes to the handler so that all view and adapter changes happen on
					// the UI thread.
					HandlerUtils.sendMsg(mHandler, 20480, friendsItems);
				} catch (Exception e) {
					Log.e(TAG, "initTencFriendLists,get friends list false", e);
					HandlerUtils.sendMsg(mHandler, 20738, "exception");
				}
				// Runs after a successful send and after the catch block.
				tencFriendsAPI.shutdownConnection();
			};
		}.start();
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


	/**
	 * 点击titlebar触发的动作。
	 * @param tag 左侧为0。
	 */
	@Override
	protected void onClickTitleBarEvent(int tag) {
		// Tag 0 is the left title-bar button. Finishing without setResult leaves the caller with
		// the default RESULT_CANCELED.
		switch (tag) {
		case 0: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and is
	 * the only place list and adapter contents change.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20480: // 获取好友列表成功
				isRequest =true;
				if("sina".equals(channel)){
					ArrayList<WeiboFriendsItem> arrayList =(ArrayList<WeiboFriendsItem>) msg.obj;
					tempFriendsItems = arrayList;
					mFriendsList.addAll(tempFriendsItems);//保存所有的好友列表
					 if(isFromInit){
						 mAdapter.setFirendList(tempFriendsItems);
						 mListView.setAdapter(mAdapter);
						 mListView.onRefreshComplete();
					 }else{
						 mAdapter.addFirendList(tempFriendsItems);
						 mAdapter.notifyDataSetChanged();
					 }
					 LogHelper.i(TAG,"handleMessage, " +  "GlobalVar.SINA_TOTALNUMBER = " +GlobalVar.SINA_TOTALNUMBER);
					 // With a total of 25, a count of 25 removes the footer while a count of 20
					 // keeps it, marking that more rows can load.
					 if(mAdapter.getCount() ==GlobalVar.SINA_TOTALNUMBER){
						 hideFooterLoadingDialog();
					 }else {
						 showFooterLoadingDialog();
					}
					
				}else if("qq".equals(channel)){
					ArrayList<WeiboFriendsItem> arrayList =(ArrayList<WeiboFriendsItem>) msg.obj;
					tempFriendsItems = arrayList;
					mFriendsList.addAll(tempFriendsItems);//保存所有的好友列表
					if(isFromInit){
						mAdapter.setFirendList(tempFriendsItems);
						mListView.setAdapter(mAdapter);
						mListView.onRefreshComplete();
					}else{
						mAdapter.addFirendList(tempFriendsItems);
						mAdapter.notifyDataSetChanged();
					}
					
					LogHelper.i(TAG,"enclosing_method, " +"GlobalVar.TENC_HASNEXT = " +GlobalVar.TENC_HASNEXT);
					// Keeping isRequest false here also stops onLoad from firing again after the
					// last page.
					if(GlobalVar.TENC_HASNEXT == 1){ //表明已经到了最后一页
						hideFooterLoadingDialog();
						isRequest = false;
					}else {
						showFooterLoadingDialog();
						isRequest = true;
					}
				}
				// Hidden after either channel branch has finished.
				mLoading.setVisibility(View.GONE);

				break;
			case 21504: // 开始接收好友列表
				mLoading.setVisibility(View.VISIBLE);
				break;
			case 21505: // 结束接收好友列表
				mLoading.setVisibility(View.GONE);
				break;	
			case 20738: // 获取好友列表失败
				mLoading.setVisibility(View.GONE);
				// A failure ends any running refresh animation and re-enables load-more, so
				// scrolling again retries the request.
				mListView.onRefreshComplete();
				isRequest = true;
				String reason = (String) msg.obj;
				break;
			case 800007: // 获取搜索结果成功
				ArrayList<WeiboFriendsItem> friendsResults = (ArrayList<WeiboFriendsItem>) msg.obj;
				if(friendsResults != null){
					// Search results replace the adapter contents instead of being merged with the
					// loaded friends.
					mAdapter.getFriendsList().clear();
					mAdapter.setFirendList(friendsResults);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Turns Sina SDK callbacks into handler messages and touches no views itself.
	 */
	private class SinaRequestListener implements RequestListener {

		private int requestCode;

		public SinaRequestListener(int requestCode) {
			super();
			this.requestCode = requestCode;
		}

		@Override
		public void onComplete(String response) {
			switch (requestCode) {
			case REQUEST_FRIENDS:
				LogHelper.i(TAG,"friends.onComplete, " +  "response: " + response);
				// Hides the loading view before parsing, so it is gone even if the page turns out
				// empty.
				HandlerUtils.sendMsg(mHandler, 21505);
				ArrayList<WeiboFriendsItem> friendsItems = SinaJsonUtils.getFriendLists(response);
				// An empty page sends no success message: only the loading view is hidden, and
				// isRequest keeps its current value.
				if(friendsItems.isEmpty()){
					LogHelper.w(TAG,"friends.onComplete, "  + "friends is null.");
				}else{

					HandlerUtils.sendMsg(mHandler, 20480,friendsItems);
				}
				break;
				
			default:
				break;
			}
			
			
		}

		@Override
		public void onError(WeiboException e) {
			switch (requestCode) {
			case REQUEST_FRIENDS:
				LogHelper.e(TAG,"friends.onError, ",e);
				// The handler treats this "error" reason the same way as "ioexception" and
				// "exception".
				HandlerUtils.sendMsg(mHandler, 20738, "error");
				break;
				
			default:
				break;
			}
		}

		@Override
		public void onIOException(IOException e) {
			switch (requestCode) {
			case REQUEST_FRIENDS:
				LogHelper.e(TAG,"friends.onIOException, ",e);
				HandlerUtils.sendMsg(mHandler, 20738, "ioexception");
				break;
				
			default:
				break;
			}
		}
		
	}
	
	

	
	/**
	 * 搜索栏的回车事件
	 */

	private OnKeyListener mOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter is consumed so it never reaches the EditText; every other key passes through.
			if(keyCode == KeyEvent.KEYCODE_ENTER){
            	return true;
            }else{
            	return false;
            }
		}
	};
	/**
	 * 搜索栏输入文本的监听事件
	 */

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.toString().trim().equals("")){
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * 搜索栏焦点改变的监听事件
	 */

	private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
		}
	};
	/*-------------------------底部搜索进度条-------------------------*/
	private void hideFooterLoadingDialog() {
		LogHelper.i(TAG,"hideFooterLoadingDialog, " +  "");
		// Removes the footer only when at least one footer is attached.
		int footViewCount = mListView.getFooterViewsCount();
		if(footViewCount >0){
			mListView.removeFooterView(listBottomLoading);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showFooterLoadingDialog() {
		LogHelper.i(TAG,"showFooterLoadingDialog, " +"");
		int footViewCount = mListView.getFooterViewsCount();
		// The footer appears only after at least one full page of 10 and only when none is
		// attached, so it is never added twice. A first page of 7 items adds no footer.
		if(mAdapter.getCount() >=10 && footViewCount == 0){
			LogHelper.i(TAG,"showFooterLoadingDialog, " +"进来if");
			// The false argument makes the footer row unselectable.
			mListView.addFooterView(listBottomLoading, null, false);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	/*-----------------------------语音识别服务-----------------------------*/
	@Override
	public void onClick(View v) {
		if(v == mresuleTextView){
			
		}else if(v == mImageViewClear){
		}else if(v == mImageViewSpeak){
			startVoiceRecognitionActivity();
		}
	}

	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		//支持语音识别的手机才能去调用
		if(CommonUtils.isIntentAvailable(this, RecognizerIntent.ACTION_RECOGNIZE_SPEECH)){
		}
	}

}
