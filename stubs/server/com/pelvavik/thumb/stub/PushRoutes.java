/*
 * Stand-in server: the push host (www.pushhost.example). getmsg answers the newest notice of
 * stubs/server/data/push/notices.json sent after "lastsendtime" (seconds), with the interval it
 * carries; status 0 when there is none. Notice pictures are files of the same folder.
 */
package com.pelvavik.thumb.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

final class PushRoutes {

	static final String HOST = "www.pushhost.example";

	static void register(StubServer s) {
		s.route(HOST, "/papi/index.php", r -> {
			r.contentType = "application/json; charset=utf-8";
			if (!"appmsg".equals(r.param("c")) || !"getmsg".equals(r.param("a"))) {
				return new JSONObject().put("status", 0).put("msg", "unknown call").toString();
			}
			long after = 0;
			if (r.param("lastsendtime") != null) {
				after = Long.parseLong(r.param("lastsendtime"));
			}
			JSONArray notices = new JSONArray(StubServer.data("push/notices.json"));
			JSONObject newest = null;
			for (int i = 0; i < notices.length(); i++) {
				JSONObject n = notices.getJSONObject(i);
				if (n.getLong("sendtime") > after && (newest == null || n.getLong("sendtime") > newest.getLong("sendtime"))) {
					newest = n;
				}
			}
			if (newest == null) {
				return new JSONObject().put("status", 0).toString();
			}
			return new JSONObject().put("status", 1).put("result", newest).toString();
		});
		s.route(HOST, "/pic/notice-pic.png", r -> {
			r.contentType = "image/png";
			return new File(StubServer.DATA, "push/notice-pic.png");
		});
	}
}
