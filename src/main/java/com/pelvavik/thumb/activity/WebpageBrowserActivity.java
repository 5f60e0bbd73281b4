/*
 * Loads one page named by an intent extra into a WebView, passing every address, the first one and
 * each followed link, through ThumbHttpClient.toServerUrl. A progress bar in the title appears
 * when a page starts, tracks load progress, and hides when the page finishes. Back walks the page
 * history before it leaves the screen.
 */
package com.pelvavik.thumb.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows one web page, extra "browser_url", in a WebView under the title "browser_title"; links
 * tapped inside stay in this WebView.
 */
public class WebpageBrowserActivity extends CommonActivity {
	private static final String TAG = "WebpageBrowserActivity";

	private WebView webView;
	private ProgressBar titleProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_browser);
		String title = getIntent().getStringExtra("browser_title");
		// A missing title extra shows an empty title instead of null.
		setTitleBar(3, title == null ? "" : title, 0);

		titleProgress = (ProgressBar) findViewById(R.id.browser_title_progress);
		webView = (WebView) findViewById(R.id.browserWebview);
		// Pages get JavaScript and DOM storage; with either one off, pages that use them may not
		// work.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(mChromeClient);

		String url = getIntent().getStringExtra("browser_url");
		LogHelper.i(TAG, "onCreate, url: " + url);
		// With no url, nothing loads and the WebView stays blank.
		if (!MyTextUtils.isEmpty(url)) {
			webView.loadUrl(ThumbHttpClient.toServerUrl(url));
		}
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
	protected void onClickTitleBarEvent(int which) {
		if (which == LEFT_BUTTON) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first, then closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both clients are created by field initializers, which run before onCreate, so they exist
	 * when onCreate installs them.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every tapped address is rewritten by toServerUrl, like the first one, before it
			// loads; returning true tells the WebView that the load is handled here.
			view.loadUrl(ThumbHttpClient.toServerUrl(url));
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			titleProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			titleProgress.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	};

	private WebChromeClient mChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// progress runs from 0 to 100 and feeds the bar directly.
			titleProgress.setProgress(progress);
		}
	};
}
