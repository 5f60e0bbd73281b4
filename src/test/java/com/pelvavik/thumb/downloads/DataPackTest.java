/*
 * Tests the install button of a finished .zip data pack on the downloads page. Unpacking writes
 * the data file under Android/obb and a decompress_success directory, then starts the apk install.
 * The unpack can be cancelled, and it is refused when the card is short of room. Each test first
 * writes its task to disk with task(), then builds TabAdminActivity and waits for the page's
 * single row.
 */
package com.pelvavik.thumb.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.TabAdminActivity;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A data pack's install button unpacks it, then installs its apk. */
public class DataPackTest extends DownloadsTestBase {

	private TabAdminActivity page;

	/**
	 * A ListView builds no child rows until it is measured and laid out, so this lays it out at
	 * 480 by 800 and returns the install button of row 0.
	 */
	private View installButton() {
		ListView l = (ListView) page.findViewById(R.id.download_list);
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 800);
		return l.getChildAt(0).findViewById(R.id.dowload_install);
	}

	private void open() {
		page = Robolectric.buildActivity(TabAdminActivity.class).setup().get();
		// Exactly one row is expected, since each test writes a single task.
		waitFor(() -> ((ListView) page.findViewById(R.id.download_list)).getAdapter().getCount() == 1);
	}

	@Test
	public void installUnpacksTheDataAndInstallsTheApk() throws Exception {
		// A part of -1 writes the whole zip, so the task is complete: its file takes the .zip
		// ending and flag 1.
		File second = task("1001", "ua000", "星际远征", 1000L, "1001.zip", -1, false);
		open();
		assertTrue(installButton().getVisibility() == View.VISIBLE);
		installButton().performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		// The apk takes the pack's naming pattern: flag 1, then 1, the served zip's length, 0 and
		// 0. For a 2048-byte zip the name is 1-1-2048-0-0.apk.
		String base = "1-1-" + served("1001.zip").length + "-0-0";
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(second, base + ".apk")), install.getData());
		// A finished unpack leaves the marker directory and a non-empty data file in the external
		// obb folder.
		assertTrue(new File(second, "decompress_success").isDirectory());
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.example.game01/main.10.com.example.game01.obb").length() > 0);
	}

	@Test
	public void unpackingCanBeCancelled() throws Exception {
		File second = task("1006", "ua005", "剑侠情缘", 1000L, "1006.zip", -1, false);
		// the data file's place is a pipe: unpacking waits there until the test reads it
		File data = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.example.game06/main.15.com.example.game06.obb");
		data.getParentFile().mkdirs();
		// mkfifo must exit with 0, so the test needs a host that provides that command.
		assertEquals(0, new ProcessBuilder("mkfifo", data.getPath()).start().waitFor());
		open();
		installButton().performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog's positive button cancels the unpack while its write is held at the
		// pipe.
		progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !progress.isShowing());
		// The reader starts only after the dialog has closed, so the cancel is in place before the
		// blocked write can move on. As a daemon thread, it never keeps the JVM alive.
		Thread reader = new Thread(() -> {
			try (FileInputStream in = new FileInputStream(data)) {
				while (in.read() != -1) {
				}
			} catch (Exception e) {
				// The lambda is a Runnable, which cannot throw checked exceptions, so the I/O
				// failure is wrapped.
				throw new IllegalStateException(e);
			}
		});
		reader.setDaemon(true);
		reader.start();
		waitFor(() -> "已取消解压".equals(ShadowToast.getTextOfLatestToast()));
		// A cancelled unpack leaves no marker, no apk and no install intent.
		assertFalse(new File(second, "decompress_success").exists());
		assertFalse(new File(second, "com.example.game06.apk").exists());
		assertEquals(null, shadowOf(page).peekNextStartedActivity());
	}

	@Test
	public void aCardWithoutRoomForTheDataRefusesToUnpack() throws Exception {
		File second = task("1001", "ua000", "星际远征", 1000L, "1001.zip", -1, false);
		open();
		// 4096 bytes is a single free block, too little for the data file.
		setFreeSpace(4096);
		installButton().performClick();
		waitFor(() -> "空间不足，无法解压".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(second, "decompress_success").exists());
	}
}
