/*
 * Loads a recharge page from the server into a WebView. onCreate sets up the WebView and calls
 * requestData, which either shows the no-network layout or asks TaskClient for the pay URL, with
 * mHandler receiving the reply. On success the handler builds browserUrl from the reply's
 * result.value, and loadUrl copies the stored web cookies into the CookieManager before loading
 * it. The three show*Layout methods decide which of the loading, content and no-network views is
 * visible and whether refresh is enabled, and the WebViewClient callbacks toggle refresh around
 * each page load. The back key and the title-bar back button step back through WebView history
 * before leaving the activity.
 */
package com.pelvavik.thumb.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 *  充值
 */
public class PayActivity extends CommonActivity implements View.OnClickListener {

	
	private static final String TAG = "PayActivity";

	private WebView webView;
	private ProgressBar titleProgress;
	private View mLoading;
	private View mNoDataLayout;
	
	private ImageButton refreshButton;
	/**
	 * Null until the success branch of mHandler sets it; loadUrl reads it, so loadUrl must only
	 * run after that assignment.
	 */
	private String browserUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_html5_games);
		setTitleBar(3, "充值", View.GONE);
		
		mLoading = findViewById(R.id.loading);
		mNoDataLayout = findViewById(R.id.network_unavaliable);
		// Tapping the no-network view comes back through onClick and runs requestData again, which
		// is the only retry path.
		mNoDataLayout.setOnClickListener(this);
		refreshButton = ly.getRightButton();
		// Refresh stays disabled until showContentLayout or onPageFinished turns it on, so a
		// reload cannot be asked for before any page has been requested.
		refreshButton.setEnabled(false);
		
		webView = (WebView) findViewById(R.id.browserWebview);
		titleProgress = (ProgressBar) findViewById(R.id.browser_title_progress);
		// 设置允许脚本执行
		webView.getSettings().setJavaScriptEnabled(true);
		// DOM storage is turned on so scripts in the pay page can use localStorage and
		// sessionStorage.
		webView.getSettings().setDomStorageEnabled(true);
		
		webView.getSettings().setSupportZoom(true);
		webView.setInitialScale(100);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(mChromeClient);
		// History is cleared before the first load, so canGoBack starts false and back leaves the
		// activity until the user navigates inside the page.
		webView.clearHistory();
		
		requestData();
	}
	
	
	private WebViewClient mWebViewClient = new WebViewClient() {

		// Returning false lets the WebView itself load every navigated URL, so links and redirects
		// stay inside this view and land in its back history.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogHelper.d(TAG, "shouldOverrideUrlLoading, url: " +url);
			return false;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			titleProgress.setVisibility(View.VISIBLE);
			// 加载开始时禁掉刷新按钮
			refreshButton.setEnabled(false);
		}

		public void onPageFinished(WebView view, String url) {
			titleProgress.setVisibility(View.GONE);

			// 加载结束后恢复有效状态
			refreshButton.setEnabled(true);

			super.onPageFinished(view, url);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
			Log.e(TAG, "onReceivedError, errorCode: " + errorCode +" ,description: "+ description+" ,failingUrl: "+failingUrl);
		}

		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// The handler's cancel aborts the request on any certificate error, so the page is
			// never shown over an invalid certificate.
			Log.e(TAG, "onReceivedSslError, ");
			// 证书无效时停止加载
			handler.cancel();
		}
	};
	
	private WebChromeClient mChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// progress runs from 0 to 100 and feeds the title progress bar directly; onPageStarted
			// shows the bar and onPageFinished hides it.
			LogHelper.i(TAG, "onProgressChanged, progress: "+progress);
			// 动态的显示webView 加载网页的进度
			titleProgress.setProgress(progress);
		}
	};
	
	
	/**
	 * Replaces every cookie in the WebView with the stored web cookies before the pay page loads;
	 * each stored pair is set for the URL on its own, as setCookie takes one cookie a call.
	 */
	private void synCookies(Context context, String url) {
		// createInstance must run before the getInstance call at the end, which throws
		// IllegalStateException if no instance exists.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// All existing cookies are dropped first, so the requests carry only the pairs read from
		// CookieDao.
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();// 移除
		cookieManager.setAcceptCookie(true);
		
		CookieDao cookieDao = new CookieDao(this);
		// The map holds cookie name to value; an empty map leaves the WebView with no cookies at
		// all.
		HashMap<String, String> cookies = cookieDao.queryWebCookies();
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, String>> entrysSet = cookies.entrySet();
		for (Map.Entry<String, String> entry : entrysSet) {
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			sb.append("; ");
			cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
		}
		// After the loop sb holds every pair joined in map order, e.g. entries a→1 and b→2 give
		// "a=1; b=2; ", and that string is also passed to setCookie.
		cookieManager.setCookie(url, sb.toString());
		
		// sync pushes the in-memory cookie changes to storage.
		CookieSyncManager.getInstance().sync();
	}
	
	
	
	private void requestData() {
		if (!NetworkUtil.isNetworkAvaliable(this)) {
			showNoDataLayout();
		} else {
			showLoadingLayout();
			// The reply arrives on mHandler as either a success or a failure message, and the
			// loading view stays up until then.
			TaskClient.requestPayUrl(this, mHandler);
		}
	}

	private void loadUrl() {
		if (NetworkUtil.isNetworkAvaliable(this)) {
			// Cache and history are cleared so no stale copy of the page is shown and back
			// navigation cannot leave this page.
			webView.clearCache(true);
			webView.clearHistory();
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			// Cookies are set before loadUrl so that the very first request for the page already
			// carries them.
			synCookies(this, browserUrl);
			webView.loadUrl(browserUrl);
		}else{
			ToastUtils.toast(this, "无法连接网络，请检查网络连接状态");
		}
	}
	
	/** ui **/

	private void showLoadingLayout() {
		// Each of the three layout methods shows exactly one of loading, content or no-network,
		// and only the content state enables refresh.
		mLoading.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.GONE);
		refreshButton.setEnabled(false);
	}

	private void showContentLayout() {
		mLoading.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		mNoDataLayout.setVisibility(View.GONE);
		refreshButton.setEnabled(true);
	}

	private void showNoDataLayout() {
		mNoDataLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		mLoading.setVisibility(View.GONE);
		refreshButton.setEnabled(false);
	}

	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can record the time spent on this screen.
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the no-network view registers this listener, so this case is the only one that does
		// anything.
		case R.id.network_unavaliable:{
			requestData();
			break;
		}
		default:
			break;
		}
	}
	
	
	/** JSON **/
	
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// 获取充值地址成功
			case 53248: {
				LogHelper.i(TAG, "handleMessage, get pay url success");
				
				CommonAsyncTaskResult ret = (CommonAsyncTaskResult) msg.obj;
				// A null result or missing JSON is only logged, and the loading view stays
				// visible.
				if (ret != null && ret.jsonObject != null) {
					LogHelper.i(TAG, "handleMessage, pay url.success: " + ret.jsonObject.toString());
					try {
						JSONObject jsonObject = ret.jsonObject;
						
						JSONObject resultObject = null;
						if(jsonObject.has("result")){
							resultObject = jsonObject.getJSONObject("result");
						}
						
						if(resultObject!=null){
							// A missing "value" key leaves an empty string, which is still passed
							// to toServerUrl and loaded.
							String value = "";
							if(resultObject.has("value")){
								value = resultObject.getString("value");
							}
							browserUrl = ThumbHttpClient.toServerUrl(value);
							loadUrl();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Content is shown whenever a JSON object arrived, even if it had no "result"
					// or parsing threw, so the WebView may appear empty.
					showContentLayout();
				} else {
					LogHelper.w(TAG, "handleMessage, get pay url.fail: ret is null.");
				}
				break;
			}

			// 获取充值地址失败
			case 53249: {
				// Failure shows the no-network view, and tapping it calls requestData again.
				showNoDataLayout();
				LogHelper.i(TAG, "handleMessage, get pay url fail");
				break;
			}
			
			default:
				break;
			}

		}

	};



	@Override
	protected void onClickTitleBarEvent(int type) {
		if (type == 0) {
			// Type 0 acts as back and walks the WebView history first; type 1 reloads the current
			// page.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				onBackPressed();
			}
		} else if (type == 1) {
			webView.reload();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// With history available, the back key steps the WebView back instead of finishing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result= false;
		}else{
			result= super.onKeyDown(keyCode, event);
		}
		return result;
	}


}
