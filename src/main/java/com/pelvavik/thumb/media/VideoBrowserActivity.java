/*
 * Shows a web page for a WebItem passed in the launching Intent under "webItem", choosing from the
 * network type whether to load at once, ask first, or quit. The WebViewClient sends every
 * navigation through startMyActivity, which hands URLs ending in ".mp4" to WebVideoPlayerActivity
 * and loads the rest in place through ThumbHttpClient.toServerUrl. Page start and finish show and
 * hide the title progress bar, and the chrome client feeds it percentages. Load errors, a declined
 * dialog and the back key with history all end by loading about:blank, and the last two also
 * finish the activity.
 */
package com.pelvavik.thumb.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.CommonActivity;
import com.pelvavik.thumb.beans.media.WebItem;
import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.view.dialog.CustomDialog1;
import com.umeng.analytics.MobclickAgent;

public class VideoBrowserActivity extends CommonActivity {
    private final static String TAG = "VideoBrowserActivity";
    private ProgressBar titleProgress;
    private WebView webView;
    private WebItem mWebItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_browser);
        setTitleBar(3, R.string.title_VideoBrowserActivity, 0);
        // loadUrl, onReceivedError and startMyActivity all dereference mWebItem, so the launching
        // Intent is expected to carry this extra.
        mWebItem = (WebItem) getIntent().getSerializableExtra("webItem");
        titleProgress = (ProgressBar) findViewById(R.id.browser_title_progress);
        webView = (WebView) findViewById(R.id.browserWebview);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mChromeClient);
        webView.clearHistory();
        // Type 0 asks through a dialog before loading, type 1 loads at once, and any other value
        // shows a toast and closes the activity.
        int network = NetworkUtil.getNetworkType(VideoBrowserActivity.this);
        if (network == 0) {
            show3GDialog();
        } else if (network == 1) {
            loadUrl();
        } else {
            ToastUtils.toast(this,
                    "\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u72b6\u6001");
            releaseResources();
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

    /**
     * Cache and history are cleared before each load. Overview mode and wide viewport are switched
     * back on because onReceivedError turns both off. An empty or null uri goes through the
     * client's own error path with code -6, which reports it and blanks the view.
     */
    private void loadUrl() {
        String url = mWebItem.getUri();
        if (!MyTextUtils.isEmpty(url)) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.loadUrl(ThumbHttpClient.toServerUrl(url));
        } else {
            mWebViewClient.onReceivedError(webView, -6, "url is null.", url);
        }
    }
    
    /**
     * Returning true stops the WebView from navigating by itself, so startMyActivity decides where
     * every link goes.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        // 所有跳转都交给 startMyActivity 处理
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogHelper.d(TAG, "shouldOverrideUrlLoading, url: " + url);
            startMyActivity(view, url);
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

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "onReceivedError, errorCode: " + errorCode + " ,description: " + description + " ,failingUrl: " + failingUrl);
            MobclickUtils.sendVideoFailEvent(VideoBrowserActivity.this, "other", failingUrl, errorCode, description, mWebItem.getAlbumTitle());
            view.clearCache(true);
            view.getSettings().setLoadWithOverviewMode(false);
            view.getSettings().setUseWideViewPort(false);
            view.loadUrl("about:blank");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.e(TAG, "onReceivedSslError, ");
            handler.cancel();
        }
    };
    
    private WebChromeClient mChromeClient = new WebChromeClient() {
        // The WebView reports progress from 0 to 100, and this value goes straight to the bar.
        public void onProgressChanged(WebView view, int progress) {
            LogHelper.i(TAG, "onProgressChanged, progress: " + progress);
            titleProgress.setProgress(progress);
        }
    };

    private void startMyActivity(WebView view, String url) {
        // The match is case-sensitive and on the whole string, so "a.mp4?x=1" is loaded in the
        // WebView instead. The player gets a new WebItem with only this URL and the album title,
        // plus type 1. Finishing removes this page from the back stack.
        if (url.endsWith(".mp4")) {// mp4 地址交给 WebVideoPlayerActivity 播放
            MobclickUtils.sendVideoAttemptEvent(this, "mp4");
            Intent i = new Intent(VideoBrowserActivity.this, WebVideoPlayerActivity.class);
            WebItem webItem = new WebItem();
            webItem.setUri(url);
            webItem.setAlbumTitle(mWebItem.getAlbumTitle());
            i.putExtra("webItem", webItem);
            i.putExtra("type", 1);
            CommonUtils.startActivity(VideoBrowserActivity.this, i);
            finish();
        } else {
            MobclickUtils.sendVideoAttemptEvent(this, "other");
            view.loadUrl(ThumbHttpClient.toServerUrl(url));
        }
    }

    /**
     * If an exception is thrown before finish, it is only printed and the activity stays open.
     */
    private void releaseResources() {
        try {
            webView.clearHistory();
            webView.loadUrl("about:blank");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, goBack is immediately followed by blanking the page and finishing, so the
        // key closes the activity. Without history, default handling runs.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (webView.canGoBack()) {
                webView.goBack();
                releaseResources();
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onClickTitleBarEvent(int id) {
		// Title-bar button 0 calls onBackPressed directly, so the WebView history check in
		// onKeyDown is not involved.
		if (id == 0) {
			onBackPressed();
		}

	}

    /**
     * The left button loads the page and the right button closes the activity. All texts come from
     * string resources.
     */
    private void show3GDialog() {
        final CustomDialog1 playDialog = new CustomDialog1(VideoBrowserActivity.this) {

            @Override
            public void leftBtnClick() {
                loadUrl();
                dismiss();
            }

            @Override
            public void rightBtnClick() {
                dismiss();
                releaseResources();
            }
        };
        playDialog.setDialogTitleImageVisibility(false);// 不显示Title的图标
        playDialog.setDialogTitle(R.string.stormutils_playdialog_title);
        playDialog.setDialogMessage(R.string.stormutils_playdialog_message);
        playDialog.setLeftBtnName(R.string.stormutils_playdialog_continue_play);
        playDialog.setRightBtnName(R.string.stormutils_playdialog_exit_play);
        playDialog.show();
    }
}
