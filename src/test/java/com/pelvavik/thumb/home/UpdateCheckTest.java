/*
 * Stores yesterday as the last check day before each test, so the home tab's daily update check
 * runs. One test keeps the installed version older than the server's, reads the dialog and presses
 * its download button. The other raises the installed versionCode to 2, so no dialog appears and
 * the day is recorded straight away.
 */
package com.pelvavik.thumb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.pelvavik.thumb.dao.LocalConfig;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home tab asks for an update once a day: a newer version (update/latest.json) shows the
 * update dialog, whose download records the day; with none the day of the answer is recorded.
 */
public class UpdateCheckTest extends HomeTestBase {

	private final Context context = RuntimeEnvironment.getApplication();
	private int today;

	@Before
	public void yesterdayWasChecked() {
		// Calendar.getInstance uses the default zone, so pinning it to UTC keeps the day computed
		// here and the day the app records in agreement.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// On 1 January this stores 0, which still differs from today, so the check still runs.
		LocalConfig.setActivateDay(context, today - 1);
	}

	@Test
	public void aNewerVersionShowsTheDialogAndItsDownloadRecordsToday() {
		startTabHost();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本：1.1", shadowOf(dialog).getMessage().toString());
		// While the dialog is up, the stored day is still yesterday; only the download button
		// records today.
		assertEquals(today - 1, LocalConfig.getActivateDay(context));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> LocalConfig.getActivateDay(context) == today);
	}

	@Test
	public void theDailyCheckRecordsTodayWhenThereIsNoUpdate() {
		// the app is the latest version
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
		startTabHost();
		waitFor(() -> LocalConfig.getActivateDay(context) == today);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
