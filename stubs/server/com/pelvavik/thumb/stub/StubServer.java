/*
 * Stand-in server: plays every remote host the app names (game site, member and gift-code hosts,
 * image, download, upgrade and push hosts, the Weibo APIs, the live hall) on loopback, for the
 * tests and the start driver. It is never part of the app. Data lives in files under
 * stubs/server/data; each area registers its paths in its own *Routes class.
 */
package com.pelvavik.thumb.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	/** One path's handler: returns a String (sent as UTF-8), a byte[] or a File. */
	public interface Route {
		Object handle(Request r) throws Exception;
	}

	/** A request as the handlers read it, and the reply they shape. */
	public static class Request {
		public String method, host, path, rawQuery;
		public final Map<String, String> query = new LinkedHashMap<>();
		public final Map<String, String> form = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final Map<String, String> cookies = new LinkedHashMap<>();
		public final Map<String, String> headers = new HashMap<>();
		public int status = 200;
		public String contentType = "text/plain; charset=utf-8";
		public final Map<String, List<String>> replyHeaders = new LinkedHashMap<>();

		/** A query parameter, else a form field, else null. */
		public String param(String name) {
			String v = query.get(name);
			return v != null ? v : form.get(name);
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(param(name));
			} catch (Exception e) {
				return def;
			}
		}

		public void header(String name, String value) {
			replyHeaders.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}

		/** Sets a cookie on the reply; maxAgeSeconds < 0 leaves out the expiry. */
		public void setCookie(String name, String value, long maxAgeSeconds) {
			String c = name + "=" + value + "; Path=/";
			if (maxAgeSeconds >= 0) {
				java.time.ZonedDateTime t = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).plusSeconds(maxAgeSeconds);
				// The date as PHP writes it (dashes): the app's HTTP client reads no other form.
				c += "; Expires=" + java.time.format.DateTimeFormatter
						.ofPattern("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", java.util.Locale.US).format(t);
			}
			header("Set-Cookie", c);
		}
	}

	public static final File DATA = findData();

	private final HttpServer http;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	/** The site's API: one path, /papi/index.php, its handlers told apart by the c and a parameters. */
	private final Map<String, Route> api = new ConcurrentHashMap<>();
	/** Shared state the routes keep between requests (accounts, sessions, posts, stocks...). */
	public final Map<String, Object> state = new ConcurrentHashMap<>();
	/** Every request served, as "METHOD host path?query", newest last. */
	public final List<String> log = java.util.Collections.synchronizedList(new ArrayList<>());

	private static StubServer shared;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		route("/papi/index.php", r -> {
			Route h = api(r.param("c"), r.param("a"));
			if (h == null) {
				r.status = 404;
				return "no api " + r.param("c") + "/" + r.param("a");
			}
			r.contentType = "application/json; charset=utf-8";
			return h.handle(r);
		});
		Routes.registerAll(this);
		http.start();
	}

	/** Starts a server on a free loopback port. */
	public static StubServer start() throws IOException {
		return start(0);
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	/** One server for a whole JVM (the tests share it). */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = start();
		}
		return shared;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers a handler for a path on any host. */
	public void route(String path, Route r) {
		routes.put(path, r);
	}

	/** Registers a handler for a path on one host (takes precedence over any-host routes). */
	public void route(String host, String path, Route r) {
		routes.put(host + path, r);
	}

	/** Whether a path on a host has a handler. */
	public boolean serves(String host, String path) {
		return routes.containsKey(host + path) || routes.containsKey(path);
	}

	/** Registers (or replaces) the handler of one c/a pair of the site's API (/papi/index.php). */
	public void api(String c, String a, Route r) {
		api.put(c + "/" + a, r);
	}

	/** The handler of one c/a pair of the site's API, or null. */
	public Route api(String c, String a) {
		return api.get(c + "/" + a);
	}

	/** The map kept in state under key, made (empty) on first use. */
	@SuppressWarnings("unchecked")
	public <K, V> Map<K, V> map(String key) {
		synchronized (state) {
			Map<K, V> m = (Map<K, V>) state.get(key);
			if (m == null) {
				m = new ConcurrentHashMap<K, V>();
				state.put(key, m);
			}
			return m;
		}
	}

	/** The text of a data file under stubs/server/data. */
	public static String data(String name) {
		try {
			return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A PNG of w x h pixels in one colour. */
	public static byte[] png(int w, int h, int rgb) throws IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static File findData() {
		File d = new File("stubs/server/data");
		return d.isDirectory() ? d : new File(System.getProperty("user.dir"), "stubs/server/data");
	}

	private void serve(HttpExchange ex) throws IOException {
		Request r = new Request();
		try {
			r.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			r.path = ex.getRequestURI().getRawPath();
			r.rawQuery = ex.getRequestURI().getRawQuery();
			parseQuery(r.rawQuery, r.query);
			ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					int i = c.indexOf('=');
					if (i > 0) {
						r.cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
					}
				}
			}
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				parseMultipart(body, ct, r);
			} else if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(body, StandardCharsets.UTF_8), r.form);
			}
			log.add(r.method + " " + r.host + " " + r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery));
			Route route = routes.get(r.host + r.path);
			if (route == null) {
				route = routes.get(r.path);
			}
			Object out;
			if (route == null) {
				r.status = 404;
				out = "no route for " + r.path;
			} else {
				out = route.handle(r);
			}
			byte[] bytes;
			if (out instanceof byte[]) {
				bytes = (byte[]) out;
			} else if (out instanceof File) {
				bytes = Files.readAllBytes(((File) out).toPath());
			} else {
				bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
			}
			send(ex, r, bytes);
		} catch (Exception e) {
			r.status = 500;
			r.contentType = "text/plain; charset=utf-8";
			send(ex, r, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, Request r, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", r.contentType);
		r.replyHeaders.forEach((k, v) -> ex.getResponseHeaders().put(k, v));
		boolean head = "HEAD".equals(r.method);
		ex.sendResponseHeaders(r.status, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
		if (!head && bytes.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		}
		ex.close();
	}

	static void parseQuery(String q, Map<String, String> into) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String ct, Request r) {
		String boundary = ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int sep = part.indexOf("\r\n\r\n");
			if (sep < 0) {
				continue;
			}
			String head = part.substring(0, sep);
			String value = part.substring(sep + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find()) {
				continue;
			}
			byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				r.files.put(m.group(1), raw);
			} else {
				r.form.put(m.group(1), new String(raw, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
