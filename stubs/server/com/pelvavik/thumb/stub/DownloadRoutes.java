/*
 * Stand-in server: the download host of the game store (www.gamestore.example) and its file host
 * (down.gamestore.example). The store's download link (aid and uhash of a game of the catalogue
 * data/games/games.json) answers with one redirect to the game's file; the file host serves the
 * files of data/downloads/ (a small apk, or a data pack zip, per game, built by make-files.sh),
 * honouring "Range: bytes=N-" so a paused download resumes. A test may slow the file host down
 * (state "downloads.delayMs") to act on a download while it runs.
 */
package com.pelvavik.thumb.stub;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

final class DownloadRoutes {

	static final String STORE = "www.gamestore.example";
	static final String FILES = "down.gamestore.example";

	static void register(StubServer s) {
		s.route(STORE, "/papi/index.php", r -> {
			if (!"game".equals(r.param("c")) || !"download".equals(r.param("a"))) {
				r.status = 404;
				return "unknown call";
			}
			JSONObject g = GameRoutes.find(r.param("aid"));
			String name = g == null ? "" : g.getString("aid") + (g.optBoolean("haspack") ? ".zip" : ".apk");
			if (g != null && g.getString("uhash").equals(r.param("uhash"))
					&& new File(StubServer.DATA, "downloads/" + name).isFile()) {
				r.status = 302;
				r.header("Location", "http://" + FILES + "/files/" + name);
				return "";
			}
			r.status = 404;
			return "no such game";
		});
		for (final File f : new File(StubServer.DATA, "downloads").listFiles()) {
			if (f.getName().endsWith(".apk") || f.getName().endsWith(".zip")) {
				s.route(FILES, "/files/" + f.getName(), r -> serveFile(s, r, f));
			}
		}
	}

	/** The whole file, or from the offset a "Range: bytes=N-" asks for (206). */
	private static Object serveFile(StubServer s, StubServer.Request r, File f) throws Exception {
		byte[] bytes = Files.readAllBytes(f.toPath());
		Object delay = s.state.get("downloads.delayMs");
		if (delay != null) {
			Thread.sleep(((Number) delay).longValue());
		}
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
