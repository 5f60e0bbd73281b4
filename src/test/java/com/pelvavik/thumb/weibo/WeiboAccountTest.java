/*
 * Runs the Sina and Tencent Weibo logins, the email binding screen and the friends picker against
 * the server that ServerTest provides; its state map records bound accounts and posts. next polls
 * until an activity has been started. tencentSignIn runs the Tencent authorize web view to its end
 * and feeds the result back. pick opens the friends picker, loads a second page and taps a row.
 * The @After step empties the bound-account map so each test starts with no Weibo bound, which the
 * first test relies on. account and posts come from WeiboShareTest.
 */
package com.pelvavik.thumb.weibo;

import static com.pelvavik.thumb.weibo.WeiboShareTest.account;
import static com.pelvavik.thumb.weibo.WeiboShareTest.posts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.LoginActivity;
import com.pelvavik.thumb.activity.UserCenterActivity;
import com.pelvavik.thumb.activity.WeiboEmailActivity;
import com.pelvavik.thumb.activity.WeiboFriendsActivity;
import com.pelvavik.thumb.beans.SinaOAuthV2;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.utils.TencAccessTokenKeeper;
import com.pelvavik.thumb.view.PullToRefreshListView;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Weibo logins, the first binding and the friends picker, against the stand-in server. */
public class WeiboAccountTest extends ServerTest {

	@After
	public void unbind() {
		((Map<?, ?>) server.state.get("weibo.bound")).clear();
		quiet();
	}

	private static Intent next(final Activity a) {
		// A one-element array lets the lambda hand the intent out. The pop happens inside the
		// condition because getNextStartedActivity removes the intent, so a second call would take
		// the following one.
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	private static Intent tencentSignIn(Activity a) {
		Intent signIn = next(a);
		assertEquals(OAuthV2AuthorizeWebView.class.getName(), signIn.getComponent().getClassName());
		// The authorize screen is built from the intent the login started and left to finish on
		// its own.
		final OAuthV2AuthorizeWebView auth = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, signIn).setup().get();
		waitFor(() -> auth.isFinishing());
		// Robolectric does not pass results between activities by itself, so the web view's result
		// code and intent are handed to the waiting activity, which then starts the next screen.
		shadowOf(a).receiveResult(signIn, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		return next(a);
	}

	@Test
	public void sinaAndTencentLoginsOfAnUnboundWeiboAskForBinding() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Posts are counted first so the one this login makes can be read at that index.
		int before = posts().size();
		login.findViewById(R.id.weibo_login_title).performClick();
		// An unbound account is sent to WeiboEmailActivity with a UserItem built from the account
		// data.
		Intent bind = next(login);
		assertEquals(WeiboEmailActivity.class.getName(), bind.getComponent().getClassName());
		UserItem user = bind.getParcelableExtra("useritem");
		assertEquals("sina", user.channel);
		assertEquals(account("sina").getString("screen_name"), user.uname);
		// The Sina token is kept on the device before binding.
		assertEquals(account("sina").getString("access_token"), AccessTokenKeeper.readAccessToken(login).getToken());
		// The login's post arrives later, so the count is polled.
		waitFor(() -> posts().size() > before);
		assertEquals("sina", posts().get(before).getString("channel"));

		LoginActivity tenc = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The second Weibo title starts the Tencent login through its authorize screen.
		tenc.findViewById(R.id.weibo_login_title2).performClick();
		Intent tencBind = tencentSignIn(tenc);
		assertEquals(WeiboEmailActivity.class.getName(), tencBind.getComponent().getClassName());
		UserItem tencUser = tencBind.getParcelableExtra("useritem");
		assertEquals("qq", tencUser.channel);
		// For Tencent the openid serves as the Weibo user id, both in the UserItem and in the kept
		// token.
		assertEquals(account("qq").getString("openid"), tencUser.weibouid);
		assertEquals(account("qq").getString("openid"), TencAccessTokenKeeper.readAccessToken(tenc).getOpenid());
	}

