/*
 * Stand-in server: stands in for the member host's account endpoints (SMS codes, phone
 * registration, password reset, nickname, user info) and the user's pages on the game site and
 * the gift-code host (my actions, my comments, my collections, messages), plus the recharge page
 * address and the plain recharge page (nothing is paid). Who is signed in comes from
 * SessionRoutes; the SMS codes it issues land in a per-phone inbox that tests read as the phone
 * would receive them (see inbox).
 */
package com.pelvavik.thumb.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountRoutes {

	static final String MEMBER = "member.gamesite.example";
	static final String WWW = "www.gamesite.example";
	/** An SMS code is good for ten minutes. */
	static final long CODE_LIFE_MS = 10 * 60 * 1000L;
	/** The recharge page (plain, nothing is paid). */
	static final String PAY_PATH = "/pay/index.html";
	/** Every member's face picture (the member host has one). */
	static final String FACE_PATH = "/face/default.png";

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final StubServer s) throws Exception {
		final Map<String, List<String>> inbox = new ConcurrentHashMap<String, List<String>>();
		final Map<String, Object[]> codes = new ConcurrentHashMap<String, Object[]>();
		final Map<String, List<JSONObject>> actions = lists(s, "accounts.actions", "accounts/actions.json");
		final Map<String, List<JSONObject>> collects = lists(s, "accounts.collects", "accounts/collects.json");
		final List<JSONObject> messages = Collections.synchronizedList(objects(new JSONArray(StubServer.data("accounts/messages.json"))));
		final JSONObject smsText = new JSONObject(StubServer.data("accounts/sms.json"));
		s.state.put("accounts.inbox", inbox);

		// 20521: send an SMS code, for registration (reg) or a password change (updatepwd)
		Members.api(s, 20521, r -> {
			String phone = r.param("userid");
			String type = r.param("msgtype");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return fail("手机号格式不正确");
			}
			if (!smsText.has(String.valueOf(type))) {
				return fail("短信类型不正确");
			}
			boolean exists = Members.account(s, phone) != null;
			if ("reg".equals(type) && exists) {
				return fail("该手机号已注册");
			}
			if ("updatepwd".equals(type) && !exists) {
				return fail("该手机号尚未注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			codes.put(phone + "/" + type, new Object[] { code, System.currentTimeMillis() + CODE_LIFE_MS });
			inbox.computeIfAbsent(phone, k -> Collections.synchronizedList(new ArrayList<String>()))
					.add(String.format(smsText.getString(type), code));
			return ok("验证码已发送，请注意查收短信", null);
		});

		// 20528: check a code without using it up (forgot password, step one)
		Members.api(s, 20528, r -> codeValid(codes, r.param("userid"), r.param("msgtype"), r.param("pcode"))
				? ok("验证成功", null) : fail("验证码错误或已过期"));

		// 8193: register by phone (channel phone); other channels are the weibo binding's
		Members.api(s, 8193, r -> {
			String channel = r.param("channel");
			if (!"phone".equals(channel)) {
				StubServer.Route bind = (StubServer.Route) s.state.get("accounts.register." + channel);
				return bind != null ? bind.handle(r) : fail("不支持的注册方式");
			}
			String phone = r.param("userid");
			String pwd = r.param("pwd");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return fail("手机号格式不正确");
			}
			if (pwd == null || pwd.length() < 8 || pwd.length() > 16 || !pwd.equals(r.param("pwdc"))) {
				return fail("密码须为8-16位且两次一致");
			}
			if (Members.account(s, phone) != null) {
				return fail("该手机号已注册");
			}
			if (!codeValid(codes, phone, "reg", r.param("pcode"))) {
				return fail("验证码错误或已过期");
			}
			codes.remove(phone + "/reg");
			JSONObject account = Members.addAccount(s, phone, pwd);
			Members.signIn(s, r, account);
			return ok("注册成功", Members.userResult(account));
		});

		// 8198: set a new password with the code sent for updatepwd
		Members.api(s, 8198, r -> {
			String phone = r.param("userid");
			String pwd = r.param("pwd");
			JSONObject account = phone == null ? null : Members.account(s, phone);
			if (account == null) {
				return fail("该手机号尚未注册");
			}
			if (pwd == null || pwd.length() < 8 || pwd.length() > 16 || !pwd.equals(r.param("pwdc"))) {
				return fail("密码须为8-16位且两次一致");
			}
			if (!codeValid(codes, phone, "updatepwd", r.param("pcode"))) {
				return fail("验证码错误或已过期");
			}
			codes.remove(phone + "/updatepwd");
			Members.setPassword(s, phone, pwd);
			return ok("密码已重设", null);
		});

		// 8195: change the nickname
		Members.api(s, 8195, r -> {
			JSONObject account = Members.user(s, r);
			if (account == null) {
				return expired();
			}
			String uname = r.param("uname");
			if (uname == null || uname.trim().isEmpty()) {
				return fail("昵称不能为空");
			}
			account.put("uname", uname.trim());
			return ok("修改成功", new JSONObject().put("scores", account.optString("scores", "0"))
					.put("face", account.optString("face", "")));
		});

		// 16387: the signed-in user's info
		Members.api(s, 16387, r -> {
			JSONObject account = Members.user(s, r);
			return account == null ? expired() : ok("", Members.userResult(account));
		});

		// 16402 / 16403: my actions (gift codes taken), and deleting one
		final Map<String, Set<String>> hidden = new ConcurrentHashMap<String, Set<String>>();
		Members.api(s, 16402, r -> {
			JSONObject account = Members.user(s, r);
			if (account == null) {
				return expired();
			}
			List<JSONObject> list = mine(actions, account);
			claims(s, account, list, hidden.computeIfAbsent(account.optString("userid"),
					k -> Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>())));
			return page(list, r.intParam("page", 1));
		});
		Members.api(s, 16403, r -> {
			JSONObject account = Members.user(s, r);
			if (account == null) {
				return expired();
			}
			if (!"d".equals(r.param("op"))) {
				return fail("操作不正确");
			}
			List<JSONObject> list = mine(actions, account);
			synchronized (list) {
				for (Iterator<JSONObject> it = list.iterator(); it.hasNext();) {
					JSONObject a = it.next();
					if (a.optString("id").equals(r.param("id"))) {
						if (!a.optString("formhash").equals(r.param("formhash"))) {
							return fail("请求已失效，请刷新后重试");
						}
						it.remove();
						hidden.computeIfAbsent(account.optString("userid"),
								k -> Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>())).add(a.optString("id"));
						return ok("删除成功", null);
					}
				}
			}
			return fail("记录不存在");
		});

		// 16389: my comments
		Members.api(s, 16389, r -> {
			JSONObject account = Members.user(s, r);
			if (account == null) {
				return expired();
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			posted(s, account, list);
			return page(list, r.intParam("page", 1));
		});

		// 16388: my collections (articles, videos and games, as the articles area adds them)
		Members.api(s, 16388, r -> {
			JSONObject account = Members.user(s, r);
			return account == null ? expired() : page(mine(collects, account), r.intParam("page", 1));
		});

		// 16404 / 16405: messages (list by type, one message)
		Members.api(s, 16404, r -> {
			JSONObject account = Members.user(s, r);
			if (account == null) {
				return expired();
			}
			int type = r.intParam("type", 1);
			List<JSONObject> list = new ArrayList<JSONObject>();
			synchronized (messages) {
				for (JSONObject m : messages) {
					boolean in = m.optString("toid").equals(account.optString("uid"));
					boolean out = m.optString("fromid").equals(account.optString("uid"));
					int seen = m.optInt("hasview");
					if ((type == 0 && out) || (type == 1 && in) || (type == 2 && in && seen == 0)
							|| (type == 3 && in && seen != 0)) {
						list.add(m);
					}
				}
			}
			return page(list, r.intParam("page", 1));
		});
		Members.api(s, 16405, r -> {
			JSONObject account = Members.user(s, r);
			if (account == null) {
				return expired();
			}
			String uid = account.optString("uid");
			synchronized (messages) {
				for (JSONObject m : messages) {
					if (m.optString("id").equals(r.param("pmid"))
							&& (m.optString("toid").equals(uid) || m.optString("fromid").equals(uid))) {
						JSONObject shown = new JSONObject(m.toString());
						if (m.optString("toid").equals(uid)) {
							m.put("hasview", 1);
						}
						return ok("", shown);
					}
				}
			}
			return fail("消息不存在");
		});

		// the face picture that a member's face address names
		s.route(MEMBER, FACE_PATH, r -> {
			r.contentType = "image/png";
			return new java.io.File(StubServer.DATA, "accounts/face.png");
		});

		// 20529: the recharge page's address; the page itself is plain and takes no payment
		Members.api(s, 20529, r -> ok("", new JSONObject().put("value", "http://" + WWW + PAY_PATH)));
		s.route(PAY_PATH, r -> {
			r.contentType = "text/html; charset=utf-8";
			JSONObject account = Members.user(s, r);
			String name = account == null ? "未登录" : account.optString("uname", account.optString("userid"));
			return String.format(StubServer.data("accounts/pay.html"), name.isEmpty() ? account.optString("userid") : name);
		});
	}

	/**
	 * Gift codes the user took on the gift-code host join "my actions", newest first, once each; a
	 * deleted one stays out. The row opens the gift (gameid is the gift's id); the codes listed
	 * here count as given on the gift host too.
	 */
	@SuppressWarnings("unchecked")
	private static void claims(StubServer s, JSONObject account, List<JSONObject> list, Set<String> hidden)
			throws Exception {
		List<GiftRoutes.Stock> stock = (List<GiftRoutes.Stock>) s.state.get("gifts.stock");
		if (stock == null) {
			return;
		}
		String uid = account.optString("userid");
		synchronized (list) {
			for (JSONObject a : list) {
				for (GiftRoutes.Stock st : stock) {
					if (st.gift.getString("id").equals(a.optString("gameid")) && !st.given.containsKey(uid)) {
						st.given.put(uid, a.optString("keycode"));
					}
				}
			}
		}
		for (GiftRoutes.Stock st : stock) {
			String code = st.given.get(uid);
			String id = "g" + st.gift.getString("id");
			if (code == null || hidden.contains(id)) {
				continue;
			}
			synchronized (list) {
				boolean listed = false;
				for (JSONObject a : list) {
					listed |= a.optString("gameid").equals(st.gift.getString("id"));
				}
				if (!listed) {
					list.add(0, new JSONObject().put("id", id).put("gameid", st.gift.getString("id"))
							.put("title", st.gift.optString("title1")).put("description", st.gift.optString("description"))
							.put("litpic", st.gift.optString("litpic")).put("time", String.valueOf(System.currentTimeMillis() / 1000))
							.put("keycode", code).put("formhash", Integer.toHexString((id + "/" + uid).hashCode())));
				}
			}
		}
	}

	/**
	 * Comments the user posted on games, articles and videos (as those areas keep them, under the
	 * user's shown name) make up "my comments", newest first.
	 */
	@SuppressWarnings("unchecked")
	private static void posted(StubServer s, JSONObject account, List<JSONObject> into)
			throws Exception {
		String name = account.optString("uname").isEmpty() ? account.optString("userid") : account.optString("uname");
		List<JSONObject> all = (List<JSONObject>) s.state.get("games.comments");
		synchronized (all) {
			for (JSONObject c : all) {
				JSONObject game = GameRoutes.find(c.optString("aid"));
				JSONObject item = game != null ? game : ArticleRoutes.ITEMS.get(c.optString("aid"));
				if (name.equals(c.optString("username")) && item != null) {
					into.add(new JSONObject().put("aid", c.optString("aid")).put("arctitle", item.optString("title"))
							.put("dtime", c.optString("dtime")).put("msg", c.optString("msg"))
							.put("typeid", game != null ? "game" : "article").put("username", name).put("face", ""));
				}
			}
		}
		Collections.sort(into, (a, b) -> Long.compare(b.optLong("dtime"), a.optLong("dtime")));
	}

	/** The SMS texts a phone has received, oldest first (what a test reads as the phone would). */
	@SuppressWarnings("unchecked")
	public static List<String> inbox(StubServer s, String phone) {
		List<String> texts = ((Map<String, List<String>>) s.state.get("accounts.inbox")).get(phone);
		return texts == null ? Collections.<String>emptyList() : new ArrayList<String>(texts);
	}

	private static boolean codeValid(Map<String, Object[]> codes, String phone, String type, String code) {
		Object[] c = codes.get(phone + "/" + type);
		return c != null && c[0].equals(code) && System.currentTimeMillis() < (Long) c[1];
	}

	/** The user's own list in a per-user store (keyed by phone). */
	private static List<JSONObject> mine(Map<String, List<JSONObject>> store, JSONObject account) {
		return store.computeIfAbsent(account.optString("userid"),
				k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
	}

	/**
	 * One page of a list (the user's, the gift host's, the search's): result.data[] and
	 * result.page{totle (item count), nextpage (this page on the last one)}.
	 */
	static String page(List<JSONObject> list, int page) throws Exception {
		List<JSONObject> all;
		synchronized (list) {
			all = new ArrayList<JSONObject>(list);
		}
		int from = Math.max(0, (page - 1) * GameRoutes.PAGE_SIZE);
		JSONArray data = new JSONArray();
		for (int i = from; i < Math.min(all.size(), from + GameRoutes.PAGE_SIZE); i++) {
			data.put(all.get(i));
		}
		int next = from + GameRoutes.PAGE_SIZE < all.size() ? page + 1 : page;
		return ok("", new JSONObject().put("data", data)
				.put("page", new JSONObject().put("totle", all.size()).put("nextpage", next)));
	}

	static String ok(String msg, JSONObject result) throws Exception {
		JSONObject o = new JSONObject().put("status", 1).put("msg", msg);
		if (result != null) {
			o.put("result", result);
		}
		return o.toString();
	}

	static String fail(String msg) throws Exception {
		return new JSONObject().put("status", 0).put("msg", msg).toString();
	}

	/** No live session: code 999 (the app's "cookie expired"). */
	static String expired() throws Exception {
		return new JSONObject().put("status", 0).put("code", SessionRoutes.COOKIE_OUTDATA).put("msg", "登录已过期，请重新登录")
				.toString();
	}

	private static Map<String, List<JSONObject>> lists(StubServer s, String key, String file) throws Exception {
		Map<String, List<JSONObject>> m = new ConcurrentHashMap<String, List<JSONObject>>();
		JSONObject o = new JSONObject(StubServer.data(file));
		for (Iterator<?> it = o.keys(); it.hasNext();) {
			String k = (String) it.next();
			m.put(k, Collections.synchronizedList(objects(o.getJSONArray(k))));
		}
		s.state.put(key, m);
		return m;
	}

	private static List<JSONObject> objects(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** Accounts and sessions, as SessionRoutes keeps them. */
	static final class Members {

		static JSONObject account(StubServer s, String phone) {
			return SessionRoutes.accounts(s).get(phone);
		}

		/** A new account (no nickname yet) that SessionRoutes signs in like the others. */
		static synchronized JSONObject addAccount(StubServer s, String phone, String pwd) throws Exception {
			int uid = 10001;
			for (JSONObject a : SessionRoutes.accounts(s).values()) {
				uid = Math.max(uid, a.optInt("uid") + 1);
			}
			JSONObject a = new JSONObject().put("uid", uid).put("userid", phone).put("pwd", pwd)
					.put("uname", "").put("scores", "0").put("face", "http://" + MEMBER + FACE_PATH);
			SessionRoutes.accounts(s).put(phone, a);
			return a;
		}

		static void setPassword(StubServer s, String phone, String pwd) throws Exception {
			account(s, phone).put("pwd", pwd);
		}

		/** The account of the request's live session, or null. */
		static JSONObject user(StubServer s, StubServer.Request r) {
			return SessionRoutes.account(s, r);
		}

		static void signIn(StubServer s, StubServer.Request r, JSONObject account) throws Exception {
			SessionRoutes.signIn(s, r, account);
		}

		static JSONObject userResult(JSONObject a) throws Exception {
			return SessionRoutes.userResult(a);
		}

		/** A handler that may hand the request on to the one registered before it. */
		interface Wrapper {
			Object handle(StubServer.Request r, StubServer.Route before) throws Exception;
		}

		/** Wraps the handler already on a token's path (a 404 when there is none). */
		static synchronized void wrap(StubServer s, int token, final Wrapper w) {
			String[] key = key(token);
			if (key == null) {
				return;
			}
			final StubServer.Route before = s.api(key[0], key[1]) != null ? s.api(key[0], key[1]) : q -> {
				q.status = 404;
				return "no such item";
			};
			s.api(key[0], key[1], r -> w.handle(r, before));
		}

		/** The c and a of a token's path, or null. */
		static String[] key(int token) {
			String api = path(token);
			if (api == null || api.indexOf('?') < 0) {
				return null;
			}
			Map<String, String> q = new LinkedHashMap<String, String>();
			StubServer.parseQuery(api.substring(api.indexOf('?') + 1), q);
			return new String[] { q.get("c"), q.get("a") };
		}

		/** The path and open query the app's TaskToken2API gives a token. */
		static String path(int token) {
			return com.pelvavik.thumb.service.TaskToken2API.getAPIFromToken(token);
		}

		/** Registers a handler on the path the app's TaskToken2API gives a token. */
		static synchronized void api(StubServer s, int token, StubServer.Route route) {
			String[] key = key(token);
			if (key != null) {
				s.api(key[0], key[1], route);
			}
		}
	}
}
