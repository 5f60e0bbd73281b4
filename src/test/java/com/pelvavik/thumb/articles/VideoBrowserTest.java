/*
 * Opens VideoBrowserActivity with a WebItem whose address is a web page rather than an MP4 file.
 * It checks that the page loads only after a confirmation, and that a link to an .mp4 file is
 * handed to WebVideoPlayerActivity while the browser finishes. The item travels as a Serializable
 * extra under the key webItem, the same key the player intent carries onward.
 */
package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.beans.media.WebItem;
import com.pelvavik.thumb.media.VideoBrowserActivity;
import com.pelvavik.thumb.media.WebVideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The in-app page of a video that is not a plain MP4; its MP4 link goes to the player. */
public class VideoBrowserTest extends ServerTest {

	@Test
	public void showsThePageAndHandsItsMp4ToThePlayer() {
		WebItem item = new WebItem();
		item.setUri("http://www.gamesite.example/play/6002.html");
		item.setAlbumTitle("龙之谷传说宣传片");
		Bundle bundle = new Bundle();
		bundle.putSerializable("webItem", item);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoBrowserActivity.class);
		intent.putExtras(bundle);
		VideoBrowserActivity a = Robolectric.buildActivity(VideoBrowserActivity.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.browserWebview);

		// On mobile data the page waits for the user to go on.
		assertEquals(null, shadowOf(web).getLastLoadedUrl());
		confirm();
		// The loaded address starts with server.url() rather than the item's own host, so the page
		// request reaches the test server.
		assertEquals(server.url() + "/play/6002.html", shadowOf(web).getLastLoadedUrl());

		// The page's link to the video file opens the player, and the page closes.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.gamesite.example/v/6002.mp4");
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(WebVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// getIntExtra falls back to 0, so this fails both when the extra is absent and when it
		// holds any other value.
		assertEquals(1, play.getIntExtra("type", 0));
		WebItem toPlay = (WebItem) play.getSerializableExtra("webItem");
		assertEquals("http://www.gamesite.example/v/6002.mp4", toPlay.getUri());
		assertEquals("龙之谷传说宣传片", toPlay.getAlbumTitle());
		// The browser finishes as soon as it hands the file to the player.
		assertTrue(a.isFinishing());
	}
}
