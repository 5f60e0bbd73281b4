package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.AboutActivity;
import com.pelvavik.thumb.activity.SubToolActivity;
import com.pelvavik.thumb.utils.CommonUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AboutTest extends AccountsTest {

	@Test
	public void versionFeaturePagesFeedbackAndUpdateCheck() {
		Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(CommonUtils.getVersionName(a), ((TextView) a.findViewById(R.id.about_version)).getText().toString());

		a.findViewById(R.id.ly_about_gongneng).performClick();
		android.content.Intent tools = started();
		assertEquals(SubToolActivity.class.getName(), tools.getComponent().getClassName());
		Activity sub = Robolectric.buildActivity(SubToolActivity.class, tools).setup().get();
		assertEquals(4, ((ViewPager) sub.findViewById(R.id.pager)).getAdapter().getCount());

		a.findViewById(R.id.ly_about_helpfeedback).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(form).getView()).setText("礼包领取很方便");
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((List<?>) server.state.get("umeng.feedback")).contains("礼包领取很方便"));

		// the server's latest version (update/latest.json) is newer: the update dialog shows
		a.findViewById(R.id.ly_about_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != form);
	}
}
