/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.UMFeedbackService): only the calls the app
 * makes. openUmengFeedbackSDK shows a plain form, a text box and a send button; send posts the
 * text, unless blank, to the feedback host through the app's ThumbHttpClient (so the
 * "thumb.server" setting points it at the stand-in server), which keeps it.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import com.pelvavik.thumb.network.ThumbHttpClient;

import java.util.Collections;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UMFeedbackService {

	private static final String FEEDBACK_URL = "http://api.umeng.example/feedback";

	/**
	 * Empty here; in the SDK it shows the feedback screen's back button.
	 */
	public static void setGoBackButtonVisible() {
	}

	/**
	 * The SDK opens its own feedback activity; this dialog only sends, and a failed send is only
	 * printed to the log.
	 */
	public static void openUmengFeedbackSDK(Context context) {
		final EditText text = new EditText(context);
		new AlertDialog.Builder(context).setTitle("帮助与反馈").setView(text)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String content = text.getText().toString().trim();
						if (content.length() > 0) {
							AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
								@Override
								public void run() {
									try {
										HttpPost post = new HttpPost(FEEDBACK_URL);
										post.setEntity(new UrlEncodedFormEntity(Collections.singletonList(
												new BasicNameValuePair("content", content)), "UTF-8"));
										EntityUtils.consume(ThumbHttpClient.getInstance().execute(post).getEntity());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}).show();
	}
}
