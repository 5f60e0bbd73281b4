package com.pelvavik.thumb.activity;

import android.app.Activity;

/**
 * 微博分享页 (extra "shareItem"); the full screen follows.
 */
public class ShareActivity extends Activity {
}
