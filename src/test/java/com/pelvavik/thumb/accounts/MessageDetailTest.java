package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.MsgCenterDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessageDetailTest extends AccountsTest {

	@Test
	public void oneMessageFetchedById() {
		login(PHONE, PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgCenterDetailActivity.class)
				.putExtra("id", "71").putExtra("pos", 0);
		Activity a = Robolectric.buildActivity(MsgCenterDetailActivity.class, intent).setup().get();
		TextView send = (TextView) a.findViewById(R.id.usernews_send);
		waitFor(() -> send.getText().length() > 0);

		assertEquals("主题 ：欢迎加入手游吧", ((TextView) a.findViewById(R.id.usernews_title)).getText().toString());
		assertEquals("发件人：手游吧客服", send.getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.usernews_time)).getText().toString().startsWith("发件时间"));
	}
}
