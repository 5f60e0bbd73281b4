/*
 * Screen that lists the comments for one article by hosting a GameCommentLayout inside the main
 * layout. The article id comes from the "aid" intent extra and is handed to the layout before
 * pageSelected starts loading. The layout reports progress back through handler, which shows or
 * hides the loading view.
 */
package com.pelvavik.thumb.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.layout.GameCommentLayout;
import com.umeng.analytics.MobclickAgent;

public class ArticleCommentListActivity extends CommonMainActivity {

    private GameCommentLayout commentLayout;
    private LinearLayout mContentView;
    private View mLoading;
    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_tab_admin);
        setTitleBar(3, R.string.news_comment, 0);
        String aid = getIntent().getStringExtra("aid");
        // Must run before setAid, because commentLayout is created in init.
        init();
        commentLayout.setAid(aid);
        commentLayout.pageSelected();
    }

    private void init() {
        mContentView = (LinearLayout) findViewById(R.id.main_layout);
        // handler is a field initializer, so it already exists when it is passed here.
        commentLayout = new GameCommentLayout(this, handler);
        mContentView.addView(commentLayout);

        mLoading = commentLayout.findViewById(R.id.loading_comment);
        // Looked up after commentLayout has been added, so this search also covers the layout's
        // own views.
        loadingText = (TextView) findViewById(R.id.loading_txt);
    }

    @Override
    protected void onClickTitleBarEvent(int clickType) {
        switch (clickType) {
            case 0:
                finish();
                break;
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 16 hides the keyboard and shows the loading view with the comment-loading
                // text. Code 8 shows the view without changing its text, and code 9 hides it.
                case 16:
                    commentLayout.hideSoftInput();
                    loadingText.setText(R.string.common_comment_loading);
                    mLoading.setVisibility(View.VISIBLE);
                    break;

                case 9:
                    mLoading.setVisibility(View.GONE);
                    break;

                case 8:
                    mLoading.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

}
