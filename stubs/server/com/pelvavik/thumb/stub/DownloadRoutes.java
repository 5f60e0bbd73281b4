/*
 * Stand-in server: the download host of the game store (www.gamestore.example) and its file host
 * (down.gamestore.example). The store's download link answers with one redirect to the file; the
 * file host serves the files of stubs/server/data/downloads/ (built by make-files.sh), honouring
 * "Range: bytes=N-" so a paused download resumes.
 */
package com.pelvavik.thumb.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

final class DownloadRoutes {

	static final String STORE = "www.gamestore.example";
	static final String FILES = "down.gamestore.example";

	static void register(StubServer s) {
		s.route(STORE, "/papi/index.php", r -> {
			JSONArray files = new JSONArray(StubServer.data("downloads/files.json"));
			if (!"game".equals(r.param("c")) || !"download".equals(r.param("a"))) {
				r.status = 404;
				return "unknown call";
			}
			for (int i = 0; i < files.length(); i++) {
				JSONObject f = files.getJSONObject(i);
				if (f.getString("aid").equals(r.param("aid")) && f.getString("uhash").equals(r.param("uhash"))) {
					r.status = 302;
					r.header("Location", "http://" + FILES + "/files/" + f.getString("file"));
					return "";
				}
			}
			r.status = 404;
			return "no such game";
		});
		File[] all = new File(StubServer.DATA, "downloads").listFiles();
		for (final File f : all) {
			if (f.getName().endsWith(".apk") || f.getName().endsWith(".zip")) {
				s.route(FILES, "/files/" + f.getName(), r -> serveFile(s, r, f));
			}
		}
	}

	/** The whole file, or from the offset a "Range: bytes=N-" asks for (206). */
	private static Object serveFile(StubServer s, StubServer.Request r, File f) throws Exception {
		byte[] bytes = Files.readAllBytes(f.toPath());
		r.contentType = f.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip";
		String range = r.headers.get("range");
		s.state.put("downloads.range." + f.getName(), range == null ? "" : range);
		if (range != null && range.matches("bytes=\\d+-")) {
			int from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from >= bytes.length) {
				r.status = 416;
				r.header("Content-Range", "bytes */" + bytes.length);
				return "";
			}
			r.status = 206;
			r.header("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
			return Arrays.copyOfRange(bytes, from, bytes.length);
		}
		r.header("Accept-Ranges", "bytes");
		return bytes;
	}
}
