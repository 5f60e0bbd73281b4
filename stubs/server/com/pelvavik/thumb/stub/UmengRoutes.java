/*
 * Stand-in server: the Umeng host the SDK stand-ins (stubs/sdk/com/umeng) ask: the update check,
 * answering the latest version of data/update/latest.json (its version code, name and the address
 * of its file, a small apk built with aapt as downloads/make-files.sh builds the games' files,
 * which this host serves), and the feedback, which keeps each text sent (state "umeng.feedback").
 */
package com.pelvavik.thumb.stub;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Answers the update check with fixed values read once from latest.json, serves that apk, and
 * stores each feedback content in shared state.
 */
final class UmengRoutes {

	static final String HOST = "api.umeng.example";

	static void register(StubServer s) throws Exception {
		final JSONObject latest = new JSONObject(StubServer.data("update/latest.json"));
		final File file = new File(StubServer.DATA, "update/" + latest.getString("file"));
		// the SDK compares the version code it sent with the latest one
		s.route(HOST, "/update", r -> {
			r.contentType = "application/json; charset=utf-8";
			return new JSONObject().put("versioncode", latest.getInt("versioncode"))
					.put("version", latest.getString("version"))
					.put("path", "http://" + HOST + "/files/" + file.getName()).toString();
		});
		s.route(HOST, "/files/" + file.getName(), r -> {
			r.contentType = "application/vnd.android.package-archive";
			return file;
		});
		final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
		s.state.put("umeng.feedback", feedback);
		s.route(HOST, "/feedback", r -> {
			feedback.add(r.param("content"));
			return new JSONObject().put("status", 1).toString();
		});
	}
}
