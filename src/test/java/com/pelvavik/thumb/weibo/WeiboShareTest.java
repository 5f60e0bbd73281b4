/*
 * Exercises ShareActivity and SendWeiboAsyncTask against the server that ServerTest provides,
 * whose state lists every Weibo post it receives under weibo.posts. share opens a detail screen
 * and waits for its title. It then taps the share button and the chosen Weibo in the popup dialog,
 * and builds ShareActivity from the intent that was started. Each test records the post count
 * first and reads the post at that index, so posts left by earlier tests do not matter. posts and
 * account are package-visible so WeiboAccountTest can use them too.
 */
package com.pelvavik.thumb.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.activity.ArticleDetailActivity;
import com.pelvavik.thumb.activity.MyGameDetailActivity;
import com.pelvavik.thumb.activity.ShareActivity;
import com.pelvavik.thumb.activity.WeiboFriendsActivity;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.stub.StubServer;
import com.pelvavik.thumb.utils.SendWeiboAsyncTask;
import com.pelvavik.thumb.utils.TencAccessTokenKeeper;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share screen and the automatic posts, against the stand-in Weibo APIs. */
public class WeiboShareTest extends ServerTest {

	@After
	public void settle() {
		quiet();
	}

	@SuppressWarnings("unchecked")
	static List<JSONObject> posts() {
		// The list lives in the server's shared state, so posts from every test in the run pile up
		// in it.
		return (List<JSONObject>) server.state.get("weibo.posts");
	}

	static JSONObject account(String channel) throws Exception {
		// The file is parsed afresh on each call; a channel missing from it makes getJSONObject
		// throw.
		return new JSONObject(StubServer.data("weibo/accounts.json")).getJSONObject(channel);
	}

