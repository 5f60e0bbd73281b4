/*
 * Changes the nickname from the user centre and checks that the new name appears in two places.
 * The first is the same centre, once the setting screen's result is fed back. The second is a
 * centre opened fresh from another screen's menu. The name is typed with spaces around it and
 * expected without them, so it must be trimmed before it is saved or shown.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.HotAppsActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.activity.UserSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NicknameTest extends AccountsTest {

	@Test
	public void theFaceOpensTheNicknameScreenAndTheCentreShowsTheNewName() {
		Activity centre = Robolectric.buildActivity(UserCenterActivity.class, login("13800000002", "gamer8888")).setup().get();
		TextView uname = (TextView) centre.findViewById(R.id.uname);
		centre.findViewById(R.id.face).performClick();
		Intent open = started();
		assertEquals(UserSettingActivity.class.getName(), open.getComponent().getClassName());
		Activity setting = Robolectric.buildActivity(UserSettingActivity.class, open).setup().get();
		type(setting, R.id.nick_name, "  小游侠  ");
		setting.findViewById(R.id.common_submit).performClick();
		waitFor(setting::isFinishing);

		assertEquals("修改成功", toast());
		// Robolectric does not route activity results itself, so the setting screen's result is
		// passed back to the centre here.
		shadowOf(centre).receiveResult(open, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		// The test waits instead of asserting at once, because the label may change only after a
		// later update.
		waitFor(() -> "小游侠".equals(uname.getText().toString()));

		// opened again from the menu with the user stored at sign-in, the centre asks the server
		Activity screen = Robolectric.buildActivity(HotAppsActivity.class).setup().get();
		shadowOf(screen).clickMenuItem(R.id.usercenter);
		// started() returns the intent from the menu click, so the second centre is built exactly
		// as the menu launches it.
		Activity again = Robolectric.buildActivity(UserCenterActivity.class, started()).setup().get();
		TextView name = (TextView) again.findViewById(R.id.uname);
		waitFor(() -> "小游侠".equals(name.getText().toString()));
	}
}
