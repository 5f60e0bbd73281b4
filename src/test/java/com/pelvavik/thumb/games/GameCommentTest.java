/*
 * Checks the comment page of a game's detail screen. Empty text is refused with a toast. Sent text
 * is trimmed, appears as the only row under the anonymous name because no one is signed in, and
 * the input box is cleared.
 */
package com.pelvavik.thumb.games;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.layout.GameCommentLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameCommentTest extends GamesTest {

	@Test
	public void emptyTextIsRefusedAndSentTextAppearsOnRefresh() {
		Activity a = MyGameDetailActivityTest.open("1003");
		withText(a, "评论").performClick();
		GameCommentLayout page = find(a, GameCommentLayout.class);
		ListView list = (ListView) page.findViewById(R.id.list_comment);
		// Game 1003 starts with no comments, so the page shows its no-data view first.
		waitFor(() -> page.findViewById(R.id.view_no_data).getVisibility() == android.view.View.VISIBLE);
		// the comment page is as wide as its page
		assertEquals(page.getWidth(), page.findViewById(R.id.ll_comments).getWidth());

		// The box is still empty, so submitting only brings up the empty-comment toast.
		page.findViewById(R.id.submit_comment).performClick();
		assertEquals(a.getString(R.string.mygame_detail_commet_empty), ShadowToast.getTextOfLatestToast());

		((EditText) page.findViewById(R.id.my_comment)).setText("  赛道设计很用心  ");
		page.findViewById(R.id.submit_comment).performClick();
		waitFor(() -> rowCount(list) == 1);
		assertEquals("赛道设计很用心", rows(list, R.id.detail_comment_content).get(0));
		assertEquals("匿名用户", rows(list, R.id.detail_comment_name).get(0));
		assertEquals("", ((EditText) page.findViewById(R.id.my_comment)).getText().toString());
	}
}
