/*
 * Starts the tab host and waits for the server's switches to make the live-hall title button
 * visible. It then checks that the pictures button is visible too and that paySwitch is 0. Finally
 * it clicks each title button and checks which screen each one starts.
 */
package com.pelvavik.thumb.home;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ThumbApplication;
import com.pelvavik.thumb.activity.PictureListActivity;
import com.pelvavik.thumb.activity.TabHomeActivity;
import com.pelvavik.thumb.activity.TabSendnumActivity;

import org.junit.Test;

/** The server's switches show the live-hall and pictures buttons; the title buttons open their screens. */
public class TitleButtonsTest extends HomeTestBase {

	@Test
	public void switchesShowTheButtonsAndTheButtonsOpenTheirScreens() {
		TabHomeActivity home = home(startTabHost());
		final View live = home.findViewById(R.id.titleSave);
		View pictures = home.findViewById(R.id.titlePic);
		waitFor(() -> live.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		assertEquals(0, ThumbApplication.getInstance().paySwitch);

		home.findViewById(R.id.titleSendNum).performClick();
		assertEquals(TabSendnumActivity.class.getName(), started().getComponent().getClassName());
		pictures.performClick();
		assertEquals(PictureListActivity.class.getName(), started().getComponent().getClassName());
		live.performClick();
		// The live button starts the MainActivity of the com.bravevex.live package, so that class
		// is written out in full to keep it apart from the thumb MainActivity.
		assertEquals(com.bravevex.live.activity.MainActivity.class.getName(), started().getComponent().getClassName());
	}
}
