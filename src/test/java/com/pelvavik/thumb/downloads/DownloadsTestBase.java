/*
 * Base for the download tests. Before each test it clears state the app keeps in statics (the
 * queue of running tasks and two flags), sets Wi-Fi, and gives the shadowed card 1 GiB free. Its
 * helpers build what the app expects to find: task() writes the download tree on disk, installed()
 * adds a package to the shadow package manager, and row() lays out a list to find a row by its
 * text. Because the queue and the flags are static, a test that skipped this setup would still see
 * the previous test's tasks.
 */
package com.pelvavik.thumb.downloads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.layout.AdminDownloadLayout;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.DownloadQueue;
import com.pelvavik.thumb.download.DownloadService;
import com.pelvavik.thumb.download.util.NewDownloadUtil;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Downloads under test: Wi-Fi up, a card with room, an empty queue and download tree. */
public abstract class DownloadsTestBase extends ServerTest {

	/**
	 * Robolectric's application, fetched afresh before every test.
	 */
	protected Application app;

	@Before
	public void downloadsSetUp() {
		app = RuntimeEnvironment.getApplication();
		setNetwork(ConnectivityManager.TYPE_WIFI);
		setFreeSpace(1L << 30);
		// The queue is static and outlives each test, so it is cleared before every one.
		DownloadQueue.getAllTasksQueues().clear();
		AdminDownloadLayout.isChanged = false;
		NewDownloadUtil.wifiOpenState = true;
	}

	/** The card's size is 4 GiB; bytes of it are free. */
	protected void setFreeSpace(long bytes) {
		File sd = Environment.getExternalStorageDirectory();
		// Blocks are 4096 bytes, so the 4 GiB total is 1048576 blocks and 1 GiB free is 262144;
		// both fit in an int. A byte count below 4096 rounds down to zero free blocks.
		ShadowStatFs.registerStats(sd, (int) ((4L << 30) / 4096), (int) (bytes / 4096), (int) (bytes / 4096));
	}

	/** The row of a list showing text in its view textId, the list laid out height pixels tall. */
	protected static View row(ListView l, int height, int textId, String text) {
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, height);
		// Only rows that were laid out are searched, so the height decides how far down a row can
		// be found.
		for (int i = 0; i < l.getChildCount(); i++) {
			View r = l.getChildAt(i);
			if (text.equals(((TextView) r.findViewById(textId)).getText().toString())) {
				return r;
			}
		}
		// A row that is in the adapter but falls below the given height still fails here.
		throw new AssertionError("no row " + text);
	}

	protected String root() {
		return SDCardUtil.getDownloadRootDir(app);
	}

	/** The bytes the download host serves for a game. */
	protected static byte[] served(String file) throws Exception {
		// Reads the file from the downloads folder under StubServer.DATA.
		return Files.readAllBytes(new File(com.pelvavik.thumb.stub.StubServer.DATA, "downloads/" + file).toPath());
	}

	/**
	 * A task as the download tree keeps it: root/aid-uhash-title/site-0-time/ holding, when
	 * file is not null, the child file "flag-1-size-0-0.down" with the first part bytes of the
	 * served file (the whole file, named .apk or .zip, when part is -1), and suspend.info when
	 * paused.
	 */
	protected File task(String aid, String uhash, String title, long time, String file, int part, boolean paused)
			throws Exception {
		// The aid-uhash-title folder name is appended straight to root(), so this relies on that
		// path ending with a separator.
		File second = new File(root() + aid + "-" + uhash + "-" + title + "/site-0-" + time);
		second.mkdirs();
		if (file != null) {
			byte[] all = served(file);
			part = part < 0 ? all.length : part;
			int flag = file.endsWith(".zip") ? 1 : 0;
			String name = flag + "-1-" + all.length + "-0-0"
					+ (part < all.length ? ".down" : file.substring(file.lastIndexOf('.')));
			FileOutputStream out = new FileOutputStream(new File(second, name));
			// Arrays.copyOf keeps the first part bytes. A part larger than the file pads with
			// zeros and still takes the finished file's ending.
			out.write(Arrays.copyOf(all, part));
			out.close();
		}
		if (paused) {
			// An empty suspend.info marks the task as paused.
			new File(second, "suspend.info").createNewFile();
		}
		return second;
	}

	/** Runs DownloadService with an intent as the app starts it. */
	protected void runService(Intent intent) {
		// create followed by startCommand(flags 0, startId 1) runs the service's start once, on
		// the calling thread, for this intent.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
	}

	/** Installs a package with its file and a main activity. */
	protected void installed(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Other tests read this path back as the file that is handed to another app.
		info.applicationInfo.sourceDir = new File(app.getFilesDir(), pkg + ".apk").getPath();
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		ActivityInfo main = new ActivityInfo();
		main.packageName = pkg;
		main.name = pkg + ".Main";
		main.applicationInfo = info.applicationInfo;
		// A single activity named pkg.Main gives launch intents for the package something to
		// resolve to.
		info.activities = new ActivityInfo[] { main };
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	protected boolean setting3G(boolean on) {
		// Stores the mobile-data download setting through LocalConfig and returns the value passed
		// in.
		LocalConfig.set3GDlEnabled(app, on);
		return on;
	}
}
