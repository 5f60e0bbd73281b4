/*
 * Stand-in server: stands in for the Sina Weibo API (api.weibo.com: sign-in, statuses update and
 * upload, friends) and the Tencent Weibo open platform (open.t.qq.com: sign-in, t/add, add_pic,
 * add_video, fans list) for the one test account each holds (data/weibo/accounts.json), keeping
 * the posts (state "weibo.posts"); and the member host's weibo logins (Sina, Tencent) and the
 * first binding of a weibo account to a new account (register with channel sina or qq).
 */
package com.pelvavik.thumb.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Imitates both weibo APIs for a single account each. A request passes only when its token, plus
 * the uid or openid where asked, equals that account's. Posts from every route go into one shared
 * list, and each new id is a base number plus the list size. Friends and fans are paged by index
 * over the stored arrays. Member logins and first registrations share the bound map, keyed
 * "channel/id". A login whose id is unbound answers code 6000. Binding checks and adds the account
 * under a lock on that map.
 */
public final class WeiboRoutes {

	static final String SINA = "api.weibo.com";
	static final String TENC = "open.t.qq.com";

	static void register(final StubServer s) throws Exception {
		JSONObject accounts = new JSONObject(StubServer.data("weibo/accounts.json"));
		final JSONObject sina = accounts.getJSONObject("sina");
		final JSONObject qq = accounts.getJSONObject("qq");
		final List<JSONObject> posts = Collections.synchronizedList(new ArrayList<JSONObject>());
		/** "channel/weibo id" to the userid of the account it is bound to. */
		final Map<String, String> bound = new ConcurrentHashMap<String, String>();
		s.state.put("weibo.posts", posts);
		s.state.put("weibo.bound", bound);

		// Sina: sign-in completes for the test account
		s.route(SINA, "/oauth2/authorize", r -> json(r, new JSONObject().put("access_token", sina.getString("access_token"))
				.put("expires_in", sina.getString("expires_in")).put("uid", sina.getString("uid"))));
		StubServer.Route status = r -> {
			if (!sina.getString("access_token").equals(r.param("access_token"))) {
				r.status = 403;
				return json(r, new JSONObject().put("error", "invalid_access_token").put("error_code", 21332));
			}
			JSONObject post = new JSONObject().put("channel", "sina").put("text", r.param("status"))
					.put("lat", r.param("lat")).put("long", r.param("long"))
					.put("pic", r.files.containsKey("pic") ? r.files.get("pic").length : 0);
			posts.add(post);
			return json(r, new JSONObject().put("id", 3000000 + posts.size()).put("text", r.param("status")));
		};
		s.route(SINA, "/2/statuses/update.json", status);
		s.route(SINA, "/2/statuses/upload.json", status);
		s.route(SINA, "/2/friendships/friends.json", r -> {
			if (!sina.getString("access_token").equals(r.param("access_token"))
					|| !sina.getString("uid").equals(r.param("uid"))) {
				r.status = 403;
				return json(r, new JSONObject().put("error", "invalid_access_token").put("error_code", 21332));
			}
			JSONArray all = sina.getJSONArray("friends");
			int cursor = r.intParam("cursor", 0);
			int count = r.intParam("count", 50);
			JSONArray users = new JSONArray();
			for (int i = cursor; i < Math.min(all.length(), cursor + count); i++) {
				users.put(all.get(i));
			}
			int next = cursor + count < all.length() ? cursor + count : 0;
			return json(r, new JSONObject().put("users", users).put("next_cursor", next)
					.put("previous_cursor", cursor).put("total_number", all.length()));
		});

		// Tencent: sign-in completes for the test account
		s.route(TENC, "/cgi-bin/oauth2/authorize", r -> json(r, new JSONObject()
				.put("access_token", qq.getString("access_token")).put("expires_in", qq.getString("expires_in"))
				.put("openid", qq.getString("openid"))));
		StubServer.Route tweet = r -> {
			if (!tencOk(qq, r)) {
				return json(r, new JSONObject().put("ret", 3).put("errcode", 36).put("msg", "check sign error"));
			}
			JSONObject post = new JSONObject().put("channel", "qq").put("text", r.param("content"))
					.put("lat", r.param("latitude")).put("long", r.param("longitude"))
					.put("pic", r.files.containsKey("pic") ? r.files.get("pic").length : 0)
					.put("video", r.param("url") == null ? "" : r.param("url"));
			posts.add(post);
			return json(r, new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok")
					.put("data", new JSONObject().put("id", String.valueOf(4000000 + posts.size()))
							.put("time", System.currentTimeMillis() / 1000)));
		};
		s.route(TENC, "/api/t/add", tweet);
		s.route(TENC, "/api/t/add_pic", tweet);
		s.route(TENC, "/api/t/add_video", tweet);
		s.route(TENC, "/api/friends/fanslist_s", r -> {
			if (!tencOk(qq, r)) {
				return json(r, new JSONObject().put("ret", 3).put("errcode", 36).put("msg", "check sign error"));
			}
			JSONArray all = qq.getJSONArray("fans");
			int start = r.intParam("startindex", 0);
			int num = r.intParam("reqnum", 30);
			JSONArray info = new JSONArray();
			for (int i = start; i < Math.min(all.length(), start + num); i++) {
				info.put(all.get(i));
			}
			boolean more = start + num < all.length();
			return json(r, new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok")
					.put("data", new JSONObject().put("curnum", info.length()).put("hasnext", more ? 0 : 1)
							.put("nextstartpos", start + info.length()).put("info", info)));
		});

		// 24577 / 24578: the app's login with a weibo token; an unbound weibo answers code 6000
		AccountRoutes.Members.api(s, 24577, r -> weiboLogin(s, r, bound, "sina",
				sina.getString("access_token").equals(r.param("token")) ? sina.getString("uid") : null, sina));
		AccountRoutes.Members.api(s, 24578, r -> weiboLogin(s, r, bound, "qq",
				qq.getString("access_token").equals(r.param("token")) && qq.getString("openid").equals(r.param("openid"))
						? qq.getString("openid") : null, qq));

		// 8193 with channel sina or qq (AccountRoutes hands these on): the first binding
		s.state.put("accounts.register.sina", (StubServer.Route) r -> bind(s, r, bound, "sina",
				sina.getString("access_token").equals(r.param("token")) ? sina.getString("uid") : null));
		s.state.put("accounts.register.qq", (StubServer.Route) r -> bind(s, r, bound, "qq",
				qq.getString("access_token").equals(r.param("token")) && qq.getString("openid").equals(r.param("openid"))
						? qq.getString("openid") : null));
	}

