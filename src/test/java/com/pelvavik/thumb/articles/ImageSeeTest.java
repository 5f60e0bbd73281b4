/*
 * Opens ImageSeeActivity on three image addresses at position 1 and checks the pager, its index
 * label, the fetched pictures and the back button. The activity goes through the full lifecycle
 * with setup(), so the first assertions read the views as they stand after resume.
 */
package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.ImageSeeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The full-screen image viewer pages over the given images from the given position. */
public class ImageSeeTest extends ServerTest {

	static final String IMG = "http://img.imagehost.example/articles/";

	@Test
	public void pagesOverTheImagesFromThePosition() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSeeActivity.class);
		intent.putExtra("imageurl", new String[] { IMG + "p7001_1.png", IMG + "p7001_2.png", IMG + "p7002_3.png" });
		// Position is zero-based, so 1 selects the second of the three images, which is why the
		// label reads 2/3.
		intent.putExtra("position", 1);
		final ImageSeeActivity a = Robolectric.buildActivity(ImageSeeActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.imagesee_viewpage);
		TextView index = (TextView) a.findViewById(R.id.imagesee_index);

		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", index.getText().toString());
		// Each page shows its picture once fetched from the image host.
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
					return false;
				}
			}
			// The count check comes after the loop because an empty pager passes the loop, and
			// without it the wait could end before any page exists.
			return pager.getChildCount() == 3;
		});

		// Moving to index 2 must update the label at once, with no wait: it should read 3/3.
		pager.setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
		a.findViewById(R.id.imagesee_back2).performClick();
		assertTrue(a.isFinishing());
	}
}
