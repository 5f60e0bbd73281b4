/*
 * Shared helpers for the account tests. They fill screen fields, log in through the login screen,
 * read toasts and strings, end server sessions and pass SMS texts kept by the server to the app.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.LoginActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.stub.AccountRoutes;

import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: the stand-in server's member, the login screen, the phone. */
abstract class AccountsTest extends ServerTest {

	/** The member the stand-in server holds, with actions, comments, collections and messages. */
	static final String PHONE = "13800000001";
	static final String PASSWORD = "thumb2013";

	/** Logs in through the login screen; returns the intent it starts (the user centre). */
	static Intent login(String phone, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.user_login).performClick();
		// Waits for the screen to finish after the server answers. A login that keeps the screen
		// open fails the wait after ten seconds.
		waitFor(login::isFinishing);
		Intent next = started();
		assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Lets every session the stand-in server holds run out (as a week going by would). */
	@SuppressWarnings("unchecked")
	static void expireSessions() {
		// Each session is an Object[] in the server's state map, and every one gets slot 1 set to
		// 0L.
		for (Object[] session : ((Map<String, Object[]>) server.state.get("session.sessions")).values()) {
			session[1] = 0L;
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String toast() {
		// Returns null when no toast has shown yet.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The newest SMS the phone received from the stand-in server, or null. */
	static String lastSms(String phone) {
		List<String> texts = AccountRoutes.inbox(server, phone);
		// The newest text is the last in the inbox list.
		return texts.isEmpty() ? null : texts.get(texts.size() - 1);
	}

	/** Waits for the SMS that follows the ones already received, and lets the phone receive it. */
	static String receiveNextSms(Activity on, String phone, int before) {
		// before is how many texts the inbox held before the send, so this waits for the new one
		// rather than returning an older text.
		waitFor(() -> AccountRoutes.inbox(server, phone).size() > before);
		String text = lastSms(phone);
		Phone.receiveSms(on, "1069000012345", text);
		// An always-true condition still idles the main looper once, so the app handles the
		// delivered SMS before this returns.
		waitFor(() -> true);
		return text;
	}
}
