/*
 * Stand-in server: stands in for the live hall host (the module's string livehall_url,
 * http://www.livehall.example/api/mainpage.php). It builds the hall from data/live/hall.json:
 * each anchor is listed in the sections it belongs to, most viewers first; wind, recommend, new
 * and hot at the top level, the six tag sections under "tag"; a section with no anchor is left out.
 * While the shared state holds "live.down" the host answers 503, as a host that is down.
 */
package com.pelvavik.thumb.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LiveRoutes {
	static final String HOST = "www.livehall.example";
	static final String[] TOP = {"wind", "recommend", "new", "hot"};
	static final String[] TAGS = {"mengMeiZi", "jingBao", "haoShengYin", "nvShen", "reHuo", "gaoXiao"};

	static void register(StubServer s) {
		s.route(HOST, "/api/mainpage.php", r -> {
			if (s.state.containsKey("live.down")) {
				r.status = 503;
				return "";
			}
			r.contentType = "application/json; charset=utf-8";
			JSONObject data = new JSONObject(StubServer.data("live/hall.json"));
			JSONArray anchors = data.getJSONArray("anchors");
			JSONObject hall = new JSONObject().put("code", "0").put("ads", data.getJSONArray("ads"));
			for (String name : TOP) {
				JSONArray section = section(anchors, name);
				if (section.length() > 0) {
					hall.put(name, section);
				}
			}
			JSONObject tag = new JSONObject();
			for (String name : TAGS) {
				JSONArray section = section(anchors, name);
				if (section.length() > 0) {
					tag.put(name, section);
				}
			}
			return hall.put("tag", tag).toString();
		});
	}

	/** The anchors of one section, most viewers first. */
	static JSONArray section(JSONArray anchors, String name) throws JSONException {
		java.util.List<JSONObject> list = new java.util.ArrayList<>();
		for (int i = 0; i < anchors.length(); i++) {
			JSONObject a = anchors.getJSONObject(i);
			if (a.getJSONArray("sections").toString().contains("\"" + name + "\"")) {
				list.add(new JSONObject().put("uid", a.getString("uid")).put("name", a.getString("name"))
						.put("count", String.valueOf(a.getInt("count"))).put("pic", a.getString("pic")));
			}
		}
		list.sort((x, y) -> y.optInt("count") - x.optInt("count"));
		return new JSONArray(list);
	}
}
