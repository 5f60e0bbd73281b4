/*
 * Checks signing out from the two screens that offer it. Every path must end with the success
 * toast, no user stored under the "login" token, the cookie store reporting logged out, and a
 * higher server count of logout requests. Each test reads that count just before its click, so the
 * check holds however many logouts earlier steps made.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.SettingActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.view.TitleLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LogoutTest extends AccountsTest {

	/**
	 * Shared end state of both paths. It reads the latest toast, so it must run only after the
	 * logout has completed.
	 */
	private static void assertSignedOut() {
		assertEquals(string(R.string.exit_success), toast());
		assertNull(new UserDao(RuntimeEnvironment.getApplication()).queryUserByTokenFrom("login"));
		assertFalse(new CookieDao(RuntimeEnvironment.getApplication()).isLoggedIn());
	}

	@Test
	public void fromTheUserCentre() {
		Intent centre = login(PHONE, PASSWORD);
		Activity a = Robolectric.buildActivity(UserCenterActivity.class, centre).setup().get();
		int before = requests("a=logout");
		findTitle(a).rightButton.performClick();
		confirm();
		// The user centre finishing itself is the signal that logout has completed, so state is
		// read only after that.
		waitFor(a::isFinishing);

		assertSignedOut();
		assertTrue(requests("a=logout") > before);
	}

	@Test
	public void fromSettingsAndOnlyWhenLoggedIn() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Before anyone signs in, this row only toasts that the user is not logged in, and no
		// confirm dialog follows.
		settings.findViewById(R.id.out_logion_layout).performClick();
		assertEquals(string(R.string.seting_login_off), toast());

		login(PHONE, PASSWORD);
		int before = requests("a=logout");
		settings.findViewById(R.id.out_logion_layout).performClick();
		confirm();
		// The settings screen stays open after logout, so the success toast is the only completion
		// signal to wait on.
		waitFor(() -> string(R.string.exit_success).equals(toast()));
		assertSignedOut();
		assertTrue(requests("a=logout") > before);
	}

	/**
	 * Treats the first child of the content frame, which is the layout's root, as the title bar. A
	 * layout whose root is not a TitleLayout throws ClassCastException here.
	 */
	static TitleLayout findTitle(Activity a) {
		android.view.View v = a.findViewById(android.R.id.content);
		return (TitleLayout) ((android.view.ViewGroup) v).getChildAt(0);
	}
}
