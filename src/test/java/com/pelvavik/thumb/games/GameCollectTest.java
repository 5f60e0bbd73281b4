/*
 * Checks the collect star on a game's detail screen. Signed out, clicking the star opens
 * LoginActivity. Signed in, each click toggles the star once the server answers and shows a toast,
 * and every newly opened screen reads the state back from the server.
 */
package com.pelvavik.thumb.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameCollectTest extends GamesTest {

	@Test
	public void notLoggedInTheStarOpensTheLogin() {
		Activity a = MyGameDetailActivityTest.open("1006");
		a.findViewById(R.id.details_title_shoucang).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void theStarFollowsTheServer() {
		signIn("13800000002", "gamer8888");
		Activity a = MyGameDetailActivityTest.open("1006");
		final View star = a.findViewById(R.id.details_title_shoucang);
		assertFalse(star.isSelected());
		star.performClick();
		// Waiting for the star to be enabled again is how the test knows the collect request has
		// been answered.
		waitFor(() -> star.isEnabled());
		assertTrue(star.isSelected());
		assertEquals(a.getString(R.string.common_collect_success), ShadowToast.getTextOfLatestToast());

		// Opened again, the server says the game is collected.
		Activity b = MyGameDetailActivityTest.open("1006");
		final View again = b.findViewById(R.id.details_title_shoucang);
		assertTrue(again.isSelected());
		again.performClick();
		waitFor(() -> again.isEnabled());
		assertFalse(again.isSelected());
		assertEquals(b.getString(R.string.common_cancelcollect_success), ShadowToast.getTextOfLatestToast());
		// A third screen opened after the cancel shows the removal was stored on the server, not
		// only in the view.
		Activity c = MyGameDetailActivityTest.open("1006");
		assertFalse(c.findViewById(R.id.details_title_shoucang).isSelected());
	}
}
