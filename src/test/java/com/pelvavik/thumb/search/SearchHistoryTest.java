/*
 * Saves nine searches, waits for the clock to enter a new second and saves one more. It then
 * checks that the record holds eight at most, newest first, and that deleting it leaves an empty
 * array.
 */
package com.pelvavik.thumb.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.dao.SearchDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rule the keyword page rests on: the last searches, newest first, eight at most. */
public class SearchHistoryTest extends ServerTest {

	@Test
	public void historyIsNewestFirstAndKeepsEight() {
		SearchDao dao = new SearchDao(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 9; i++) {
			dao.saveSearch("game" + i);
		}
		// searches are timed in seconds: the next one falls in a later second
		long second = System.currentTimeMillis() / 1000;
		// Without this wait, latest could share its second with game9, and the order between the
		// two would not be fixed.
		waitFor(() -> System.currentTimeMillis() / 1000 > second);
		dao.saveSearch("latest");
		String[] record = dao.getSearchRecord();
		// Ten searches were saved but only eight come back.
		assertEquals(8, record.length);
		assertEquals("latest", record[0]);
		dao.deleteSearchRecord();
		// After deletion the record is an empty array, not null.
		assertArrayEquals(new String[0], dao.getSearchRecord());
	}
}
