/*
 * Stand-in server: stands in for the member host's sign-in and sign-out (tokens 8194 and 16408 of
 * TaskToken2API, path /papi/index.php?c=member&a=login|logout) and keeps the accounts
 * (stubs/server/data/session/accounts.json, plus those AccountRoutes registers) and the sessions:
 * a sign-in sets the session cookie with an expiry; other routes find the signed-in account from
 * a request's cookies through account(s, r).
 */
package com.pelvavik.thumb.stub;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class SessionRoutes {

	/** The session cookie's name. */
	static final String COOKIE = "muzhi_auth";
	/** A session lasts a week. */
	static final long SESSION_SECONDS = 7 * 24 * 3600L;
	/** The app's "cookie expired" answer code (ErrorCode.COOKIE_OUTDATA). */
	static final int COOKIE_OUTDATA = 999;

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer s) {
		try {
			JSONArray seed = new JSONArray(StubServer.data("session/accounts.json"));
			Map<String, JSONObject> accounts = accounts(s);
			for (int i = 0; i < seed.length(); i++) {
				JSONObject a = seed.getJSONObject(i);
				accounts.put(a.getString("userid"), a);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		// 8194: sign in with phone number and password (multipart userid, pwd)
		s.api("member", "login", r -> {
			String userid = r.param("userid");
			String pwd = r.param("pwd");
			if (userid == null || userid.isEmpty() || pwd == null || pwd.isEmpty()) {
				return reply(0, "请输入手机号和密码", null);
			}
			JSONObject account = accounts(s).get(userid);
			if (account == null || !pwd.equals(account.optString("pwd"))) {
				return reply(0, "手机号或密码错误", null);
			}
			signIn(s, r, account);
			return reply(1, "登录成功", userResult(account));
		});

		// 16408: sign out; a request without a live session gets the "cookie expired" code
		s.api("member", "logout", r -> {
			String token = r.cookies.get(COOKIE);
			if (account(s, r) == null) {
				return reply(0, "登录已过期，请重新登录", null).put("code", COOKIE_OUTDATA);
			}
			sessions(s).remove(token);
			r.setCookie(COOKIE, "deleted", 0);
			return reply(1, "退出成功", null);
		});
	}

	/** Every account by phone number (userid); AccountRoutes adds the ones it registers. */
	static Map<String, JSONObject> accounts(StubServer s) {
		return s.map("accounts.users");
	}

	/** Starts a session for the account: the reply sets the session cookie, with its expiry. */
	static void signIn(StubServer s, StubServer.Request r, JSONObject account) throws Exception {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) {
			token.append(String.format("%02x", x));
		}
		sessions(s).put(token.toString(), new Object[] { account.getString("userid"),
				System.currentTimeMillis() + SESSION_SECONDS * 1000L });
		r.setCookie(COOKIE, token.toString(), SESSION_SECONDS);
	}

	/** The account whose live session the request's cookies carry, or null. */
	static JSONObject account(StubServer s, StubServer.Request r) {
		String token = r.cookies.get(COOKIE);
		Object[] session = token == null ? null : sessions(s).get(token);
		if (session == null || (Long) session[1] < System.currentTimeMillis()) {
			return null;
		}
		return accounts(s).get((String) session[0]);
	}

	/** The shown name of the signed-in user (nickname, else phone number), or null. */
	static String user(StubServer s, StubServer.Request r) {
		JSONObject a = account(s, r);
		if (a == null) {
			return null;
		}
		String uname = a.optString("uname");
		return uname.isEmpty() ? a.optString("userid") : uname;
	}

	/** The account as the app's user parser reads it: uid, userid, uname, face, scores. */
	static JSONObject userResult(JSONObject a) throws Exception {
		return new JSONObject().put("uid", a.getInt("uid")).put("userid", a.getString("userid"))
				.put("uname", a.optString("uname")).put("face", a.optString("face"))
				.put("scores", a.optString("scores", "0"));
	}

	private static JSONObject reply(int status, String msg, JSONObject result) throws Exception {
		JSONObject o = new JSONObject().put("status", status).put("msg", msg);
		if (result != null) {
			o.put("result", result);
		}
		return o;
	}

	/** Session token -> {userid, expiry in ms}. */
	private static Map<String, Object[]> sessions(StubServer s) {
		return s.map("session.sessions");
	}
}
