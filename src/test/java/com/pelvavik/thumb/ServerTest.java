/*
 * Sets up every test against one shared StubServer. A static block starts the server and points
 * the app at it through a system property. @Before steps give each test a mounted SD card and an
 * empty cookie store, and @After closes tab hosts and waits out background work. Static helpers
 * drive the app: they start the tab host, read started activities and services, tap views, sign in
 * and switch the network. Nearly all of them rest on waitFor, which turns the main looper until a
 * condition holds.
 */
package com.pelvavik.thumb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.MainActivity;
import com.pelvavik.thumb.beans.task.UploadParams;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.download.DownloadService;
import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Base of the tests: the app's requests go to the one stand-in server (through the
 * "thumb.server" setting that ThumbHttpClient reads) and the SD card is mounted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static StubServer server;

	static {
		// Runs once when the class loads, so the property is set before any test code runs. A
		// failure to start the server fails class initialisation.
		try {
			server = StubServer.shared();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("thumb.server", server.url());
	}

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The app's one HTTP client outlives a test: each test starts without its cookies. */
	@Before
	public void clearClientCookies() {
		ThumbHttpClient.getInstance().getCookieStore().clear();
	}

	/** Tab hosts a test started; closed after it, so no later test finds a shell running. */
	private static final List<ActivityController<MainActivity>> hosts = new ArrayList<ActivityController<MainActivity>>();

	/** The tab host started as the launcher starts it (TabHostSupport must allow its tabs). */
	public static MainActivity startTabHost(Intent intent) {
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Recorded so drainBackgroundTasks can pause, stop and destroy it after the test.
		hosts.add(host);
		return host.get();
	}

	public static MainActivity startTabHost() {
		return startTabHost(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** The next start of DownloadService recorded (other services' starts are passed over), or null. */
	public static Intent nextService() {
		Intent it;
		// Each call removes a recorded start from the queue, so skipped starts of other services
		// are lost to later calls too.
		do {
			it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (it != null && !DownloadService.class.getName().equals(it.getComponent().getClassName()));
		return it;
	}

	/** Confirms the app's dialog once it shows (its left button). */
	public static void confirm() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Looked up again after the wait, since the dialog may only appear while the looper runs.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn_linearlayout).performClick();
	}

	/** The next activity the app asked for. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * A test ends once its tab hosts are closed and the AsyncTasks it started (pictures, lists,
	 * the application's own start) are done and their results delivered, so that none reaches
	 * the next test.
	 */
	@After
	public void drainBackgroundTasks() {
		for (ActivityController<MainActivity> host : hosts) {
			host.pause().stop().destroy();
		}
		hosts.clear();
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final BooleanSupplier idle = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		// Idleness is checked before and after running the looper. Results delivered on the main
		// thread may start new tasks, so the wait ends only when the pool is still empty after
		// delivery.
		waitFor(() -> {
			if (!idle.getAsBoolean()) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			return idle.getAsBoolean();
		});
	}

	/** Lets the requests a test started (images, posts) reach the server before the next test. */
	public static void quiet() {
		// seen[0] is the log size last observed, starting at -1 so the first look always records.
		// seen[1] is the time it last changed. The wait ends once the log has not grown for 500
		// ms: sizes 3, 5, 5, 5 end 500 ms after the size became 5.
		final long[] seen = { -1, 0 };
		waitFor(() -> {
			long now = System.currentTimeMillis();
			if (server.log.size() != seen[0]) {
				seen[0] = server.log.size();
				seen[1] = now;
			}
			return now - seen[1] > 500;
		});
	}

	/** How many requests the server has taken so far whose line holds every part. */
	public static int requests(String... parts) {
		int n = 0;
		// Iterates under the log's lock, so appends made under the same lock cannot change it
		// mid-count.
		synchronized (server.log) {
			next: for (String line : server.log) {
				for (String part : parts) {
					if (!line.contains(part)) {
						// Skips to the next line at the first missing part. With no parts, every
						// line counts.
						continue next;
					}
				}
				n++;
			}
		}
		return n;
	}

	/** Signs in through the app's own client, which keeps the session in the cookie table. */
	public static void signIn(String phone, String pwd) {
		Application app = RuntimeEnvironment.getApplication();
		ThumbHttpClient.getInstance().getCookieStore().clear();
		UploadParams params = new UploadParams();
		params.channel = "muzhigame";
		params.userId = phone;
		params.password = pwd;
		// The login runs through the app's own client. The wait turns the main looper until
		// CookieDao reports a login, and fails after ten seconds.
		TaskClient.uploadUserLogin(app, new Handler(Looper.getMainLooper()), params);
		final CookieDao cookies = new CookieDao(app);
		waitFor(() -> cookies.isLoggedIn());
	}

	/** The active network: a type of ConnectivityManager, or -1 for none. */
	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network (null info). Any other type gives a connected,
		// available network of that type with subtype 0.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A finger's tap on the middle of v: v must show, with room for a finger (24 dp each way). */
	public static void tap(View v) {
		// 24 dp in pixels. At xhdpi, density 2, that is 48 px, so smaller views fail the check.
		float finger = 24 * v.getResources().getDisplayMetrics().density;
		if (!v.isShown() || v.getWidth() < finger || v.getHeight() < finger) {
			throw new AssertionError("no room for a finger: " + v.getWidth() + "x" + v.getHeight());
		}
		long t = SystemClock.uptimeMillis();
		// Sends DOWN and UP at the centre, 50 ms apart. The looper is then idled so the click the
		// view posts on release runs before tap returns.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2, v.getHeight() / 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check so posted work runs. Between checks the thread
			// sleeps 20 ms to let background threads progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
