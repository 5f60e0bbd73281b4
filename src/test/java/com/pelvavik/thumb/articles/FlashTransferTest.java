/*
 * Calls FlashTransfer.send with a file URI while the FlashTransfer app is absent and checks what
 * starts. Exactly one activity must start: a view of the download page. The second
 * getNextStartedActivity returning null proves nothing else started.
 */
package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.utils.FlashTransfer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Without FlashTransfer, its download page opens (the rows that send to it are tested with their pages). */
public class FlashTransferTest extends ServerTest {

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
