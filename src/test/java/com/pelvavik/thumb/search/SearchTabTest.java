/*
 * Drives TabSearchActivity under Robolectric against the test server that ServerTest provides,
 * through the hot word rows, the text box with its drop-down, and the on-screen pinyin keyboard.
 * find casts a view looked up by id, and nextSearch pops the next started activity and requires it
 * to be SearchHanziResultActivity. items reads titles or strings out of a ListView, and key finds
 * a keyboard key by its label, or the image key when given null. In the first test the order
 * matters: the hot word search and the typed search must fall in different seconds for the record
 * list to hold both.
 */
package com.pelvavik.thumb.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.SearchHanziResultActivity;
import com.pelvavik.thumb.activity.TabSearchActivity;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The search tab's keyword page and pinyin page. */
public class SearchTabTest extends ServerTest {

	/**
	 * Rebuilt by openTab at the start of each test.
	 */
	private TabSearchActivity activity;

	private void openTab() {
		activity = Robolectric.buildActivity(TabSearchActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T find(int id) {
		return (T) activity.findViewById(id);
	}

	private Intent nextSearch() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails the test at once if the tab started anything but the result screen.
		assertEquals(SearchHanziResultActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static List<String> items(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Unlike the result test's rows(), there is no null check, so the list must already have
		// an adapter when this is called.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Game rows give their title and other items their toString; null items are left out.
			if (item instanceof MyGameOrderItem) {
				out.add(((MyGameOrderItem) item).getTitle());
			} else if (item != null) {
				out.add(item.toString());
			}
		}
		return out;
	}

	private static void press(View key) {
		// A down and an up 50 ms later at (5,5), both dispatched through dispatchTouchEvent, so
		// touch listeners and onTouchEvent see a whole tap, which performClick would bypass.
		long t = SystemClock.uptimeMillis();
		key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private View key(String letter) {
		// Searches the four keyboard rows in order and returns the first match.
		for (int row : new int[] { R.id.search_keyboard_tablerow_1, R.id.search_keyboard_tablerow_2,
				R.id.search_keyboard_tablerow_3, R.id.search_keyboard_tablerow_4 }) {
			LinearLayout keys = find(row);
			for (int i = 0; i < keys.getChildCount(); i++) {
				View k = keys.getChildAt(i);
				// null matches the first ImageView, which the pinyin test uses as the delete key;
				// a letter must equal a TextView's text exactly.
				if (letter == null ? k instanceof ImageView
						: k instanceof TextView && letter.equals(((TextView) k).getText().toString())) {
					return k;
				}
			}
		}
		// No key in any row matched, so the layout and the test disagree.
		throw new AssertionError("no key " + letter);
	}

	@Test
	public void keywordPageShowsHotWordsSuggestsAndSearches() {
		openTab();
		LinearLayout row1 = find(R.id.search_hotwords_tablerow_1);
		// The hot words load from the server, so the test waits until the first row has children.
		waitFor(() -> row1.getChildCount() > 0);
		List<String> hot = new ArrayList<String>();
		for (int row : new int[] { R.id.search_hotwords_tablerow_1, R.id.search_hotwords_tablerow_2,
				R.id.search_hotwords_tablerow_3, R.id.search_hotwords_tablerow_4 }) {
			LinearLayout words = find(row);
			for (int i = 0; i < words.getChildCount(); i++) {
				// Every child of a hot word row is read as a TextView, across all four rows in
				// order.
				hot.add(((TextView) words.getChildAt(i)).getText().toString());
			}
		}
		// the hot words are the titles of the first page of type 1
		assertEquals(List.of("星际远征", "开心消消乐", "王者荣耀", "水果忍者", "纪念碑谷", "欢乐斗地主", "阴阳师"), hot);
		// Tapping a hot word searches for that word.
		tap(row1.getChildAt(0));
		assertEquals("星际远征", nextSearch().getStringExtra("keyword"));
		// searches are timed in seconds: the next one falls in a later second
		long second = System.currentTimeMillis() / 1000;
		// Busy-waits until the clock reaches a new whole second.
		waitFor(() -> System.currentTimeMillis() / 1000 > second);

		// typing suggests titles that start with the text
		EditText box = find(R.id.search_textinput);
		ListView dropDown = find(R.id.search_dropdown_listview);
		box.setText("三国");
		// Suggestions load asynchronously, so the wait polls until the drop-down shows exactly the
		// one matching title.
		waitFor(() -> items(dropDown).equals(List.of("三国战纪")));
		find(R.id.search_search).performClick();
		// The search button sends the box text as typed, not the suggested title.
		assertEquals("三国", nextSearch().getStringExtra("keyword"));

		// the clear button empties the box, which shows the last searches, newest first
		find(R.id.search_clear_content).performClick();
		assertEquals("", box.getText().toString());
		// Both searches are listed because they fell in different seconds, which the wait above
		// ensured.
		assertEquals(List.of("三国", "星际远征"), items(dropDown));
		assertEquals(View.VISIBLE, find(R.id.search_record_clear).getVisibility());

		// an empty keyword searches nothing: the box shakes
		find(R.id.search_search).performClick();
		// An empty box starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The shake is checked only by an animation having been set on the box.
		assertNotNull(box.getAnimation());
	}

	@Test
	public void pinyinKeysListMatchingGamesAndOpenTheirDetail() {
		openTab();
		ListView list = find(R.id.search_pinyin_listview);
		// The lists match pinyin initials: SG keeps 三国战纪 and 水果忍者 and drops 神庙逃亡, which only
		// starts with S.
		List<String> s = List.of("三国战纪", "神庙逃亡", "水果忍者");
		press(key("S"));
		// Each key press triggers a fresh lookup, so the test waits for the list to change rather
		// than reading it at once.
		waitFor(() -> items(list).equals(s));
		press(key("G"));
		waitFor(() -> items(list).equals(List.of("三国战纪", "水果忍者")));
		// The typed letters show in the pinyin box in upper case, in the order pressed.
		assertEquals("SG", ((TextView) find(R.id.search_pinyin_textinput)).getText().toString());
		// The image key removes the last letter, taking SG back to S and its three results.
		press(key(null));
		waitFor(() -> items(list).equals(s));

		// Position 1 opens the detail for the game whose aid and uhash the server data gives as
		// 1012 and ua00b.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyGameDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1012", detail.getStringExtra("aid"));
		assertEquals("ua00b", detail.getStringExtra("uhash"));
	}
}
