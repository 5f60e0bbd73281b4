/*
 * Calls TaskClient with a Handler on the main looper that copies every message it gets into
 * messages. next() waits for one more message than it saw and returns that one, so each call has
 * to be followed by its own next(). Sign-in and sign-out go through the server, while CookieDao is
 * tested directly with a single muzhi_auth cookie at different expiries.
 */
package com.pelvavik.thumb.plumbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.service.TaskClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * TaskClient requests through CommonAsyncTask and NetworkJsonUtil to the stand-in server, the
 * session cookie the sign-in sets, and CookieDao's view of it.
 */
public class TaskClientTest extends ServerTest {

	private Application app;
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The copy is kept because the looper recycles the original message once handleMessage
			// returns.
			messages.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private Message next() {
		// The size is captured before waiting, so next returns the first message that is new, even
		// if more than one arrives.
		final int seen = messages.size();
		waitFor(() -> messages.size() > seen);
		return messages.get(seen);
	}

	@Test
	public void storedCookieCarriesTheSessionAfterARestart() throws Exception {
		signIn("13800000001", "thumb2013");

		// As after a restart: only the stored cookies can carry the session now.
		ThumbHttpClient.getInstance().getCookieStore().clear();
		TaskClient.requestExitLogin(app, handler);
		assertEquals(28775, next().what);
	}

	@Test
	public void signingOutWithoutASessionGivesTheFailMessage() throws Exception {
		TaskClient.requestExitLogin(app, handler);
		Message msg = next();
		assertEquals(28774, msg.what);
		// The result carries the parsed reply, whose code field is checked as 999.
		assertEquals(999, ((CommonAsyncTaskResult) msg.obj).jsonObject.getInt("code"));
	}

	@Test
	public void isLoggedInFollowsTheStoredExpiry() {
		CookieDao cookieDao = new CookieDao(app);
		cookieDao.insertCookie(cookies(System.currentTimeMillis() + 60000L));
		assertTrue(cookieDao.isLoggedIn());

		// A cookie with the same name and an expiry 1 s in the past turns isLoggedIn false, so an
		// insert replaces the earlier valid one rather than sitting beside it.
		cookieDao.insertCookie(cookies(System.currentTimeMillis() - 1000L));
		assertFalse(cookieDao.isLoggedIn());

		cookieDao.insertCookie(cookies(System.currentTimeMillis() + 60000L));
		cookieDao.clearCookies();
		assertFalse(cookieDao.isLoggedIn());
		// After clearCookies, the map returned by queryCookies has no entry under the cookie's
		// name.
		assertNull(cookieDao.queryCookies().get("muzhi_auth"));
	}

	/**
	 * Builds a one-cookie list with the name the DAO looks up; only the expiry varies between
	 * calls.
	 */
	private static List<Cookie> cookies(long expiry) {
		BasicClientCookie c = new BasicClientCookie("muzhi_auth", "abc");
		c.setDomain("member.gamesite.example");
		c.setPath("/");
		c.setExpiryDate(new Date(expiry));
		return Arrays.<Cookie> asList(c);
	}
}
