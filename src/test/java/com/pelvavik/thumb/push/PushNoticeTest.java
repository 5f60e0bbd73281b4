/*
 * Starts ThumbApplication by calling its onCreate, which starts PushMessageService.
 * runStartedService builds that service from the recorded intent and idles its worker looper, so
 * its fetch finishes inside the test. The service schedules an alarm, and sending the alarm's
 * PendingIntent broadcasts to the receiver, which starts the service again. setUp picks a time
 * zone where it is noon and clears started services, the PushConfig singleton and the prefs file;
 * tearDown restores the zone.
 */
package com.pelvavik.thumb.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.ThumbApplication;
import com.pelvavik.thumb.dao.PushConfig;
import com.pelvavik.thumb.service.PushMessageService;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** Push notices, from the application's start, against the push host. */
public class PushNoticeTest extends ServerTest {

	private Application app;
	private TimeZone zone;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		zone = TimeZone.getDefault();
		// the service fetches from 09:00 to 21:59 only: a zone where it is now noon
		int utcHour = (int) ((System.currentTimeMillis() / 3600000L) % 24);
		int offset = 12 - utcHour;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		// a fresh install: what an earlier start sent is done with, no push settings stored
		waitFor(() -> true);
		shadowOf(app).clearStartedServices();
		// The cached instance would otherwise keep the previous test's settings in memory after
		// the prefs file is cleared.
		ReflectionHelpers.setStaticField(PushConfig.class, "sInstance", null);
		// commit writes synchronously, so the prefs are empty before onCreate reads them.
		app.getSharedPreferences("muzhigame", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** The application starts (its onCreate), and what it sends is delivered. */
	private void appStarts() {
		((ThumbApplication) app).onCreate();
		waitFor(() -> true);
	}

	/** Runs the service started last, as the system does, until its worker is idle. */
	private void runStartedService() {
		Intent it = shadowOf(app).getNextStartedService();
		assertEquals(PushMessageService.class.getName(), it.getComponent().getClassName());
		// Start flags 0 and startId 1.
		PushMessageService s = Robolectric.buildService(PushMessageService.class, it).create().startCommand(0, 1).get();
		// The worker handler is read by reflection to reach its looper; idling that looper runs
		// what the start command posted.
		android.os.Handler worker = ReflectionHelpers.getField(s, "mServiceHandler");
		shadowOf(worker.getLooper()).idle();
	}

	private ShadowAlarmManager.ScheduledAlarm waitForAlarm() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertNotNull(alarm);
		return alarm;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void newNoticeBecomesANotificationOnceAndTheAlarmRunsTheServiceAgain() throws Exception {
		appStarts();
		runStartedService();
		// the first run only arms the alarm; the alarm's broadcast reaches the receiver
		ShadowAlarmManager.ScheduledAlarm alarm = waitForAlarm();
		assertTrue(PushConfig.getInstance(app).isGetNoticeServiceStarted());
		// After the first run there is no notification yet, only the alarm.
		assertEquals(0, shadowOf(notifications()).size());
		alarm.operation.send();
		waitFor(() -> true);
		runStartedService();
		waitFor(() -> shadowOf(notifications()).size() == 1);
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.pelvavik.thumb.activity.ArticleDetailActivity", tap.getComponent().getClassName());
		assertEquals("3002", tap.getStringExtra("aid"));
		// The notice's send time arrives in seconds and is stored in milliseconds: 1765100000 ×
		// 1000, done in long arithmetic; the gap is 3600 s, which is 3,600,000 ms.
		assertEquals(1765100000L * 1000, PushConfig.getInstance(app).getLastSendtime());
		assertEquals(3600L * 1000, PushConfig.getInstance(app).getNoticeGap());

		// the alarm again: the same notice is not shown twice
		alarm = waitForAlarm();
		alarm.operation.send();
		waitFor(() -> true);
		runStartedService();
		// The next request carries the stored send time back in seconds as lastsendtime, and the
		// notification count stays at 1.
		assertTrue(requests("lastsendtime=1765100000") > 0);
		waitFor(() -> true);
		assertEquals(1, shadowOf(notifications()).size());
	}

	@Test
	public void noticesSwitchedOffFetchNothing() {
		// Switched off before the start, so onCreate starts no service.
		PushConfig.getInstance(app).setGetNotice(false);
		appStarts();
		assertNull(shadowOf(app).getNextStartedService());
		// an alarm armed before they were switched off still goes off
		int before = requests("pushhost");
		// The explicit broadcast acts as an alarm armed earlier, with isGetNotice true in its
		// extras; the stored setting still stops any fetch and any new alarm.
		app.sendBroadcast(new Intent("com.pelvavik.thumb.action.receiver.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("isGetNotice", true));
		waitFor(() -> true);
		runStartedService();
		assertEquals(before, requests("pushhost"));
		assertEquals(0, shadowOf(notifications()).size());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}
}
