package com.pelvavik.thumb.home;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelvavik.thumb.dao.LocalConfig;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the home tab asks for an update once a day and records the day of the "no update" answer. */
public class UpdateCheckTest extends HomeTestBase {

	@Test
	public void theDailyCheckRecordsTodayWhenThereIsNoUpdate() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		final Context context = RuntimeEnvironment.getApplication();
		final int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		LocalConfig.setActivateDay(context, today - 1);
		startTabHost();
		waitFor(() -> LocalConfig.getActivateDay(context) == today);
	}
}
