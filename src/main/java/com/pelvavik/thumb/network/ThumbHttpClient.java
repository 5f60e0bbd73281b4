/*
 * Central HTTP access with an optional redirect to one server named by a system property.
 * getInstance lazily builds one pooled Apache client. Its DNS resolver and socket factory call
 * getServerAddress on every connection, so the property is read again each time.
 * getHttpURLConnection does the same for URL connections by routing them through an HTTP proxy.
 * saveToFile downloads through the shared client into a temporary file and renames it into place,
 * and toServerUrl rewrites addresses that leave the app.
 */
package com.pelvavik.thumb.network;

import com.pelvavik.thumb.ThumbApplication;
import com.pelvavik.thumb.download.exception.NetWorkException;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.Constant;
import com.pelvavik.thumb.utils.FileHelper;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.DnsResolver;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultDnsResolver;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * The app's one HTTP entry point: a single shared, thread-safe client (its cookie store is read
 * after every POST), and plain URL connections for downloads.
 * <p>
 * The setting: when the system property "thumb.server" holds an address (e.g.
 * http://127.0.0.1:41234), every request goes to that address instead of the host the code names,
 * http and https alike (spoken as plain http there), keeping path, query and the Host header.
 * Unset, requests go where the code names.
 */
public class ThumbHttpClient {

	/** The system property naming the server every request is sent to. */
	private static final String SERVER_PROPERTY = "thumb.server";

	private static final String TAG = "ThumbHttpClient";

	private static DefaultHttpClient sClient;

	/**
	 * Synchronized so that concurrent first callers build only one client. The pool allows 40
	 * connections in all and 10 per route, so an eleventh parallel request to one host waits for a
	 * free connection.
	 */
	public static synchronized DefaultHttpClient getInstance() {
		if (sClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, Constant.CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, Constant.SOCKET_TIMEOUT);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			// Both schemes share ServerSocketFactory; the flag only decides whether TLS is added
			// when no server is set.
			registry.register(new Scheme("http", 80, new ServerSocketFactory(false)));
			registry.register(new Scheme("https", 443, new ServerSocketFactory(true)));
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager(registry,
					new ServerDnsResolver());
			manager.setMaxTotal(40);
			manager.setDefaultMaxPerRoute(10);
			sClient = new DefaultHttpClient(manager, params);
		}
		return sClient;
	}

	/**
	 * An unconnected GET connection for url (the caller sets its headers and connects), with the
	 * app's timeouts; pointed at the setting's server when it is set. NetWorkException when the
	 * device has no network.
	 */
	public static HttpURLConnection getHttpURLConnection(String url) throws IOException,
			NetWorkException {
		ThumbApplication app = ThumbApplication.getInstance();
		// Without an application instance the network check is skipped and the connection is still
		// built.
		if (app != null && !NetworkUtil.isNetworkAvaliable(app)) {
			throw new NetWorkException("no network");
		}
		URL u = new URL(url);
		HttpURLConnection conn;
		InetSocketAddress server = getServerAddress();
		if (server != null) {
			// The server is reached as an HTTP proxy, so the request names the original host.
			URL plain = new URL("http", u.getHost(), "https".equals(u.getProtocol()) ? -1
					: u.getPort(), u.getFile());
			conn = (HttpURLConnection) plain.openConnection(new Proxy(Proxy.Type.HTTP, server));
		} else {
			conn = (HttpURLConnection) u.openConnection();
		}
		conn.setConnectTimeout(Constant.CONNECTION_TIMEOUT);
		conn.setReadTimeout(Constant.SOCKET_TIMEOUT);
		conn.setRequestMethod("GET");
		return conn;
	}

	/**
	 * Fetches url with the shared client into the file path (written whole, then moved into
	 * place); true when the file holds the reply of a 200.
	 */
	public static boolean saveToFile(String url, String path) {
		HttpGet get = null;
		// The thread id in the name stops two threads saving the same path from sharing one
		// partial file, e.g. x.jpg.part12 and x.jpg.part15.
		File tmp = new File(path + ".part" + Thread.currentThread().getId());
		try {
			get = new HttpGet(CommonUtils.getEncodeUrl(url));
			HttpResponse response = getInstance().execute(get);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
				// The entity is consumed even on a failed status so that its connection goes back
				// to the pool; consume does nothing when the entity is null.
				EntityUtils.consume(entity);
				return false;
			}
			FileUtil.createDirectory(tmp.getParentFile());
			if (!FileHelper.saveFile(tmp.getPath(), entity.getContent())) {
				return false;
			}
			File dest = new File(path);
			// The old file is removed first because File.renameTo is platform dependent when the
			// target exists; if the rename fails, false is returned.
			dest.delete();
			return tmp.renameTo(dest);
		} catch (Exception e) {
			if (get != null) {
				// Aborting releases a connection that the exception left half-read, so the pool
				// gets it back.
				get.abort();
			}
			LogHelper.w(TAG, "saveToFile, " + url + ": " + e);
			return false;
		} finally {
			// Runs on every outcome; after a successful rename the partial name no longer exists,
			// so this only removes leftovers.
			tmp.delete();
		}
	}

	/**
	 * The address to hand to a player or browser for url (requests the app makes outside this
	 * client): the setting's server with url's path and query when it is set, else url itself.
	 */
	public static String toServerUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		try {
			URI u = new URI(url);
			if (u.getHost() == null) {
				return url;
			}
			String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
			String path = u.getRawPath() == null || u.getRawPath().length() == 0 ? "/" : u.getRawPath();
			return base + path + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
		} catch (Exception e) {
			return url;
		}
	}

	/** The setting's server, or null when it is unset. */
	private static InetSocketAddress getServerAddress() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return null;
		}
		URI u = URI.create(server);
		return new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 80 : u.getPort());
	}

	/** Names resolve to the setting's server when it is set (the address is not used then). */
	private static class ServerDnsResolver implements DnsResolver {
		@Override
		public InetAddress[] resolve(String host) throws UnknownHostException {
			// getByAddress does no lookup, so no name is resolved while the server is set;
			// connectSocket then dials the server and ignores this address.
			if (getServerAddress() != null) {
				return new InetAddress[] { InetAddress.getByAddress(host, new byte[] { 127, 0, 0, 1 }) };
			}
			return SystemDefaultDnsResolver.INSTANCE.resolve(host);
		}
	}

	/**
	 * Connects to the setting's server when it is set, in plain http; otherwise to the named
	 * host, with TLS for https.
	 */
	private static class ServerSocketFactory implements SchemeSocketFactory {
		private final boolean tls;

		ServerSocketFactory(boolean tls) {
			this.tls = tls;
		}

		@Override
		public Socket createSocket(HttpParams params) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpParams params) throws IOException,
				UnknownHostException, ConnectTimeoutException {
			Socket socket = sock != null ? sock : new Socket();
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			InetSocketAddress server = getServerAddress();
			// The read timeout is set before connecting and also governs the TLS handshake reads
			// on the wrapped socket below.
			socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			try {
				socket.connect(server != null ? server : remoteAddress,
						HttpConnectionParams.getConnectionTimeout(params));
			} catch (SocketTimeoutException e) {
				// Rethrown as the connect-timeout type the Apache client expects from this method;
				// the message names the requested host even when the server was dialled.
				throw new ConnectTimeoutException("Connect to " + remoteAddress + " timed out");
			}
			// With a server set, https also returns a plain socket, so isSecure reports false for
			// it.
			if (server != null || !tls) {
				return socket;
			}
			// The host name is taken from the HttpHost when there is one, so SNI and the
			// certificate check use the requested name, not a reverse lookup of the resolved
			// address.
			String host = remoteAddress instanceof HttpInetSocketAddress
					? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName()
					: remoteAddress.getHostName();
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(socket, host, remoteAddress.getPort(), true);
			SSLParameters sslParams = ssl.getSSLParameters();
			// HTTPS endpoint identification makes the handshake fail when the certificate does not
			// match host.
			sslParams.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(sslParams);
			// Handshaking here makes TLS errors come out of connectSocket as IOException instead
			// of surfacing on the first write.
			ssl.startHandshake();
			return ssl;
		}

		@Override
		public boolean isSecure(Socket sock) {
			return sock instanceof SSLSocket;
		}
	}
}
