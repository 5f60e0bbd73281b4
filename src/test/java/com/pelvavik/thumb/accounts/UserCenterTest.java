/*
 * Exercises the user centre against the stub server: its header, its three tabs, and the
 * expired-session path back to login. tab switches the ViewPager page first and then waits for
 * rows, so each tab's list must load once its page is selected. row inflates detached row views,
 * so any position can be inspected or clicked without scrolling.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ArticleDetailActivity;
import com.pelvavik.thumb.activity.LoginActivity;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.SendnumDetailActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserCenterTest extends AccountsTest {

	/**
	 * Signs in with the shared account and builds the centre from the intent that login returns.
	 */
	private static Activity openCentre() {
		Intent centre = login(PHONE, PASSWORD);
		return Robolectric.buildActivity(UserCenterActivity.class, centre).setup().get();
	}

	/** The list of a tab once it shows rows. */
	private static ListView tab(Activity centre, int page, int listId) {
		((ViewPager) centre.findViewById(R.id.pager)).setCurrentItem(page);
		// The list is looked up after the page switch. Waiting for an adapter with rows also
		// covers a list that receives its adapter late.
		ListView list = (ListView) centre.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void headerAndMyActionsWithDeleteAndGiftDetail() {
		Activity centre = openCentre();
		assertEquals("游戏达人", ((TextView) centre.findViewById(R.id.uname)).getText().toString());
		ImageView face = (ImageView) centre.findViewById(R.id.face);
		// The face counts as loaded once its bitmap has a source path, which Robolectric records
		// when a bitmap is decoded from a file.
		waitFor(() -> shadowOf(((BitmapDrawable) face.getDrawable()).getBitmap()).getCreatedFromPath() != null);
		ListView actions = tab(centre, 0, R.id.useraction_list);
		int count = actions.getAdapter().getCount();
		// Searches row by row for the gift title. The loop stops only on a match, so the row must
		// exist.
		int at = 0;
		while (!"三国战纪 新手礼包".equals(((TextView) row(actions, at).findViewById(R.id.useraction_title)).getText())) {
			at++;
		}
		View first = row(actions, at);
		assertTrue(((TextView) first.findViewById(R.id.useraction_context)).getText().toString().endsWith("SYB9001-0090"));

		actions.performItemClick(first, at, at);
		Intent gift = started();
		assertEquals(SendnumDetailActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals("9001", gift.getStringExtra("id"));

		// The delete button on the same row asks for confirmation, and the list must then shrink
		// by exactly one.
		first.findViewById(R.id.useraction_btn).performClick();
		confirm();
		waitFor(() -> actions.getAdapter().getCount() == count - 1);
	}

	@Test
	public void myCommentsAndMyCollectionsWithUncollect() {
		Activity centre = openCentre();
		ListView comments = tab(centre, 1, R.id.comment_list);
		assertTrue(((TextView) row(comments, 0).findViewById(R.id.game_comment)).getText().toString().length() > 0);

		ListView collects = tab(centre, 2, R.id.collection_list);
		int count = collects.getAdapter().getCount();
		boolean sawArticle = false;
		boolean sawGame = false;
		// Clicks every collected row once. The collection must hold at least one article and one
		// game, told apart by the activity each click starts.
		for (int i = 0; i < count; i++) {
			collects.performItemClick(row(collects, i), i, i);
			String opened = started().getComponent().getClassName();
			sawArticle |= opened.equals(ArticleDetailActivity.class.getName());
			sawGame |= opened.equals(MyGameDetailActivity.class.getName());
		}
		assertTrue(sawArticle && sawGame);

		row(collects, 0).findViewById(R.id.collect_cancel).performClick();
		waitFor(() -> collects.getAdapter().getCount() == count - 1);
	}

	@Test
	public void expiredSessionSendsToLogin() {
		Intent centre = login(PHONE, PASSWORD);
		// The session is expired after sign-in, so the centre's first requests meet an expired
		// session.
		expireSessions();
		Activity a = Robolectric.buildActivity(UserCenterActivity.class, centre).setup().get();
		waitFor(a::isFinishing);

		assertEquals(string(R.string.cookieOutData), toast());
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		// After the redirect, both the stored login user and the cookie session are gone.
		assertNull(new UserDao(RuntimeEnvironment.getApplication()).queryUserByTokenFrom("login"));
		assertTrue(!new CookieDao(RuntimeEnvironment.getApplication()).isLoggedIn());
	}
}