	@Test
	public void firstBindingOpensUserCentreAndLaterLoginsGoStraightIn() throws Exception {
		JSONObject sina = account("sina");
		// The UserItem is filled in field by field the way a Sina login hands it to the binding
		// screen.
		UserItem user = new UserItem();
		user.uname = sina.getString("screen_name");
		user.channel = "sina";
		user.tokenFrom = "login";
		user.weibouid = sina.getString("uid");
		user.accessToken = sina.getString("access_token");
		user.expires = sina.getString("expires_in");
		user.face = sina.getString("avatar_large");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WeiboEmailActivity.class).putExtra("useritem", user);
		WeiboEmailActivity bind = Robolectric.buildActivity(WeiboEmailActivity.class, i).setup().get();
		// The name box starts with the Weibo screen name; the test replaces it with its own name
		// and email before submitting.
		assertEquals(user.uname, ((EditText) bind.findViewById(R.id.userid)).getText().toString());
		((EditText) bind.findViewById(R.id.userid)).setText("weibofan");
		((EditText) bind.findViewById(R.id.email)).setText("fan@mail.example.com");
		bind.findViewById(R.id.submit).performClick();
		Intent centre = next(bind);
		assertEquals(UserCenterActivity.class.getName(), centre.getComponent().getClassName());
		// The bound user is stored under tokenFrom "login", carrying the name typed on the binding
		// screen, not the screen name.
		UserItem stored = new UserDao(bind).queryUserByTokenFrom("login");
		assertEquals("sina", stored.channel);
		assertEquals("weibofan", stored.uname);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The binding just made lets this login skip the email screen and open the user centre.
		login.findViewById(R.id.weibo_login_title).performClick();
		assertEquals(UserCenterActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void friendsPickerPagesAndReturnsTheName() throws Exception {
		JSONObject sina = account("sina");
		// A kept Sina token lets the picker load friends without signing in.
		AccessTokenKeeper.keepAccessToken(RuntimeEnvironment.getApplication(),
				new SinaOAuthV2(sina.getString("uid"), sina.getString("access_token"), sina.getString("expires_in")));
		// Sina has 15 friends: a page of 10, then 5 after the end is reached.
		WeiboFriendsActivity a = pick("sina", 15);
		// The picked row is the second friend, so its name ends in 02.
		assertEquals("新浪好友02", shadowOf(a).getResultIntent().getStringExtra("name"));

		JSONObject qq = account("qq");
		OAuthV2 oAuth = new OAuthV2();
		oAuth.setAccessToken(qq.getString("access_token"));
		oAuth.setExpiresIn(qq.getString("expires_in"));
		oAuth.setOpenid(qq.getString("openid"));
		// The kept Tencent token does the same for the qq channel, where 13 friends arrive as 10
		// and then 3.
		TencAccessTokenKeeper.keepAccessToken(RuntimeEnvironment.getApplication(), oAuth);
		WeiboFriendsActivity b = pick("qq", 13);
		assertEquals("qqfriend02", shadowOf(b).getResultIntent().getStringExtra("name"));
	}

	private WeiboFriendsActivity pick(String channel, final int all) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WeiboFriendsActivity.class).putExtra("channel", channel);
		final WeiboFriendsActivity a = Robolectric.buildActivity(WeiboFriendsActivity.class, i).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.weibo_list);
		// Counts the wrapped adapter only, leaving out the header and footer entries of the list,
		// and gives 0 until an adapter is set.
		final Supplier<Integer> rows = () -> list.getAdapter() == null ? 0
				: ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		waitFor(() -> rows.get() == 10);
		// Reports by hand that the whole list is visible from position 0, which asks for the next
		// page.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		waitFor(() -> rows.get() == all);
		// The view for wrapped index 1 goes with list position 2, one higher because the list
		// counts its header first.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, null, list);
		list.performItemClick(row, 2, 2);
		assertNotNull(shadowOf(a).getResultIntent());
		// The picker returns RESULT_OK with the chosen friend's name in the result intent.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return a;
	}
}
