/*
 * Drives the message centre end to end under Robolectric. A signed-in user centre opens the
 * message list, and the list is scrolled to its end so that the footer goes. A bold, unread row is
 * then opened in the detail screen, and that screen's result turns the row's title normal. Each
 * activity is built from the intent the one before it started, so the steps must run in this
 * order.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.MsgCenterActivity;
import com.pelvavik.thumb.activity.MsgCenterDetailActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagesTest extends AccountsTest {

	/**
	 * Builds the row view afresh from the adapter instead of reading an on-screen child, so rows
	 * scrolled out of view still give their text and typeface.
	 */
	private static TextView title(ListView list, int position) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.usernews_title);
	}

	/**
	 * Sends only the key-down event of Back, straight to onKeyDown; the activity's result is read
	 * afterwards from its shadow.
	 */
	private static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theUsersMessagesPageToTheEndAndARowOpenedShowsRead() {
		Activity centre = Robolectric.buildActivity(UserCenterActivity.class, login(PHONE, PASSWORD)).setup().get();
		centre.findViewById(R.id.tv_msg).performClick();
		Intent open = started();
		assertEquals(MsgCenterActivity.class.getName(), open.getComponent().getClassName());
		MsgCenterActivity a = Robolectric.buildActivity(MsgCenterActivity.class, open).setup().get();
		ListView list = (ListView) a.findViewById(R.id.usernews_listview);
		// getCount counts the attached footer, so 11 here means 10 rows plus the footer; at least
		// one laid-out child is needed before the list can scroll.
		waitFor(() -> list.getCount() == 11 && list.getFooterViewsCount() == 1 && list.getChildCount() > 0);
		assertEquals("欢迎加入手游吧", title(list, 0).getText().toString());

		// Scrolls half a list height at a time until the last position is visible, giving up after
		// 40 steps.
		for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		// The idle scroll state is delivered by calling the activity's listener directly; after it
		// the footer must be gone with 11 real rows, one more than before.
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(11, list.getCount());
		assertEquals("月度活动预告", title(list, 10).getText().toString());
		assertEquals(Typeface.BOLD, title(list, 10).getTypeface().getStyle());

		// Position and id are both 10; the detail intent it starts must carry the message id "82".
		list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10);
		Intent detail = started();
		assertEquals("82", detail.getStringExtra("id"));
		Activity d = Robolectric.buildActivity(MsgCenterDetailActivity.class, detail).setup().get();
		TextView send = (TextView) d.findViewById(R.id.usernews_send);
		waitFor(() -> send.getText().length() > 0);
		assertEquals("主题 ：月度活动预告", ((TextView) d.findViewById(R.id.usernews_title)).getText().toString());
		assertEquals("发件人：手游吧客服", send.getText().toString());
		assertEquals("下月将举行新游试玩活动，敬请关注。", ((TextView) d.findViewById(R.id.usernews_content)).getText().toString());
		back(d);
		// Hands the detail screen's result code and intent back to the list as a returned activity
		// result, which is what turns row 10's title from bold to normal.
		shadowOf(a).receiveResult(detail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(Typeface.NORMAL, title(list, 10).getTypeface().getStyle());

		back(a);
		// -1 is only the default for a missing extra; the list must report 5 under "msgcount" once
		// the message is read.
		assertEquals(5, shadowOf(a).getResultIntent().getIntExtra("msgcount", -1));
	}
}