	/** A detail screen's share button, tapped once the detail is in, then the chosen Weibo. */
	private static ShareActivity share(Class<? extends Activity> screen, String aid, int loaded, int weibo) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("aid", aid).putExtra("uhash", "x");
		Activity d = Robolectric.buildActivity(screen, i).setup().get();
		final TextView title = (TextView) d.findViewById(loaded);
		// The share button is only tried once the detail's title has loaded, and the test waits
		// until it has.
		waitFor(() -> title.getText().length() > 0);
		View button = d.findViewById(R.id.titleRight);
		// isShown also requires every parent to be visible, so this checks the button really
		// appears once the detail is in.
		assertTrue(button.isShown());
		button.performClick();
		// The latest dialog is the share popup; weibo is the id of its Sina or Tencent item.
		ShadowDialog.getLatestDialog().findViewById(weibo).performClick();
		return Robolectric.buildActivity(ShareActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	@Test
	public void shareSignsInThenPostsTheEditedTextToSina() throws Exception {
		final ShareActivity a = share(ArticleDetailActivity.class, "5001", R.id.list_path_title, R.id.ll_popup_item_sina);
		EditText content = (EditText) a.findViewById(R.id.weibo_content);
		// The preset text combines the prefix, the article title and the article's address built
		// from its aid.
		assertEquals("#手游吧#我在看文章《新手攻略》，推荐给你：http://www.gamesite.example/news.php?aid=5001",
				content.getText().toString());
		// Appends to the preset text, so the send must take the edited box, not the preset.
		content.append(" 好文");
		int before = posts().size();
		a.findViewById(R.id.send).performClick();
		// The activity finishes only after the send has gone through.
		waitFor(() -> a.isFinishing());
		JSONObject post = posts().get(before);
		assertEquals("sina", post.getString("channel"));
		// Only the end is compared, which holds both the preset address and the appended words.
		assertTrue(post.getString("text").endsWith("推荐给你：http://www.gamesite.example/news.php?aid=5001 好文"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(a.getString(R.string.weibo_share_success), ShadowToast.getTextOfLatestToast());
		// A Sina token for the account's uid is now kept, so the share signed in before posting.
		assertEquals(account("sina").getString("uid"), AccessTokenKeeper.readAccessToken(a).getUid());
	}

	@Test
	public void shareToTencentWithAFriendFromThePicker() throws Exception {
		final ShareActivity a = share(MyGameDetailActivity.class, "1002", R.id.details_title, R.id.ll_popup_item_tenc);
		// With no Tencent token kept, asking for friends first starts the Tencent sign-in.
		a.findViewById(R.id.toFriends).performClick();
		Intent signIn = shadowOf(a).getNextStartedActivity();
		final OAuthV2AuthorizeWebView auth = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, signIn).setup().get();
		waitFor(() -> auth.isFinishing());
		shadowOf(a).receiveResult(signIn, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
		// After the sign-in result is delivered, the friends picker for the qq channel is started.
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(WeiboFriendsActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("qq", picker.getStringExtra("channel"));
		// The picker's result is faked with a chosen name rather than running the picker.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "qqfriend03"));

		int before = posts().size();
		a.findViewById(R.id.send).performClick();
		waitFor(() -> a.isFinishing());
		JSONObject post = posts().get(before);
		assertEquals("qq", post.getString("channel"));
		// The Tencent text has no #手游吧# prefix and ends with @ and the picked name, followed by a
		// space.
		assertEquals("我正在下载游戏《龙之谷传说》，快来一起玩：http://www.gamesite.example/game/1002 @qqfriend03 ",
				post.getString("text"));
	}

	@Test
	public void downloadPostsOnlyForAWeiboUser() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		BasicClientCookie cookie = new BasicClientCookie("auth", "x");
		// The cookie expires 3600000 ms, one hour, after now.
		cookie.setExpiryDate(new Date(System.currentTimeMillis() + 3600000));
		new CookieDao(ctx).insertCookie(Arrays.<Cookie> asList(cookie));
		UserItem user = new UserItem();
		user.uid = 77;
		user.tokenFrom = "login";
		user.channel = "sina";
		user.accessToken = account("sina").getString("access_token");
		// 604800 seconds is seven days.
		user.expires = "604800";
		new UserDao(ctx).insertUser(user);
		ShareItem item = new ShareItem();
		item.type = 1;
		item.title = "三国战记";
		item.url = "http://www.gamesite.example/game/1003";
		final int before = posts().size();
		new SendWeiboAsyncTask(ctx, 0).execute(item);
		// The task runs in the background, so the test polls until exactly one more post has
		// arrived.
		waitFor(() -> posts().size() == before + 1);
		assertEquals("#手游吧#我正在下载游戏《三国战记》，快来一起玩：http://www.gamesite.example/game/1003",
				posts().get(before).getString("text"));

		JSONObject qq = account("qq");
		OAuthV2 oAuth = new OAuthV2();
		oAuth.setAccessToken(qq.getString("access_token"));
		oAuth.setExpiresIn(qq.getString("expires_in"));
		oAuth.setOpenid(qq.getString("openid"));
		TencAccessTokenKeeper.keepAccessToken(ctx, oAuth);
		user.channel = "qq";
		new UserDao(ctx).insertUser(user);
		// get(10, SECONDS) blocks until the task has finished, so its post, if any, is in before
		// the assertion.
		new SendWeiboAsyncTask(ctx, 0).execute(item).get(10, TimeUnit.SECONDS);
		assertEquals("qq", posts().get(before + 1).getString("channel"));

		user.channel = "muzhi";
		new UserDao(ctx).insertUser(user);
		ShareItem again = new ShareItem();
		again.type = 1;
		again.title = "三国战记";
		// With the channel set to muzhi and no url on the item, the task still runs to its end,
		// yet the count stays at before + 2: no post is made.
		new SendWeiboAsyncTask(ctx, 0).execute(again).get(10, TimeUnit.SECONDS);
		assertEquals(before + 2, posts().size());
	}
}
