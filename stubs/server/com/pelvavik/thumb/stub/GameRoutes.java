/*
 * Stand-in server: the game site's game browsing paths (ranks, categories, game detail, the
 * comments of games, articles and videos, topics, must-have apps, iOS ports, HTML5 and VR
 * games), answering from stubs/server/data/games with real paging and filtering (pageOf).
 */
package com.pelvavik.thumb.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class GameRoutes {

	static final String WWW = "www.gamesite.example";
	/** Rows per page of every list. */
	static final int PAGE_SIZE = 10;
	/** The keys a list row carries (the app's list parsers read these). */
	private static final String[] ROW_KEYS = { "aid", "uhash", "title", "title2", "description", "litpic",
			"softsize", "version", "versioncode", "package", "softrank", "pubdate", "gupdatetime", "gujian",
			"downloads", "isrelation", "isrvideo", "isnew", "haspack" };

	static JSONArray games;
	private static JSONObject details;

	static void register(final StubServer s) throws Exception {
		games = new JSONArray(StubServer.data("games/games.json"));
		details = new JSONObject(StubServer.data("games/details.json"));
		final JSONArray categories = new JSONArray(StubServer.data("games/categories.json"));
		final JSONArray topics = new JSONArray(StubServer.data("games/topics.json"));
		final JSONArray hotapps = new JSONArray(StubServer.data("games/hotapps.json"));
		final JSONArray vrvideos = new JSONArray(StubServer.data("games/vrvideos.json"));
		final List<JSONObject> comments = Collections.synchronizedList(new ArrayList<JSONObject>());
		// one list for the comments of games, articles and videos
		for (String file : new String[] { "games/comments.json", "articles/comments.json" }) {
			JSONArray seed = new JSONArray(StubServer.data(file));
			for (int i = 0; i < seed.length(); i++) {
				comments.add(seed.getJSONObject(i));
			}
		}
		s.state.put("games.comments", comments);

		// Game lists by typeid (1 = rank list, 6 = VR games), the VR one needing status.
		// The same api also serves the home tab's recommended games (typeid 2, HomeRoutes): other
		// typeids go on to the handler registered before this one.
		final StubServer.Route before = s.api("game", "order");
		s.api("game", "order", r -> "1".equals(r.param("typeid")) || before == null
				? paged(filter("lists", r.param("typeid")), r.intParam("page", 1), false) : before.handle(r));
		s.api("game", "vrgames", r -> paged(filter("lists", r.param("typeid")), r.intParam("page", 1), true));
		// each category lists the titles of its games
		for (int i = 0; i < categories.length(); i++) {
			StringBuilder titles = new StringBuilder();
			for (JSONObject g : filter("typekey", categories.getJSONObject(i).getString("typekey"))) {
				titles.append(titles.length() == 0 ? "" : "、").append(g.getString("title"));
			}
			categories.getJSONObject(i).put("titles", titles.toString());
		}
		s.api("game", "category", r -> new JSONObject().put("result", categories).toString());
		s.api("game", "categorygames",
				r -> paged(filter("typekey", r.param("gametype")), r.intParam("page", 1), false));
		s.api("game", "detail", r -> detail(r.param("aid"), ArticleRoutes.collects(s, r)));
		s.api("game", "comments", r -> comments(comments, r.param("aid"), r.intParam("page", 1)));
		s.api("game", "comment", r -> {
			String user = SessionRoutes.user(s, r);
			String msg = r.param("msg");
			if (user == null && !"1".equals(r.param("notuser"))) {
				return status(0, "请先登录");
			}
			if (msg == null || msg.trim().isEmpty()) {
				return status(0, "评论内容不能为空");
			}
			if (find(r.param("aid")) == null && !ArticleRoutes.ITEMS.containsKey(r.param("aid"))) {
				return status(0, "内容不存在");
			}
			comments.add(new JSONObject().put("aid", r.param("aid")).put("username", user == null ? "匿名用户" : user)
					.put("msg", msg.trim()).put("dtime", String.valueOf(System.currentTimeMillis() / 1000)));
			return status(1, "评论成功");
		});
		s.api("game", "topicdetail", r -> {
			JSONObject t = byAid(topics, r.param("aid"));
			if (t == null) {
				return status(0, "专题不存在");
			}
			JSONArray list = new JSONArray();
			JSONArray ids = t.getJSONArray("games");
			for (int i = 0; i < ids.length(); i++) {
				list.put(row(find(ids.getString(i))));
			}
			JSONObject res = new JSONObject().put("aid", t.getString("aid")).put("title", t.getString("title"))
					.put("shorttitle", t.getString("shorttitle")).put("litpic", t.getString("litpic"))
					.put("description", t.getString("description")).put("count", String.valueOf(list.length()))
					.put("list", list);
			return new JSONObject().put("result", res).toString();
		});
		s.api("game", "hotapps", r -> {
			JSONArray data = new JSONArray();
			for (int i = 0; i < hotapps.length(); i++) {
				JSONObject h = hotapps.getJSONObject(i);
				data.put(new JSONObject().put("type", h.getString("type")).put("title", h.getString("title"))
						.put("litpic", h.getString("litpic")));
			}
			return new JSONObject().put("status", 1).put("result", new JSONObject().put("data", data)).toString();
		});
		s.api("game", "iosremoval", r -> {
			String type = r.param("gametype");
			List<JSONObject> list = new ArrayList<JSONObject>();
			if ("iostoandroid".equals(type)) {
				list = filter("ios", "true");
			} else {
				JSONObject h = byType(hotapps, type);
				if (h == null) {
					return status(0, "没有这个分类");
				}
				JSONArray ids = h.getJSONArray("games");
				for (int i = 0; i < ids.length(); i++) {
					list.add(find(ids.getString(i)));
				}
			}
			return paged(list, r.intParam("page", 1), true, "package", "versioncode");
		});
		s.api("game", "smallurl", r -> new JSONObject().put("status", 1)
				.put("result", new JSONObject().put("value", "http://" + WWW + "/h5/index.html")).toString());
		s.api("video", "vrnews", r -> {
			if (!"vr".equals(r.param("type"))) {
				return status(0, "没有这个分类");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < vrvideos.length(); i++) {
				list.add(vrvideos.getJSONObject(i));
			}
			return pageOf(list, r.intParam("page", 1), true, null);
		});

		// The HTML5 games page the small-game address points at.
		s.route("/h5/index.html", r -> {
			r.contentType = "text/html; charset=utf-8";
			return StubServer.data("games/h5.html");
		});
	}

	/** The games whose key holds the value (a list key holds it among its entries). */
	static List<JSONObject> filter(String key, String value) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < games.length(); i++) {
			JSONObject g = games.getJSONObject(i);
			Object v = g.opt(key);
			if (v instanceof JSONArray) {
				JSONArray a = (JSONArray) v;
				for (int j = 0; j < a.length(); j++) {
					if (a.getString(j).equals(value)) {
						out.add(g);
						break;
					}
				}
			} else if (v != null && String.valueOf(v).equals(value)) {
				out.add(g);
			}
		}
		return out;
	}

	static JSONObject find(String aid) throws Exception {
		return byAid(games, aid);
	}

	private static JSONObject byAid(JSONArray a, String aid) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("aid").equals(aid)) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject byType(JSONArray a, String type) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("type").equals(type)) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	/** A list row of a game, without the keys named in drop. */
	static JSONObject row(JSONObject g, String... drop) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : ROW_KEYS) {
			o.put(k, g.get(k));
		}
		for (String k : drop) {
			o.remove(k);
		}
		return o;
	}

	private static String paged(List<JSONObject> list, int page, boolean withStatus, String... drop) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : list) {
			rows.add(row(g, drop));
		}
		return pageOf(rows, page, withStatus, null);
	}

	/**
	 * One page of rows as {result:{data, page{totle, nextpage}}}: totle is the number of rows in
	 * all, nextpage the number of the page after this one. With topPage the page object stands
	 * beside result instead of inside it.
	 */
	static String pageOf(List<JSONObject> rows, int page, boolean withStatus, Boolean topPage) throws Exception {
		if (page < 1) {
			page = 1;
		}
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			data.put(rows.get(i));
		}
		JSONObject pageObj = new JSONObject().put("totle", rows.size()).put("nextpage", page + 1);
		JSONObject out = new JSONObject();
		if (withStatus) {
			out.put("status", 1);
		}
		JSONObject result = new JSONObject().put("data", data);
		if (topPage != null && topPage) {
			out.put("page", pageObj);
		} else {
			result.put("page", pageObj);
		}
		return out.put("result", result).toString();
	}

	private static String detail(String aid, List<JSONObject> collected) throws Exception {
		JSONObject g = find(aid);
		if (g == null) {
			return status(0, "游戏不存在");
		}
		JSONObject d = details.optJSONObject(aid);
		JSONObject o = row(g);
		JSONArray imgs = d == null ? new JSONArray() : d.getJSONArray("imgurls");
		JSONArray rgames = new JSONArray();
		if (d != null) {
			JSONArray ids = d.getJSONArray("rgames");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject r = find(ids.getString(i));
				rgames.put(new JSONObject().put("aid", r.getString("aid")).put("title", r.getString("title"))
						.put("title2", r.getString("title2")).put("litpic", r.getString("litpic")));
			}
		}
		o.put("imgurls", imgs);
		o.put("rgames", rgames);
		o.put("rnews", d == null ? new JSONArray() : d.getJSONArray("rnews"));
		o.put("rvideo", d == null ? new JSONArray() : d.getJSONArray("rvideo"));
		o.put("bijia", d == null ? "" : d.getString("bijia"));
		o.put("fahao", d == null ? "" : d.getString("fahao"));
		o.put("isstow", ArticleRoutes.holds(collected, aid));
		return new JSONObject().put("result", o).toString();
	}

	private static String comments(List<JSONObject> all, String aid, int page) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		synchronized (all) {
			for (JSONObject c : all) {
				if (c.getString("aid").equals(aid)) {
					rows.add(0, new JSONObject().put("username", c.getString("username")).put("msg", c.getString("msg"))
							.put("dtime", c.getString("dtime")).put("face", c.optString("face")));
				}
			}
		}
		return pageOf(rows, page, false, true);
	}

	static String status(int status, String msg) throws Exception {
		return new JSONObject().put("status", status).put("msg", msg).put("code", status == 1 ? 0 : 1).toString();
	}
}
