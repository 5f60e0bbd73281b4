/*
 * Opens the pay page from the user centre. It checks that the web view loads the pay index and
 * that the web cookie store holds the session cookie for that URL. paySwitch is set to 1 after
 * sign-in and before the centre is built, so the pay entry is checked with the switch on.
 */
package com.pelvavik.thumb.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ThumbApplication;
import com.pelvavik.thumb.activity.PayActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayTest extends AccountsTest {

	@Test
	public void payPageFromTheUserCentreWithTheSessionCookies() {
		Intent centre = login(PHONE, PASSWORD);
		ThumbApplication.getInstance().paySwitch = 1;
		Activity a = Robolectric.buildActivity(UserCenterActivity.class, centre).setup().get();
		View pay = a.findViewById(R.id.tv_pay);
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();
		Intent payIntent = started();
		assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());

		Activity p = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		WebView web = (WebView) p.findViewById(R.id.browserWebview);
		// The page loads after setup, so the test waits until a URL has been loaded before
		// checking it.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/pay/index.html"));
		assertEquals(View.VISIBLE, web.getVisibility());
		// The cookie is looked up for the exact URL that was loaded. A cookie stored under another
		// host or path would not satisfy the check.
		String cookies = CookieManager.getInstance().getCookie(url);
		assertTrue(cookies, cookies != null && cookies.contains("muzhi_auth="));
	}
}
