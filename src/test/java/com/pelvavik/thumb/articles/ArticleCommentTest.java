/*
 * Opens the comment list for two articles from the stub server. The first has two comments,
 * checked by message and author. The second has none, so a posted comment becomes its only row
 * under the guest name. After posting, the input is emptied and the loading indicator hidden, so
 * the whole round trip must finish within the test.
 */
package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.ArticleCommentListActivity;
import com.pelvavik.thumb.beans.mygame.MyGameDetailCommentItem;

import org.junit.Test;

/** The list of an article's comments, and a new comment joining it. */
public class ArticleCommentTest extends ServerTest {

	@Test
	public void listsTheCommentsAndPostsOne() {
		// open comes from ArticleDetailTest and puts the article id into the aid extra.
		ArticleCommentListActivity a = ArticleDetailTest.open(ArticleCommentListActivity.class, "5001");
		final ListView list = (ListView) a.findViewById(R.id.list_comment);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("旗舰先升级，学到了。", ((MyGameDetailCommentItem) list.getAdapter().getItem(0)).getMsg());
		assertEquals("新手小白", ((MyGameDetailCommentItem) list.getAdapter().getItem(0)).getUsername());

		// An article without comments yet; a visitor's comment shows up under a guest name.
		a = ArticleDetailTest.open(ArticleCommentListActivity.class, "5003");
		final ListView list2 = (ListView) a.findViewById(R.id.list_comment);
		final View none = a.findViewById(R.id.view_no_data);
		// The empty-state view shows first. The list itself becomes visible only once it has a
		// row.
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.my_comment)).setText("职业介绍很清楚");
		a.findViewById(R.id.submit_comment).performClick();
		waitFor(() -> list2.getVisibility() == View.VISIBLE && list2.getAdapter().getCount() == 1);
		MyGameDetailCommentItem mine = (MyGameDetailCommentItem) list2.getAdapter().getItem(0);
		assertEquals("职业介绍很清楚", mine.getMsg());
		assertEquals("匿名用户", mine.getUsername());
		assertEquals("", ((EditText) a.findViewById(R.id.my_comment)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.loading_comment).getVisibility());
	}
}