	private static boolean tencOk(JSONObject qq, StubServer.Request r) throws Exception {
		return qq.getString("access_token").equals(r.param("access_token"))
				&& qq.getString("openid").equals(r.param("openid"));
	}

	private static String weiboLogin(StubServer s, StubServer.Request r, Map<String, String> bound, String channel,
			String weiboId, JSONObject weibo) throws Exception {
		if (weiboId == null) {
			return AccountRoutes.fail("微博授权已失效，请重新授权");
		}
		String userid = bound.get(channel + "/" + weiboId);
		JSONObject account = userid == null ? null : AccountRoutes.Members.account(s, userid);
		if (account == null) {
			boolean isSina = "sina".equals(channel);
			return new JSONObject().put("status", 0).put("code", 6000).put("msg", "请先完善账号资料")
					.put("result", new JSONObject().put("uname", weibo.getString(isSina ? "screen_name" : "nick"))
							.put("face", weibo.getString(isSina ? "avatar_large" : "head")))
					.toString();
		}
		AccountRoutes.Members.signIn(s, r, account);
		return AccountRoutes.ok("登录成功", AccountRoutes.Members.userResult(account));
	}

	private static String bind(StubServer s, StubServer.Request r, Map<String, String> bound, String channel,
			String weiboId) throws Exception {
		String userid = r.param("userid");
		String email = r.param("email");
		if (weiboId == null) {
			return AccountRoutes.fail("微博授权已失效，请重新授权");
		}
		if (bound.containsKey(channel + "/" + weiboId)) {
			return AccountRoutes.fail("该微博已绑定账号");
		}
		if (userid == null || userid.length() == 0 || email == null || !email.contains("@")) {
			return AccountRoutes.fail("用户名或邮箱不正确");
		}
		synchronized (bound) {
			if (AccountRoutes.Members.account(s, userid) != null) {
				return AccountRoutes.fail("该用户名已被使用");
			}
			JSONObject account = AccountRoutes.Members.addAccount(s, userid, Long.toHexString(Double.doubleToLongBits(Math.random())));
			account.put("uname", userid).put("email", email);
			bound.put(channel + "/" + weiboId, userid);
			AccountRoutes.Members.signIn(s, r, account);
			return AccountRoutes.ok("注册成功", AccountRoutes.Members.userResult(account));
		}
	}

	private static String json(StubServer.Request r, JSONObject o) {
		r.contentType = "application/json; charset=utf-8";
		return o.toString();
	}
}
