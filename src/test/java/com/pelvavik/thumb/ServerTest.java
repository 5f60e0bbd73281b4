package com.pelvavik.thumb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Base of the tests: the app's requests go to the one stand-in server (through the
 * "thumb.server" setting that ThumbHttpClient reads) and the SD card is mounted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static StubServer server;

	static {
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

	/** Runs the main looper until cond holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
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
