/*
 * Runs the forgotten-password flow end to end. A phone registered in the test asks for a code, and
 * the code comes by SMS. Step one opens the reset screen with the phone and code, after which the
 * new password works and the old one is refused. A second test types a code other than the one
 * sent and expects step one to stay.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.ForgotPasswordStepFirstActivity;
import com.pelvavik.thumb.activity.LoginActivity;
import com.pelvavik.thumb.activity.MuzhiRegisterActivity;
import com.pelvavik.thumb.activity.ResetPasswordActivity;
import com.pelvavik.thumb.stub.AccountRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgotPasswordTest extends AccountsTest {

	/** Registers a phone through the register screen (the code read from its SMS). */
	private static void register(String phone, String password) {
		Activity reg = Robolectric.buildActivity(MuzhiRegisterActivity.class).setup().get();
		type(reg, R.id.username, phone);
		reg.findViewById(R.id.btn_send_code).performClick();
		// Passes 0 earlier texts because the phone is new. No code is typed, so the screen must
		// fill it in from the delivered SMS.
		receiveNextSms(reg, phone, 0);
		type(reg, R.id.password, password);
		reg.findViewById(R.id.submit).performClick();
		waitFor(reg::isFinishing);
		// Takes the activity that registering started off the queue, so later started() calls see
		// only newer ones.
		started();
	}

	@Test
	public void codeBySmsThenNewPasswordReplacesTheOldOne() {
		String phone = "13900000201";
		register(phone, "oldpass123");

		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_wangji_mima).performClick();
		Intent open = started();
		assertEquals(ForgotPasswordStepFirstActivity.class.getName(), open.getComponent().getClassName());
		Activity first = Robolectric.buildActivity(ForgotPasswordStepFirstActivity.class, open).setup().get();
		type(first, R.id.username, phone);
		first.findViewById(R.id.btn_send_code).performClick();
		// Passes 1, since registering already left one text in the inbox.
		String sms = receiveNextSms(first, phone, 1);
		String code = ((EditText) first.findViewById(R.id.code)).getText().toString();
		// The code field holds whatever the screen took from the SMS, so the text must carry that
		// same code after its marker.
		assertTrue(sms.contains("更改密码操作 " + code));
		first.findViewById(R.id.submit).performClick();
		// peek waits without taking the start off the queue, so started() below still reads it.
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		Intent next = started();
		assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(code, next.getStringExtra("reset_pcode"));
		assertEquals(phone, next.getStringExtra("user_id"));

		Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
		type(reset, R.id.password, "newpass456");
		reset.findViewById(R.id.user_login).performClick();
		waitFor(reset::isFinishing);
		assertEquals(string(R.string.reset_pwd_success), toast());
		assertEquals(ResetPasswordActivity.RESULT_CODE, shadowOf(reset).getResultCode());
		// Feeding the reset screen's result back to step one closes step one as well.
		shadowOf(first).receiveResult(next, ResetPasswordActivity.RESULT_CODE, new Intent());
		assertTrue(first.isFinishing());

		Activity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(old, R.id.username, phone);
		type(old, R.id.password, "oldpass123");
		old.findViewById(R.id.user_login).performClick();
		// Once the server answers with its wrong-password message, the login screen must stay
		// open.
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(old.isFinishing());
		// Logs in with the new password through the helper, which fails unless the user centre
		// opens.
		login(phone, "newpass456");
	}

	@Test
	public void wrongCodeStopsAtStepOne() {
		Activity first = Robolectric.buildActivity(ForgotPasswordStepFirstActivity.class).setup().get();
		type(first, R.id.username, PHONE);
		// PHONE's inbox may already hold texts from earlier sends, so the count is taken before
		// this one.
		int before = AccountRoutes.inbox(server, PHONE).size();
		first.findViewById(R.id.btn_send_code).performClick();
		waitFor(() -> AccountRoutes.inbox(server, PHONE).size() > before);
		// Pulls the six digits after the marker out of the newest text. The typed code is then
		// chosen to differ from it.
		String real = lastSms(PHONE).replaceAll(".*更改密码操作 (\\d{6}).*", "$1");
		type(first, R.id.code, real.equals("999999") ? "888888" : "999999");
		first.findViewById(R.id.submit).performClick();
		waitFor(() -> "验证码错误或已过期".equals(toast()));

		// No screen was asked for, so the flow did not pass step one.
		assertEquals(null, started());
	}
}
