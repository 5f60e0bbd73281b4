/*
 * Opens the browser screen with a page address and a title in its intent, then checks what the
 * WebView loads. The loaded URL is the same path on server.url(), not the address that was passed
 * in. A link handed to the WebViewClient loads in the same WebView and starts no other activity.
 */
package com.pelvavik.thumb.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.WebpageBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebpageBrowserActivityTest extends GamesTest {

	@Test
	public void showsThePageUnderItsTitleAndKeepsLinksInside() {
		Intent i = new Intent().setClassName("com.pelvavik.thumb", WebpageBrowserActivity.class.getName())
				.putExtra("browser_url", "http://www.gamesite.example/h5/game1.html")
				.putExtra("browser_title", "免下载小游戏");
		Activity a = Robolectric.buildActivity(WebpageBrowserActivity.class, i).setup().get();
		assertNotNull(withText(a, "免下载小游戏"));
		WebView web = (WebView) a.findViewById(R.id.browserWebview);
		assertEquals(server.url() + "/h5/game1.html", shadowOf(web).getLastLoadedUrl());

		// Calling the client's shouldOverrideUrlLoading directly acts as a tapped link; the same
		// host and path rule applies to it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.gamesite.example/h5/game2.html");
		assertEquals(server.url() + "/h5/game2.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(null, nextStarted(a));
	}
}
