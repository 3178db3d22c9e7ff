// Stand-in for the app's server: a local HTTP server that answers ZendezoApi's calls from memory.
package com.zendezo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each ZendezoApi method POSTs its JSON to "/" + its name; the dispatcher hands it to the handler
 * registered for that path. Every reply is HTTP 200 with JSON; a path without a handler answers
 * {code != 0, errmsg}. Handlers are grouped by area (StartHandlers, AccountHandlers, ...): a new
 * area adds a class with a register method and one line in the constructor.
 *
 * Start alone: mvn -q test-compile exec:java -Dexec.mainClass=com.zendezo.server.ZendezoServer
 * -Dexec.classpathScope=test (from the project directory; it listens on the port of the app's
 * setting server_base_url in src/main/res/values/api.xml and reads stubs/server/seed.json).
 */
public class ZendezoServer {

	static final int NO_SUCH_CALL = 1404;

	/** One call: the request in, the reply out. */
	interface Handler {
		JSONObject handle(Request request) throws Exception;
	}

	static final Path SETTING = Paths.get("src/main/res/values/api.xml");
	static final Path SEED = Paths.get("stubs/server/seed.json");
	static final Path PAGES = Paths.get("stubs/server/pages").toAbsolutePath().normalize();

	final Store store;
	private final Map<String, Handler> handlers = new HashMap<>();
	private HttpServer http;

	public ZendezoServer(Path seedFile) throws Exception {
		store = new Store(seedFile);
		// one handler per path: each area registers the calls it owns
		StartHandlers.register(this);
		AccountHandlers.register(this);
		UserHandlers.register(this);
		FieldHandlers.register(this);
		MatchHandlers.register(this);
		CityHandlers.register(this);
		TeamHandlers.register(this);
		MessageHandlers.register(this);
		FollowHandlers.register(this);
		PlayerHandlers.register(this);
		FeedHandlers.register(this);
		DiscoveryHandlers.register(this);
		LeagueHandlers.register(this);
		PayHandlers.register(this);
		LadderHandlers.register(this);
	}

	void on(String path, Handler handler) {
		if (handlers.put(path, handler) != null) {
			throw new IllegalStateException("two handlers for " + path);
		}
	}

	/** The port of the app's setting server_base_url. */
	public static int settingPort() throws IOException {
		String xml = new String(Files.readAllBytes(SETTING), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("name=\"server_base_url\"[^>]*>([^<]+)<").matcher(xml);
		if (!m.find()) {
			throw new IOException("no server_base_url in " + SETTING);
		}
		return URI.create(m.group(1).trim()).getPort();
	}

	/**
	 * Starts the server with the seed file on the setting's port. While another run on this
	 * machine holds the port (tests of another checkout), waits for it, up to 5 minutes.
	 */
	public static ZendezoServer startDefault() throws Exception {
		ZendezoServer server = new ZendezoServer(SEED);
		long end = System.currentTimeMillis() + 300000;
		while (true) {
			try {
				server.start(settingPort());
				return server;
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::serve);
		http.start();
		System.out.println("Zendezo server on http://localhost:" + port + "/");
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** The last verification code sent to phone (there is no SMS; it is also printed). */
	public String lastCode(String phone) {
		synchronized (store) {
			return store.lastCodes.get(phone);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
		if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("files/")) {
			serveFile(exchange, path.substring("files/".length()));
			return;
		}
		if (path.startsWith("pages/")) {
			page(exchange, path.substring("pages/".length()));
			return;
		}
		String reply;
		try {
			reply = "upload".equals(path) ? upload(exchange) : dispatch(path, readBody(exchange.getRequestBody())).toString();
		} catch (Exception e) {
			// a body that is not JSON, or a fault in a handler
			e.printStackTrace();
			reply = "{\"code\":" + Request.BAD_PARAMS + ",\"errmsg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	JSONObject dispatch(String path, String body) throws Exception {
		Handler handler = handlers.get(path);
		if (handler == null) {
			return Request.error(NO_SUCH_CALL, "服务器还不支持这个请求：" + path);
		}
		JSONObject json = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
		synchronized (store) {
			try {
				return handler.handle(new Request(path, json, store));
			} catch (Request.Failure f) {
				return Request.error(f.code, f.getMessage());
			}
		}
	}

	/**
	 * The web site's pages that the app opens (http://appsite.example/PATH is served at
	 * /pages/PATH): the files of stubs/server/pages, the query left out.
	 */
	private void page(HttpExchange exchange, String name) throws IOException {
		Path file = PAGES.resolve(name).normalize();
		byte[] out = file.startsWith(PAGES) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			if (out != null) {
				os.write(out);
			}
		}
	}

	/** The UpYun stand-in's upload: keeps the file under its key and answers its path and size. */
	private String upload(HttpExchange exchange) throws Exception {
		String query = exchange.getRequestURI().getRawQuery();
		String key = java.net.URLDecoder.decode(query == null ? "" : query.replaceFirst("^key=", ""), "UTF-8");
		byte[] bytes = readBytes(exchange.getRequestBody());
		synchronized (store) {
			store.uploads.put(key, bytes);
		}
		return new JSONObject().put("code", 0).put("path", key).put("file_size", bytes.length).toString();
	}

	/** A file uploaded under key, or null. */
	public byte[] uploaded(String key) {
		synchronized (store) {
			return store.uploads.get(key);
		}
	}

	/** GET files/<key>: a file uploaded under key, as an image, or 404. */
	private void serveFile(HttpExchange exchange, String key) throws IOException {
		byte[] file = uploaded(java.net.URLDecoder.decode(key, "UTF-8"));
		exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
		try (OutputStream os = exchange.getResponseBody()) {
			if (file != null) {
				os.write(file);
			}
		}
	}

	private static String readBody(InputStream in) throws IOException {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		startDefault();
	}
}
