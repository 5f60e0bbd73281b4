/*
 * Opens TopicVideoBetaActivity, waits for a first page of ten videos, then drives paging by
 * calling the activity's onScroll and onScrollStateChanged directly, as the grid itself would. A
 * second page brings the count to 18. A further scroll to the end must send no new list request. A
 * tap on cell 12 opens that video's detail.
 */
package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.GridView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.TopicVideoBetaActivity;
import com.pelvavik.thumb.activity.VideoBetaDetailActivity;
import com.pelvavik.thumb.beans.videobeta.VideoBetaListItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The video grid pages on at its end, and a video opens its detail. */
public class VideoGridTest extends ServerTest {

	@Test
	public void pagesAndOpensAVideo() {
		TopicVideoBetaActivity a = Robolectric.buildActivity(TopicVideoBetaActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.img_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		assertEquals("星际远征实机演示", ((VideoBetaListItem) grid.getAdapter().getItem(0)).title);

		// Scrolled to the last cell and at rest: the next page joins the grid, and it is the last.
		a.onScroll(grid, 0, 10, 10);
		a.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> grid.getAdapter().getCount() == 18);
		assertEquals("极速狂飙试玩-第一期", ((VideoBetaListItem) grid.getAdapter().getItem(3)).title);
		// The request count is taken before the second end-of-list scroll (8 + 10 = 18 reaches the
		// end again); an unchanged count shows no further page was asked for.
		int asked = requests("c=video", "a=list");
		a.onScroll(grid, 8, 10, 18);
		a.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(asked, requests("c=video", "a=list"));

		// Position 12 falls in the second page (positions 10 to 17), so the detail opened carries
		// a second-page aid.
		grid.performItemClick(grid, 12, 12);
		assertEquals("6019", ArticleDetailTest.next(a, VideoBetaDetailActivity.class).getStringExtra("aid"));
	}
}
