/*
 * Writes one UserItem through UserDao twice under the same uid and reads it back by tokenFrom. It
 * checks that an empty database gives null and that the second insert's uname is the one kept.
 */
package com.pelvavik.thumb.plumbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.UserDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user kept in the local database.
 */
public class UserDaoTest extends ServerTest {

	@Test
	public void keepsAndFindsTheLoggedInUser() {
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		// Before any insert, the lookup gives null rather than an empty item.
		assertNull(dao.queryUserByTokenFrom("login"));

		UserItem user = new UserItem();
		user.uid = 10001;
		user.userid = "13800000001";
		// uname starts empty, so finding the second value proves that the row was updated.
		user.uname = "";
		user.tokenFrom = "login";
		user.channel = "muzhi";
		dao.insertUser(user);
		// The same uid again updates the row rather than adding one.
		user.uname = "游戏达人";
		dao.insertUser(user);

		UserItem found = dao.queryUserByTokenFrom("login");
		assertEquals(10001, found.uid);
		assertEquals("游戏达人", found.uname);
		assertEquals("muzhi", found.channel);
	}
}
