/*
 * Tests the login screens against the server. A good login stores the user and cookies and opens
 * the user centre. A wrong password stores nothing, and local checks reject bad input with no
 * request. A login from the other login screen saves a user that the menu then finds.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.HotAppsActivity;
import com.pelvavik.thumb.activity.LoginActivity;
import com.pelvavik.thumb.activity.MuzhiLoginActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AccountsTest {

	@Test
	public void loginStoresUserAndCookiesAndOpensUserCentre() {
		Intent centre = login(PHONE, PASSWORD);

		// The toast, the passed user and the stored row all come from this one login. The intent's
		// user and the stored user share a uid.
		assertEquals(string(R.string.login_success), toast());
		UserItem passed = centre.getParcelableExtra("useritem");
		assertEquals(PHONE, passed.userid);
		UserItem stored = new UserDao(RuntimeEnvironment.getApplication()).queryUserByTokenFrom("login");
		assertEquals(passed.uid, stored.uid);
		assertEquals("muzhi", stored.channel);
		assertTrue(new CookieDao(RuntimeEnvironment.getApplication()).isLoggedIn());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, PHONE);
		type(login, R.id.password, "wrong-password");
		login.findViewById(R.id.user_login).performClick();
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// A user stored under "login" or a logged-in cookie here would mean the failed attempt
		// saved something.
		assertNull(new UserDao(RuntimeEnvironment.getApplication()).queryUserByTokenFrom("login"));
		assertFalse(new CookieDao(RuntimeEnvironment.getApplication()).isLoggedIn());
	}

	@Test
	public void localChecksAnswerBeforeAnyRequest() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Counting login requests before and after shows that none of the checks below reached the
		// server.
		int before = requests("a=login");
		assertFalse(login.findViewById(R.id.user_login).isEnabled());

		// performClick runs the listener even while the button is disabled, so the empty phone is
		// still checked.
		login.findViewById(R.id.user_login).performClick();
		assertEquals(string(R.string.phonenum_error), toast());

		type(login, R.id.username, "23800000001");
		type(login, R.id.password, PASSWORD);
		// The button is enabled now, but the phone check still answers before any request.
		assertTrue(login.findViewById(R.id.user_login).isEnabled());
		login.findViewById(R.id.user_login).performClick();
		assertEquals(string(R.string.phonenum_error), toast());

		type(login, R.id.username, PHONE);
		// 17 characters, over the password limit the screen enforces.
		type(login, R.id.password, "12345678901234567");
		login.findViewById(R.id.user_login).performClick();
		assertEquals(string(R.string.pwd_maxlength), toast());
		assertEquals(before, requests("a=login"));
	}

	@Test
	public void menuOpensTheCentreOnceMuzhiLoginSavesTheUserItFinds() {
		// Built before the login, so its menu must find the user saved afterwards.
		Activity screen = Robolectric.buildActivity(HotAppsActivity.class).setup().get();
		Activity login = Robolectric.buildActivity(MuzhiLoginActivity.class).setup().get();
		type(login, R.id.username, PHONE);
		type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.user_login).performClick();
		waitFor(login::isFinishing);
		// Takes the centre the login screen opened off the queue, so started() below reads only
		// the one the menu opens.
		assertEquals(UserCenterActivity.class.getName(), started().getComponent().getClassName());

		shadowOf(screen).clickMenuItem(R.id.usercenter);
		Intent centre = started();
		assertEquals(UserCenterActivity.class.getName(), centre.getComponent().getClassName());
		// The menu passes the saved user's item, identified by the phone.
		assertEquals(PHONE, ((UserItem) centre.getParcelableExtra("useritem")).userid);
	}
}
