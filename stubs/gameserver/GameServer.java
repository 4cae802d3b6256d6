/* Stand-in for the game's server (every *.example host the SDK posts to), run in-process on 127.0.0.1 for the example and the tests. */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	/** The TLS key store; the JVM trusts it through -Djavax.net.ssl.trustStore. */
	static final String KEY_STORE = "stubs/server.p12";
	static final String KEY_STORE_PASSWORD = "gameserver";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	public interface Endpoint {
		String answer(Request r) throws Exception;
	}

	public static class Request {
		public String host, path, method;
		/** Query, form, multipart text fields and the top-level fields of a JSON body. */
		public Map<String, String> params = new HashMap<String, String>();
		public String body;
		/** Multipart parts that carry a filename, by field name. */
		public Map<String, byte[]> files = new HashMap<String, byte[]>();
	}

	/** Like Endpoint, for a reply that is a file's bytes (an image), not text. */
	public interface FileEndpoint {
		byte[] answer(Request r) throws Exception;
	}

	private static final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	private static final Map<String, FileEndpoint> files = new ConcurrentHashMap<String, FileEndpoint>();
	private static final Map<String, List<Request>> received = new HashMap<String, List<Request>>();
	private static List<HttpServer> servers;

	public static synchronized void start() {
		if (servers != null) {
			return;
		}
		AccountEndpoints.register();
		AdEndpoints.register();
		HouseEndpoints.register();
		ShellEndpoints.register();
		PayEndpoints.register();
		NearbyEndpoints.register();
		WxEndpoints.register();
		List<HttpServer> list = new ArrayList<HttpServer>();
		try {
			InetAddress local = InetAddress.getByName("127.0.0.1");
			list.add(HttpServer.create(new InetSocketAddress(local, 80), 0));
			HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			list.add(https);
			list.add(HttpServer.create(new InetSocketAddress(local, 8100), 0));
		} catch (Exception e) {
			for (HttpServer s : list) {
				s.stop(0);
			}
			throw new IllegalStateException("the game server stand-in cannot start", e);
		}
		for (HttpServer s : list) {
			s.createContext("/", HANDLER);
			s.start();
		}
		servers = list;
	}

	public static synchronized void stop() {
		if (servers == null) {
			return;
		}
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers = null;
	}

	public static void on(String path, Endpoint e) {
		endpoints.put(path, e);
	}

	/** A PNG of that size in one colour: the image files that the answers name. */
	public static byte[] solidPng(int w, int h, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A request's field, or "" when it was not sent. */
	static String param(Request r, String name) {
		String value = r.params.get(name);
		return value == null ? "" : value;
	}

	/** The head of a JSON answer: {"status": status, "msg": msg}. */
	static JSONObject status(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	public static void onFile(String path, FileEndpoint e) {
		files.put(path, e);
	}

	/** The requests sent to this path so far, oldest first. */
	public static List<Request> received(String path) {
		synchronized (received) {
			List<Request> list = received.get(path);
			return list == null ? new ArrayList<Request>() : new ArrayList<Request>(list);
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = KEY_STORE_PASSWORD.toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(KEY_STORE);
		try {
			keys.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static final HttpHandler HANDLER = new HttpHandler() {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			int code = 200;
			byte[] out;
			try {
				Request r = parse(exchange);
				synchronized (received) {
					List<Request> list = received.get(r.path);
					if (list == null) {
						list = new ArrayList<Request>();
						received.put(r.path, list);
					}
					list.add(r);
				}
				Endpoint e = endpoints.get(r.path);
				FileEndpoint f = files.get(r.path);
				if (f != null) {
					out = f.answer(r);
				} else if (e == null) {
					code = 404;
					out = ("no endpoint " + r.path).getBytes(UTF8);
				} else {
					out = e.answer(r).getBytes(UTF8);
				}
			} catch (Exception e) {
				code = 500;
				out = String.valueOf(e).getBytes(UTF8);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		}
	};

	private static Request parse(HttpExchange exchange) throws Exception {
		Request r = new Request();
		String host = exchange.getRequestHeaders().getFirst("Host");
		r.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		r.path = exchange.getRequestURI().getPath();
		r.method = exchange.getRequestMethod();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			raw.write(buf, 0, n);
		}
		r.body = new String(raw.toByteArray(), UTF8);
		form(exchange.getRequestURI().getRawQuery(), r.params);

		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (type.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = attr(type, "boundary");
			multipart(new String(raw.toByteArray(), LATIN1), boundary, r);
		} else if (r.body.trim().startsWith("{")) {
			// by the body, not the type: HttpURLConnection labels a body form-urlencoded unless told otherwise
			JSONObject json = new JSONObject(r.body);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				r.params.put(key, json.get(key).toString());
			}
		} else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			form(r.body, r.params);
		}
		return r;
	}

	private static void form(String text, Map<String, String> params) throws Exception {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** The body is read as ISO-8859-1 so every byte maps to one char and file parts keep their bytes. */
	private static void multipart(String body, String boundary, Request r) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String content = part.substring(end + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (filename != null) {
				r.files.put(name, content.getBytes(LATIN1));
			} else if (name != null) {
				r.params.put(name, new String(content.getBytes(LATIN1), UTF8));
			}
		}
	}

	/** A header attribute such as name="x" or boundary=y; null when absent. */
	private static String attr(String header, String key) {
		Matcher m = Pattern.compile("(?i)[; ]" + key + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}
}
