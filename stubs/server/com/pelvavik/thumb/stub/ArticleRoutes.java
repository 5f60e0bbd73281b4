/*
 * Stand-in server: the game site's articles, videos and pictures (article lists, article and
 * video detail with their bodies, the collections of articles, videos and games, the video
 * list and its top item, the hot-picture albums), the video files (behind a redirect, as the
 * video host does) and the web video pages, answering from stubs/server/data/articles with real
 * paging and filtering (GameRoutes.pageOf).
 */
package com.pelvavik.thumb.stub;

import static com.pelvavik.thumb.stub.GameRoutes.status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ArticleRoutes {

	static final String MEDIA = "http://media.gamesite.example";

	/** Every article and video by aid, in the order of the data files. */
	static final Map<String, JSONObject> ITEMS = new LinkedHashMap<String, JSONObject>();

	static void register(final StubServer s) throws Exception {
		final List<JSONObject> articles = objects(new JSONArray(StubServer.data("articles/articles.json")));
		final List<JSONObject> videos = objects(new JSONArray(StubServer.data("articles/videos.json")));
		final List<JSONObject> pictures = objects(new JSONArray(StubServer.data("articles/pictures.json")));
		for (JSONObject a : articles) {
			ITEMS.put(a.getString("aid"), a);
		}
		for (JSONObject v : videos) {
			ITEMS.put(v.getString("aid"), v);
		}
		// The VR videos of the game pages open the same video detail.
		for (JSONObject v : objects(new JSONArray(StubServer.data("games/vrvideos.json")))) {
			if (!ITEMS.containsKey(v.getString("aid"))) {
				String aid = v.getString("aid");
				v.put("author", "VR频道").put("video", true).put("download", "true".equals(v.optString("download")))
						.put("isapk", "true".equals(v.optString("download")))
						.put("body", "<p>" + v.getString("description") + "</p><p><embed src=\"http://www.gamesite.example/v/"
								+ aid + ".mp4\" videopic=\"" + v.getString("litpic") + "\" /></p>");
				ITEMS.put(aid, v);
			}
		}
		// 20484: the article list by typeid
		api(s, 20484, r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : articles) {
				if (a.getString("typeid").equals(r.param("typeid"))) {
					rows.add(listRow(a));
				}
			}
			return page(rows, r.intParam("page", 1));
		});

		// 20486 / 16391 (with cookies) and 20501 / 16392: article and video detail
		for (int token : new int[] { 20486, 16391, 20501, 16392 }) {
			api(s, token, r -> detail(s, r));
		}

		// 16385 / 16386: collect an article, a video or a game, or take it out of the collection
		api(s, 16385, r -> {
			String aid = r.param("aid");
			JSONObject item = ITEMS.containsKey(aid) ? ITEMS.get(aid) : GameRoutes.find(aid);
			List<JSONObject> mine = collects(s, r);
			if (mine == null) {
				return status(0, "请先登录");
			}
			if (item == null) {
				return status(0, "内容不存在");
			}
			synchronized (mine) {
				if (holds(mine, aid)) {
					return status(0, "已经收藏过了");
				}
				mine.add(0, new JSONObject().put("aid", aid).put("title", item.getString("title"))
						.put("addtime", String.valueOf(System.currentTimeMillis() / 1000))
						.put("litpic", item.getString("litpic")).put("description", item.optString("description"))
						.put("type", ITEMS.containsKey(aid) ? "article" : "game"));
			}
			return status(1, "收藏成功");
		});
		api(s, 16386, r -> {
			List<JSONObject> mine = collects(s, r);
			if (mine == null) {
				return status(0, "请先登录");
			}
			synchronized (mine) {
				for (Iterator<JSONObject> it = mine.iterator(); it.hasNext();) {
					if (it.next().optString("aid").equals(r.param("aid"))) {
						it.remove();
						return status(1, "已取消收藏");
					}
				}
			}
			return status(0, "没有收藏过");
		});

		// 20500: the video list; 20505: its top video (the first of videos.json)
		api(s, 20500, r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject v : videos) {
				rows.add(new JSONObject().put("aid", v.getString("aid")).put("title", v.getString("title"))
						.put("shorttitle", v.getString("shorttitle")).put("pubdate", v.getString("pubdate"))
						.put("description", v.getString("description")).put("litpic", v.getString("litpic"))
						.put("download", String.valueOf(v.getBoolean("download"))).put("downurl", v.getString("downurl")));
			}
			return page(rows, r.intParam("page", 1));
		});
		api(s, 20505, r -> {
			JSONObject v = videos.get(0);
			return new JSONObject().put("status", 1).put("result", new JSONObject().put("aid", v.getString("aid"))
					.put("title", v.getString("title")).put("shorttitle", v.getString("shorttitle"))
					.put("litpic", v.getString("litpic"))).toString();
		});

		// 20518: hot picture albums by typeid
		api(s, 20518, r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : pictures) {
				if (p.getString("typeid").equals(r.param("typeid"))) {
					rows.add(new JSONObject().put("aid", p.getString("aid")).put("title", p.getString("title"))
							.put("litpic", p.getString("litpic")).put("imgurls", p.getJSONArray("imgurls")));
				}
			}
			return page(rows, r.intParam("page", 1));
		});

		// The video files: the site's address answers with a redirect to the video host.
		for (final String aid : ITEMS.keySet()) {
			if (!ITEMS.get(aid).optBoolean("video")) {
				continue;
			}
			s.route("/v/" + aid + ".mp4", r -> {
				r.status = 302;
				r.header("Location", MEDIA + "/files/" + aid + ".mp4");
				return "";
			});
			s.route("/files/" + aid + ".mp4", r -> {
				r.contentType = "video/mp4";
				return mp4(aid);
			});
		}
		// The web page of a video that is not a plain MP4 link.
		s.route("/play/6002.html", r -> {
			r.contentType = "text/html; charset=utf-8";
			return StubServer.data("articles/play-6002.html");
		});
	}

	private static String detail(StubServer s, StubServer.Request r) throws Exception {
		JSONObject a = ITEMS.get(r.param("aid"));
		if (a == null) {
			return status(0, "文章不存在");
		}
		boolean stowed = holds(collects(s, r), a.getString("aid"));
		JSONObject res = new JSONObject().put("title", a.getString("title")).put("shorttitle", a.getString("shorttitle"))
				.put("author", a.getString("author")).put("pubdate", a.getString("pubdate")).put("isstow", stowed)
				.put("video", a.optBoolean("video")).put("download", a.optBoolean("download"))
				.put("downurl", a.optString("downurl")).put("haspack", a.optBoolean("haspack"))
				.put("isapk", a.optBoolean("isapk")).put("body", a.getString("body"));
		return new JSONObject().put("status", 1).put("result", res).toString();
	}

	private static JSONObject listRow(JSONObject a) throws Exception {
		return new JSONObject().put("aid", a.getString("aid")).put("video", a.optBoolean("video"))
				.put("download", a.optBoolean("download")).put("downurl", a.getString("downurl"))
				.put("title", a.getString("title")).put("shorttitle", a.getString("shorttitle"))
				.put("litpic", a.getString("litpic")).put("description", a.getString("description"))
				.put("pubdate", a.optLong("pubdate")).put("typename", a.getString("typename"))
				.put("typeid", a.getString("typeid"));
	}

	/** One page as {status:1, result:{data, page{totle (rows in all), nextpage (page after this)}}}. */
	static String page(List<JSONObject> rows, int page) throws Exception {
		return GameRoutes.pageOf(rows, page, true, null);
	}

	/** Whether a collection list holds the aid (a null list holds none). */
	static boolean holds(List<JSONObject> collected, String aid) {
		if (collected != null) {
			synchronized (collected) {
				for (JSONObject c : collected) {
					if (c.optString("aid").equals(aid)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The collection list of the signed-in account (shared with the accounts area), or null. */
	static List<JSONObject> collects(StubServer s, StubServer.Request r) {
		JSONObject account = SessionRoutes.account(s, r);
		if (account == null) {
			return null;
		}
		Map<String, List<JSONObject>> all = s.map("accounts.collects");
		return all.computeIfAbsent(account.optString("userid"),
				k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
	}

	/** Serves a token's path. */
	private static void api(StubServer s, int token, StubServer.Route route) {
		String[] key = AccountRoutes.Members.key(token);
		if (key != null) {
			s.api(key[0], key[1], route);
		}
	}

	private static List<JSONObject> objects(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** A few bytes standing for a progressive MP4 file (the player under test only opens it). */
	private static byte[] mp4(String aid) {
		byte[] head = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's',
				'o', 'm' };
		// Every video file here is 4096 bytes whatever the aid, unlike the video host's own files.
		// Past the fixed head, each byte is (aid.hashCode() + i) cut to a byte, so one aid's file
		// differs from another's only in this filler.
		byte[] out = new byte[4096];
		System.arraycopy(head, 0, out, 0, head.length);
		for (int i = head.length; i < out.length; i++) {
			out[i] = (byte) (aid.hashCode() + i);
		}
		return out;
	}
}
