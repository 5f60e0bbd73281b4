/*
 * Covers phone registration against the account stub server. A code sent by SMS ends up in the
 * form, a wrong code is refused, and an already registered number gets no code. The first test
 * runs from the login screen to the user centre. It then signs in again with the new password,
 * which proves that the server holds the account.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.LoginActivity;
import com.pelvavik.thumb.activity.MuzhiRegisterActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.stub.AccountRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegisterTest extends AccountsTest {

	@Test
	public void codeBySmsFillsInThenRegistersAndSignsIn() {
		String phone = "13900000101";
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.user_register).performClick();
		Intent open = started();
		assertEquals(MuzhiRegisterActivity.class.getName(), open.getComponent().getClassName());
		Activity reg = Robolectric.buildActivity(MuzhiRegisterActivity.class, open).setup().get();
		type(reg, R.id.username, phone);
		reg.findViewById(R.id.btn_send_code).performClick();
		// The code field is read only after the SMS has arrived, since it is expected to be filled
		// in from the message.
		String sms = receiveNextSms(reg, phone, 0);

		String code = ((EditText) reg.findViewById(R.id.code)).getText().toString();
		// The message carries the code after the words 手机号注册 and a space, and the field must hold
		// exactly that code.
		assertTrue(sms.contains("手机号注册 " + code));
		// Once a code has been sent, the send button must be disabled.
		assertFalse(reg.findViewById(R.id.btn_send_code).isEnabled());
		type(reg, R.id.password, "newpass123");
		reg.findViewById(R.id.submit).performClick();
		waitFor(reg::isFinishing);

		assertEquals(string(R.string.register_success), toast());
		// On success the screen finishes and opens the user centre, and the stored user's userid
		// is the phone number.
		assertEquals(UserCenterActivity.class.getName(), started().getComponent().getClassName());
		UserItem stored = new UserDao(RuntimeEnvironment.getApplication()).queryUserByTokenFrom("login");
		assertEquals(phone, stored.userid);
		assertTrue(new CookieDao(RuntimeEnvironment.getApplication()).isLoggedIn());
		login(phone, "newpass123");
	}

	@Test
	public void wrongCodeIsRefusedByTheServer() {
		String phone = "13900000102";
		Activity reg = Robolectric.buildActivity(MuzhiRegisterActivity.class).setup().get();
		type(reg, R.id.username, phone);
		reg.findViewById(R.id.btn_send_code).performClick();
		// This test never delivers the SMS to the app, so it waits on the server's inbox for the
		// number instead.
		waitFor(() -> AccountRoutes.inbox(server, phone).size() == 1);
		// Takes the six digits after 手机号注册, then types a code that surely differs: 000000, or
		// 111111 when the real code is 000000.
		String real = lastSms(phone).replaceAll(".*手机号注册 (\\d{6}).*", "$1");
		type(reg, R.id.code, real.equals("000000") ? "111111" : "000000");
		type(reg, R.id.password, "newpass123");
		reg.findViewById(R.id.submit).performClick();
		waitFor(() -> "验证码错误或已过期".equals(toast()));

		// A refused code keeps the form open and leaves no session.
		assertFalse(reg.isFinishing());
		assertFalse(new CookieDao(RuntimeEnvironment.getApplication()).isLoggedIn());
	}

	@Test
	public void aRegisteredPhoneGetsNoCode() {
		Activity reg = Robolectric.buildActivity(MuzhiRegisterActivity.class).setup().get();
		type(reg, R.id.username, PHONE);
		// The inbox size before the click lets the test prove that no SMS was queued for the
		// registered number.
		int before = AccountRoutes.inbox(server, PHONE).size();
		reg.findViewById(R.id.btn_send_code).performClick();
		waitFor(() -> "该手机号已注册".equals(toast()));

		assertEquals(before, AccountRoutes.inbox(server, PHONE).size());
		assertTrue(reg.findViewById(R.id.btn_send_code).isEnabled());
	}
}
