/*
 * Shows one message-center entry. onCreate reads an id and a list position from the launching
 * Intent, shows the loading view and asks TaskClient for the entry's detail, naming the handler
 * field as the reply target. On message 28770 the handler parses the JSON reply into a
 * MsgCenterDetailItem and fills four text views. On 28771 it only hides the loading view. On back,
 * or on title-bar type 0, the position is sent back to the caller as the activity result.
 */
package com.pelvavik.thumb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.user.MsgCenterDetailItem;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.parser.UserJsonUtil;

public class MsgCenterDetailActivity extends CommonActivity {
    private final static String TAG = "MsgCenterDetailActivity";

    private String id;
    private int pos;
    private View mLoading;

    private MsgCenterDetailItem item;

    private TextView title;
    private TextView time;
    private TextView send;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_usernews_detail);
        setTitleBar(3, R.string.title_MsgCenterDetailActivity, 0);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // Defaults to -1 when the caller gave no position; the value is passed back unchanged by
        // setResult().
        pos = intent.getIntExtra("pos", -1);
        // Must run before the next line, because mLoading is only assigned inside init().
        init();
        mLoading.setVisibility(View.VISIBLE);
        TaskClient.requestUserNewsDetail(this, handler, id);
    }

    @Override
    protected void onClickTitleBarEvent(int type) {
        if(type == 0) {
            // The result is set before finish() so that the caller receives the position.
            setResult();
            finish();
        }
    }

    private void init(){
        title = (TextView) findViewById(R.id.usernews_title);
        time = (TextView) findViewById(R.id.usernews_time);
        send = (TextView) findViewById(R.id.usernews_send);
        content = (TextView) findViewById(R.id.usernews_content);
        mLoading = findViewById(R.id.loading);
    }

    private void updateView(MsgCenterDetailItem list){
        LogHelper.i(TAG, "updateView, ------------------"+list.getRead());
        title.setText("主题 ："+list.getTitle());
        String timeStr = list.getTime();
        // The time field is parsed as a long before formatting. A non-numeric value throws
        // NumberFormatException, which the handler's catch swallows, leaving the title set and the
        // later views unchanged.
        time.setText("发件时间"+MyTextUtils.getDateString(Long.parseLong(timeStr)));
        send.setText("发件人："+list.getSendUser());
        content.setText(list.getMessage());
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 28770:
                // Hidden before parsing, so the loading view goes away even when parsing or
                // updateView throws.
                mLoading.setVisibility(View.GONE);
                CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
                try {
                    LogHelper.i(TAG, "UserNews-------------------------result, "+ result.jsonObject.toString());
                    item = UserJsonUtil.parseByJsonNewsDetail(result.jsonObject);
                    updateView(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 28771:
                mLoading.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };

    /**
     * A private no-argument overload that puts pos in an Intent under the key "pos" and passes it
     * to Activity.setResult(int, Intent) with RESULT_OK.
     */
    private void setResult(){
        Intent intent = new Intent();
        intent.putExtra("pos", pos);
        LogHelper.i(TAG, "setResult, pos: "+pos);
        setResult(RESULT_OK, intent);
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // This only records the result; super.onKeyDown still performs the default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
