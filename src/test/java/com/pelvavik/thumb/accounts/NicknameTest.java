package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.activity.UserSettingActivity;
import com.pelvavik.thumb.beans.user.UserItem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NicknameTest extends AccountsTest {

	@Test
	public void newNicknameIsSentAndTheCentreShowsIt() {
		login("13800000002", "gamer8888");
		Activity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		type(setting, R.id.nick_name, "  小游侠  ");
		setting.findViewById(R.id.common_submit).performClick();
		waitFor(setting::isFinishing);

		assertEquals("修改成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		Intent centre = login("13800000002", "gamer8888");
		assertEquals("小游侠", ((UserItem) centre.getParcelableExtra("useritem")).uname);
		Activity a = Robolectric.buildActivity(UserCenterActivity.class, centre).setup().get();
		assertEquals("小游侠", ((TextView) a.findViewById(R.id.uname)).getText().toString());
	}
}
