/*
 * Loads the hot picture grid, pages it by simulating a scroll to its end, and opens an album in
 * the image viewer.
 */
package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.ImageSeeActivity;
import com.pelvavik.thumb.activity.PictureListActivity;
import com.pelvavik.thumb.beans.HotPicItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The hot picture albums page on, and an album opens its pictures in the image viewer. */
public class HotPicturesTest extends ServerTest {

	@Test
	public void pagesAndOpensAnAlbum() {
		PictureListActivity a = Robolectric.buildActivity(PictureListActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.img_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		// Reports 10 visible items out of 10 starting at 0, which is the end of the first page,
		// then reports the idle state. The grid must grow from 10 to 14.
		a.onScroll(grid, 0, 10, 10);
		a.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> grid.getAdapter().getCount() == 14);
		assertEquals("美图精选11", ((HotPicItem) grid.getAdapter().getItem(10)).title);

		// Item 10 is the first of the second page, 美图精选11, and its album opens with three image
		// URLs.
		grid.performItemClick(grid, 10, 10);
		Intent album = ArticleDetailTest.next(a, ImageSeeActivity.class);
		assertEquals(3, album.getStringArrayExtra("imageurl").length);
	}
}
