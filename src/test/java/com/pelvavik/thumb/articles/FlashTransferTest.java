package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.utils.FlashTransfer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 8: sending a downloaded file or an installed app to FlashTransfer. */
public class FlashTransferTest extends ServerTest {

	private static void install(Activity a, String pkg, String sourceDir) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = sourceDir;
		shadowOf(a.getPackageManager()).installPackage(info);
	}

	@Test
	public void sendsTheFilePathOrTheAppPackage() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		install(a, "cn.andouya", "/data/app/cn.andouya.apk");
		install(a, "com.example.game", "/data/app/com.example.game.apk");

		// The download manager's row: "file:/" + the downloaded file's path.
		FlashTransfer.send(a, "file:/" + "/mnt/sdcard/thumb/star.apk");
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals("cn.andouya.action.SHARE_RES_FROM", sent.getAction());
		assertEquals("*/*", sent.getType());
		assertEquals("/mnt/sdcard/thumb/star.apk", sent.getStringExtra("a"));
		assertEquals(a.getPackageName(), sent.getStringExtra("b"));

		// The installed-apps row: "app://" + the package name sends the app's package file.
		FlashTransfer.send(a, "app://" + "com.example.game");
		assertEquals("/data/app/com.example.game.apk", shadowOf(a).getNextStartedActivity().getStringExtra("a"));
	}

	@Test
	public void opensTheDownloadPageWhenFlashTransferIsAbsent() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FlashTransfer.send(a, "file:/" + "/mnt/sdcard/thumb/star.apk");
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://flashtransfer.cn/f/", page.getDataString());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
