/*
 * Runs the gift tab's list and the gift detail screen against the server that ServerTest provides,
 * whose gift routes keep a stock count for each gift. The static helpers unwrap the adapter, wait
 * for rows and read TextViews, and RatesTest imports them. The tests page the list, then claim a
 * code and carry the detail's result back to the list row. The last test tries to claim from a
 * gift whose only code another user has already taken. quiet() runs after each test.
 */
package com.pelvavik.thumb.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.SendnumDetailActivity;
import com.pelvavik.thumb.activity.TabSendnumActivity;
import com.pelvavik.thumb.stub.GiftRoutes;
import com.pelvavik.thumb.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Gift-code list, detail and claim against the stand-in gift host. */
public class GiftCodesTest extends ServerTest {

	@After
	public void settle() {
		quiet();
	}

	/**
	 * With header or footer views added, getAdapter returns a HeaderViewListAdapter; unwrapping it
	 * leaves only the data rows, so counts and getView indexes here never include the header or
	 * footer.
	 */
	static ListAdapter rows(PullToRefreshListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static PullToRefreshListView loadedList(Activity a, int id, int count) {
		final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(id);
		// The adapter is null until the list is filled, and the count is a minimum because a later
		// page may already have added rows.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() >= count);
		return list;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private SendnumDetailActivity detail(String id) {
		// Only the gift id is passed; the detail screen fetches everything else itself.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendnumDetailActivity.class);
		i.putExtra("id", id);
		final SendnumDetailActivity d = Robolectric.buildActivity(SendnumDetailActivity.class, i).setup().get();
		// The remaining-count label stays empty until the detail has loaded, so text in it marks
		// the load as done.
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.sendnumdetail_tishi).length() > 0);
		return d;
	}

	@Test
	public void listPagesAndOpensDetail() {
		TabSendnumActivity a = Robolectric.buildActivity(TabSendnumActivity.class).setup().get();
		PullToRefreshListView list = loadedList(a, R.id.sendnum_list, 10);
		assertEquals(10, rows(list).getCount());
		// A null convertView makes getView inflate a fresh row; that row is then handed back for
		// position 1.
		View row = rows(list).getView(0, null, list);
		assertEquals("星际远征新手礼包", text(row, R.id.sendnum_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.sendnum_taonum).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.sendnum_reserve).getVisibility());
		// the row reused for a gift without that mark no longer shows it
		assertEquals(View.GONE, rows(list).getView(1, row, list).findViewById(R.id.sendnum_taonum).getVisibility());

		// the last row in sight loads the next page, the last one: the end asks for no more
		list.onScroll(list, 0, list.getCount(), list.getCount());
		// 16 rows means the second page brought only 6, and the end of the list has been reached,
		// so the footer goes.
		waitFor(() -> rows(list).getCount() == 16);
		assertEquals(0, list.getFooterViewsCount());
		int asked = requests("c=gift", "a=list");
		list.onScroll(list, 0, list.getCount(), list.getCount());
		// Idling the main looper runs anything the scroll posted, so an equal count proves no
		// request was made.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(asked, requests("c=gift", "a=list"));

		// pulling down asks for page 1 again and replaces the list
		list.onScroll(list, 0, 1, list.getCount());
		// The onScroll just above reports the first visible item as 0, so the drag starts from the
		// list's top; the finger moves from y=0 to y=2000.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 2000, 0));
		waitFor(() -> rows(list).getCount() == 10);

		// Position 1 opens the gift shown in data row 0, which has the same title, so list
		// positions here count one header before the data rows.
		list.performItemClick(row, 1, 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SendnumDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("8001", started.getStringExtra("id"));
		assertEquals("星际远征新手礼包", started.getStringExtra("title"));
	}

	@Test
	public void claimShowsCodeLowersCountAndMarksListRow() {
		TabSendnumActivity a = Robolectric.buildActivity(TabSendnumActivity.class).setup().get();
		PullToRefreshListView list = loadedList(a, R.id.sendnum_list, 10);
		list.performItemClick(rows(list).getView(2, null, list), 3, 3);
		// The request intent is kept so the detail's result can later be delivered as the answer
		// to it.
		Intent request = shadowOf(a).getNextStartedActivity();

		final SendnumDetailActivity d = detail("8003");
		View screen = d.getWindow().getDecorView();
		// The label gives the remaining count, then the total; one claim turns 5 of 5 into 4 of 5.
		assertEquals("5个剩余，共5", text(screen, R.id.sendnumdetail_tishi));
		d.findViewById(R.id.sendnumdetail_btn_lingqu).performClick();
		waitFor(() -> d.findViewById(R.id.sendnumdetail_numbber_success).getVisibility() == View.VISIBLE);
		assertEquals("您的号码：SYB8003-0001", text(screen, R.id.sendnumdetail_numbber_success));
		assertEquals("4个剩余，共5", text(screen, R.id.sendnumdetail_tishi));
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// Back after a successful claim finishes with RESULT_OK, and the list uses that result to
		// mark the row.
		d.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

		// receiveResult delivers the detail's result intent to the list's onActivityResult for the
		// earlier request; row 2's button then reads sendnum_get1.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		assertEquals(a.getString(R.string.sendnum_get1),
				((Button) rows(list).getView(2, null, list).findViewById(R.id.sendnum_lingqu)).getText().toString());

		// back on the detail, the code already taken is shown and claiming is off
		SendnumDetailActivity again = detail("8003");
		assertEquals("您的号码：SYB8003-0001", text(again.getWindow().getDecorView(), R.id.sendnumdetail_numbber_success));
		assertFalse(again.findViewById(R.id.sendnumdetail_btn_lingqu).isEnabled());
	}

	@Test
	public void emptyStockAnswersWithServerMessage() throws Exception {
		// Gives gift 8002's only code to another user first, so stock reads 0 of 1 before this
		// user tries.
		GiftRoutes.take(server, "8002", "another-user");
		final SendnumDetailActivity d = detail("8002");
		assertEquals("0个剩余，共1", text(d.getWindow().getDecorView(), R.id.sendnumdetail_tishi));
		// Clearing the toasts means the toast waited for below can only come from this click.
		ShadowToast.reset();
		d.findViewById(R.id.sendnumdetail_btn_lingqu).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("礼包已经领完了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, d.findViewById(R.id.sendnumdetail_numbber_success).getVisibility());
		d.onBackPressed();
		// With no code claimed, back leaves the result as RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
	}
}
