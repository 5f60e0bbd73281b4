/*
 * Checks the about screen: its version text, the feature pages it opens, the feedback form and the
 * update check against the server.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.AboutActivity;
import com.pelvavik.thumb.activity.SubToolActivity;
import com.pelvavik.thumb.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AboutTest extends AccountsTest {

	@Test
	public void versionFeaturePagesFeedbackFormAndUpdateCheck() {
		Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(CommonUtils.getVersionName(a), ((TextView) a.findViewById(R.id.about_version)).getText().toString());

		a.findViewById(R.id.ly_about_gongneng).performClick();
		android.content.Intent tools = started();
		assertEquals(SubToolActivity.class.getName(), tools.getComponent().getClassName());
		Activity sub = Robolectric.buildActivity(SubToolActivity.class, tools).setup().get();
		// The feature screen is built from the intent the about screen started, and it must hold
		// four pages.
		assertEquals(4, ((ViewPager) sub.findViewById(R.id.pager)).getAdapter().getCount());

		a.findViewById(R.id.ly_about_helpfeedback).performClick();
		// the feedback form (the SDK's stand-in) shows
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(form.isShowing());

		// the server's latest version (update/latest.json) is newer: the update dialog shows
		a.findViewById(R.id.ly_about_update).performClick();
		// Passes once any newer alert dialog replaces the form as the latest. The form is held as
		// the reference for that comparison.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != form);
	}
}
