/*
 * Shows browser mini games in a WebView whose address is fetched from the server first.
 * requestData checks connectivity and asks TaskClient.requestSmallUrl for the URL, with the reply
 * posted to mHandler. On code 49152 the handler reads result.value into browserUrl and calls
 * loadUrl; on 49153 it shows the no-network layout. Three helper methods switch between the
 * loading, content and no-data views, and they enable the refresh button only in the content
 * state. Links tapped inside the page open in WebpageBrowserActivity, and the back key walks
 * WebView history before calling doQuitHandling.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class HTML5GamesActivity  extends  CommonActivity implements View.OnClickListener {
	private static final String TAG = "HTML5GamesActivity";

	private WebView webView;
	private String browserUrl;
	private View mLoading ;
	private View mNoDataLayout ;
	private ImageButton refreshButton;
	private ProgressBar titleProgress;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMyContentView(R.layout.activity_html5_games);
		setTitleBar(0, "免下载小游戏", View.GONE);

		mLoading = findViewById(R.id.loading);

		mNoDataLayout = findViewById(R.id.network_unavaliable);
		mNoDataLayout.setOnClickListener(this);

		// Kept disabled while nothing is loaded; showContentLayout and onPageFinished are what
		// enable it.
		refreshButton = ly.getRightButton();
		refreshButton.setEnabled(false);
		webView = (WebView) findViewById(R.id.browserWebview);
		titleProgress = (ProgressBar)findViewById(R.id.browser_title_progress);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);// 支持H5的本地存储功能
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);


		// 自适应屏幕
		webView.setInitialScale(100);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(mChromeClient);

		webView.clearHistory();
		requestData();
	}


	private void requestData(){
		// With no network the request is never sent. Tapping the no-data layout calls this method
		// again to retry.
		if(!NetworkUtil.isNetworkAvaliable(this)){
			showNoDataLayout();
		}else {
			showLoadingLayout();
			TaskClient.requestSmallUrl(this, mHandler);
		}
	}

	/**
	 * 加载访问的url
	 */
	private void loadUrl() {
		if(NetworkUtil.isNetworkAvaliable(this)){
			// Cache and history are cleared before each load, so the game page starts fresh and
			// back navigation cannot reach earlier pages.
			webView.clearCache(true);
			webView.clearHistory();

			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);

			webView.loadUrl(ThumbHttpClient.toServerUrl(browserUrl));
		}else{
			ToastUtils.toast(this, "无法连接网络，请检查网络连接状态");
		}

	}


	private void showLoadingLayout(){
		mLoading.setVisibility(View.VISIBLE) ;
		webView.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.GONE);
		refreshButton.setEnabled(false);
	}
	private void showContentLayout(){
		mLoading.setVisibility(View.GONE) ;
		webView.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);
		refreshButton.setEnabled(true);
	}
	private void showNoDataLayout(){
		mNoDataLayout.setVisibility(View.VISIBLE) ;
		webView.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
		refreshButton.setEnabled(false);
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.network_unavaliable:
			requestData();
			break;
		}
	}

	@Override
	protected void onClickTitleBarEvent(int which){
		if(which == 0){
			// Goes back only when history exists; otherwise this title event does nothing.
			if(webView.canGoBack()){
				webView.goBack();
			}
		}else if(which == 1){
			webView.reload();
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false after navigating back inside the page and true once doQuitHandling has
		// run. Keys other than back return whatever the superclass reports.
		boolean mExitAppNow = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(webView.canGoBack()){
				webView.goBack();
				mExitAppNow = false;
			}else{
				doQuitHandling();
				mExitAppNow = true;
			}
		}else{
			mExitAppNow = super.onKeyDown(keyCode, event);
		}
		return mExitAppNow;
	}


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 49152 carries a CommonAsyncTaskResult in msg.obj; the URL is read from the
			// nested path jsonObject.result.value.
			case 49152:
				LogHelper.i(TAG, "handleMessage, get small game url success");
				CommonAsyncTaskResult ret = (CommonAsyncTaskResult)msg.obj;
				if(ret != null  && ret.jsonObject != null){
					LogHelper.i(TAG, "handleMessage, button status.success: " + ret.jsonObject.toString());
					try {
						JSONObject resultObject = null;
						// If result exists but has no value key, browserUrl becomes an empty
						// string and loadUrl still runs with it.
						String url = "";
						if(ret.jsonObject.has("result")){
							resultObject = ret.jsonObject.getJSONObject("result");
						}
						if(resultObject != null){
							if(resultObject.has("value")){
								url = resultObject.getString("value");
							}

							browserUrl = url;
							loadUrl();
						}
					} catch (JSONException e_json) {
						e_json.printStackTrace();
					}
					// Runs after the try block, so the content view appears whenever a non-null
					// result arrived, whether or not a URL was actually loaded.
					showContentLayout() ;
				}
				else {
					// On this path no layout switch happens, so the loading view stays visible.
					LogHelper.w(TAG, "handleMessage, get small game url.fail: ret is null." );
				}
				break;
			case 49153:
				showNoDataLayout();
				LogHelper.i(TAG, "handleMessage, get small game url fail");
				break;

			default:
				break;
			}
		}
	};


	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogHelper.d(TAG, "shouldOverrideUrlLoading, url: " +url);
			if(NetworkUtil.isNetworkAvaliable(HTML5GamesActivity.this)){
				Intent intent = new Intent(HTML5GamesActivity.this, WebpageBrowserActivity.class);
				intent.putExtra("browser_url", url);
				intent.putExtra("browser_title", "免下载小游戏");
				CommonUtils.startActivity(HTML5GamesActivity.this, intent);
			}else{
				ToastUtils.toast(HTML5GamesActivity.this, "无法连接网络，请检查网络连接状态");
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			titleProgress.setVisibility(View.VISIBLE);
			refreshButton.setEnabled(false);

		}
		@Override
		public void onPageFinished(WebView view, String url) {
			titleProgress.setVisibility(View.GONE);
			refreshButton.setEnabled(true);

			// Hides the element with id layertips after each load. Below API 19 evaluateJavascript
			// does not exist, so a javascript: URL is loaded instead; the callback ignores the
			// returned value.
			if (Build.VERSION.SDK_INT < 19) {
				view.loadUrl("javascript:document.getElementById('layertips').style.display='none';");
			}else{
				String js = "document.getElementById('layertips').style.display='none';";
				view.evaluateJavascript(js, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {

					}
				});
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e(TAG, "onReceivedError, errorCode: " + errorCode +" ,description: " + description + " ,failingUrl: " + failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Log.e(TAG, "onReceivedSslError, "  );
			// Cancelling aborts the load on any certificate error, so such pages never render.
			handler.cancel();
		}
	};

	private WebChromeClient mChromeClient  = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			LogHelper.i(TAG, "onProgressChanged, progress: " + progress);
			// Progress runs from 0 to 100 and feeds the title progress bar, which onPageStarted
			// shows and onPageFinished hides.
			titleProgress.setProgress(progress);
		}
	};

}
