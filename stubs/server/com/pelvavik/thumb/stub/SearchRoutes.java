/*
 * Stand-in server: stands in for the search host the app calls directly (GetInfoFromApi, through
 * ThumbHttpClient): http://api.example/papi/index.php?c=game&a=getgames with
 *   &page=&typeid=          games of one type (the hot words are page 1 of type 1)
 *   &page=&gamekey=K        games whose titles hold K or whose pinyin initials start with K;
 *                           "K@type T" also keeps only type T
 * and http://api.example/suggest.php?&query=Q&limit=N: titles that start with Q.
 * Games come from the one game catalogue (GameRoutes, data/games/games.json; typeid is a game's
 * typekey); pages hold ten games.
 */
package com.pelvavik.thumb.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchRoutes {
	static final String HOST = "api.example";

	static void register(StubServer s) {
		s.route(HOST, "/suggest.php", r -> {
			r.contentType = "application/json; charset=utf-8";
			return suggest(r.param("query"), r.intParam("limit", 8));
		});
		s.route(HOST, "/papi/index.php", r -> {
			r.contentType = "application/json; charset=utf-8";
			String a = r.param("a") == null ? "" : r.param("a");
			if (!"game".equals(r.param("c")) || !"getgames".equals(a)) {
				// the site's other api paths on this host (the home slides) are served by the table
				StubServer.Route other = s.api(r.param("c"), a);
				if (other != null) {
					return other.handle(r);
				}
				r.status = 404;
				return "{}";
			}
			return games(r.param("typeid"), r.param("gamekey"), Math.max(1, r.intParam("page", 1)));
		});
	}

	/** Titles starting with the query (case-insensitive), at most limit of them. */
	static String suggest(String query, int limit) throws JSONException {
		JSONArray out = new JSONArray();
		String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
		JSONArray games = GameRoutes.games;
		for (int i = 0; i < games.length() && out.length() < limit && q.length() > 0; i++) {
			String title = games.getJSONObject(i).getString("title");
			if (title.toLowerCase(Locale.ROOT).startsWith(q)) {
				out.put(new JSONObject().put("title", title));
			}
		}
		return new JSONObject().put("status", "1").put("result", out).toString();
	}

	/** One page of the games of a type and/or matching a key. */
	static String games(String typeid, String gamekey, int page) throws Exception {
		String key = gamekey == null ? "" : gamekey.trim();
		int at = key.indexOf("@type ");
		if (at >= 0) {
			typeid = key.substring(at + 6).trim();
			key = key.substring(0, at).trim();
		}
		String lower = key.toLowerCase(Locale.ROOT);
		boolean letters = key.matches("[A-Za-z]+");
		List<JSONObject> hits = new ArrayList<>();
		JSONArray games = GameRoutes.games;
		for (int i = 0; i < games.length(); i++) {
			JSONObject g = games.getJSONObject(i);
			if (typeid != null && !typeid.isEmpty() && !typeid.equals(g.getString("typekey"))) {
				continue;
			}
			boolean match = key.isEmpty()
					|| g.getString("title").toLowerCase(Locale.ROOT).contains(lower)
					|| g.getString("title2").toLowerCase(Locale.ROOT).contains(lower)
					|| (letters && g.getString("initials").startsWith(key.toUpperCase(Locale.ROOT)));
			if (match) {
				hits.add(GameRoutes.row(g));
			}
		}
		return AccountRoutes.page(hits, page);
	}
}
