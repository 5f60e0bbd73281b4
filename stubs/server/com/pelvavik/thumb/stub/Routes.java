/*
 * Stand-in server: the list of every area's routes (see StubServer) and, after them, a plain
 * picture (.png, or an image host's address without an ending) or page (.html, or any other
 * address without an ending) for every other address the data files name.
 */
package com.pelvavik.thumb.stub;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Routes {
	static void registerAll(StubServer s) {
		try {
			SessionRoutes.register(s);
			HomeRoutes.register(s);
			GameRoutes.register(s);
			ArticleRoutes.register(s);
			SearchRoutes.register(s);
			AccountRoutes.register(s);
			WeiboRoutes.register(s);
			GiftRoutes.register(s);
			DownloadRoutes.register(s);
			PushRoutes.register(s);
			LiveRoutes.register(s);
			UmengRoutes.register(s);
			named(s);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The addresses named in the data's .json and .html files that no route serves yet. */
	private static void named(StubServer s) {
		for (File area : StubServer.DATA.listFiles(File::isDirectory)) {
			for (String name : area.list()) {
				if (!name.endsWith(".json") && !name.endsWith(".html")) {
					continue;
				}
				Matcher m = Pattern.compile("http://([^/\"\\\\]+)(/[^\"\\\\ ?]*)")
						.matcher(StubServer.data(area.getName() + "/" + name));
				while (m.find()) {
					final String path = m.group(2);
					boolean bare = !path.substring(path.lastIndexOf('/') + 1).contains(".");
					boolean png = path.endsWith(".png") || bare && m.group(1).startsWith("img.");
					if (!s.serves(m.group(1), path) && (png || path.endsWith(".html") || bare)) {
						s.route(path, r -> {
							r.contentType = png ? "image/png" : "text/html; charset=utf-8";
							return png ? StubServer.png(32, 32, 0x404040 | (path.hashCode() & 0xBFBFBF))
									: "<html><head><meta charset=\"utf-8\"></head><body><p>" + path + "</p></body></html>";
						});
					}
				}
			}
		}
	}
}
