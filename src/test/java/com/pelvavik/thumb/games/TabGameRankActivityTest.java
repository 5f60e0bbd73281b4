/*
 * Drives the game-rank tab screen in Robolectric, with its list filled from the HTTP server that
 * GamesTest provides. The first test loads page one and scrolls to the end twice to page in rows
 * up to the total of 25. It then checks that a further scroll asks for nothing, pulls down to
 * reload page one, and finally opens a row and queues a download. The second test registers a
 * speech recognizer with the shadow package manager, then checks that both typed and spoken words
 * open the keyword search.
 */
package com.pelvavik.thumb.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.SearchHanziResultActivity;
import com.pelvavik.thumb.activity.TabGameRankActivity;
import com.pelvavik.thumb.download.DownloadItem;
import com.pelvavik.thumb.view.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TabGameRankActivityTest extends GamesTest {

	@Test
	public void pagesToTheEndRefreshesAndOpensARow() {
		appStarted();
		// setup() runs create, start and resume, so the first page request is already under way
		// when the wait below begins.
		Activity a = Robolectric.buildActivity(TabGameRankActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.game_listview_news);
		// Pages hold ten rows; while more remain, the list keeps one footer row.
		waitFor(() -> rowCount(list) == 10);
		assertEquals("星际远征", rows(list, R.id.game_title).get(0));
		assertEquals("版本:1.0.0", rows(list, R.id.game_context).get(0));
		assertEquals(1, list.getFooterViewsCount());

		// Scrolled to the end: the next pages come, and at the total (25) the footer goes.
		list.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		waitFor(() -> rowCount(list) == 20);
		// The third page brings only the last 5 rows (25 - 20), which reaches the total and
		// removes the footer.
		list.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		waitFor(() -> rowCount(list) == 25);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("阴阳师", rows(list, R.id.game_title).get(24));
		// Counts the page requests made so far, so the extra scroll below can be shown to add
		// none.
		int asked = requests("a=order", "page=");
		list.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		// Idling the main looper runs anything the scroll posted, so an unchanged count means no
		// request was made, not merely that it has not happened yet.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(asked, requests("a=order", "page="));

		// Pulled down: page 1 again replaces the list.
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp; the 3000-pixel move down from y=0 makes a long
		// pull from the top of the list.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 3000, 0));
		// Dropping from 25 back to 10 rows shows that page 1 replaced the list instead of being
		// appended.
		waitFor(() -> rowCount(list) == 10);

		// A null view is enough, because performItemClick only hands the position to the list's
		// click listener.
		list.performItemClick(null, 2, 2);
		Intent i = nextStarted(a);
		assertEquals(MyGameDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1002", i.getStringExtra("aid"));

		download(list, 2);
		DownloadItem d = queued();
		assertEquals("1003", d.aid);
		assertEquals("http://www.gamestore.example/papi/index.php?c=game&a=download&aid=1003&uhash=ua002", d.downloadUrl);
	}

	@Test
	public void searchBoxAndVoiceOpenTheKeywordSearch() {
		// A ResolveInfo registered for ACTION_RECOGNIZE_SPEECH makes the package manager report an
		// installed recognizer, which the voice button needs before it will start one.
		ResolveInfo voice = new ResolveInfo();
		voice.activityInfo = new ActivityInfo();
		voice.activityInfo.packageName = "com.example.voice";
		voice.activityInfo.name = "Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), voice);
		Activity a = Robolectric.buildActivity(TabGameRankActivity.class).setup().get();

		a.findViewById(R.id.search_result).performClick();
		// With the box still empty, the search button must start nothing.
		assertNull(nextStarted(a));
		((EditText) a.findViewById(R.id.edittext_search)).setText("三国");
		a.findViewById(R.id.search_result).performClick();
		Intent i = nextStarted(a);
		assertEquals(SearchHanziResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("三国", i.getStringExtra("keyword"));

		a.findViewById(R.id.search_voicesearch).performClick();
		Intent ask = nextStarted(a);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("赛车");
		// receiveResult hands the recognizer's answer to the screen's onActivityResult as if it
		// had returned, and the heard word becomes the search keyword.
		shadowOf(a).receiveResult(ask, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		i = nextStarted(a);
		assertEquals(SearchHanziResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("赛车", i.getStringExtra("keyword"));
	}
}
