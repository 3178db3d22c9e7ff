// Stand-in for the app's server: a local HTTP server that answers ZendezoApi's calls from memory.
package com.zendezo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

	final Store store;
	private final Map<String, Handler> handlers = new HashMap<>();
	private HttpServer http;

	public ZendezoServer(Path seedFile) throws Exception {
		store = new Store(seedFile);
		StartHandlers.register(this);
		AccountHandlers.register(this);
		UserHandlers.register(this);
		FieldHandlers.register(this);
		MatchHandlers.register(this);
		CityHandlers.register(this);
		TeamHandlers.register(this);
		LadderHandlers.register(this);
	}

	void on(String path, Handler handler) {
		handlers.put(path, handler);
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

	/** Starts the server with the seed file on the setting's port. */
	public static ZendezoServer startDefault() throws Exception {
		ZendezoServer server = new ZendezoServer(SEED);
		server.start(settingPort());
		return server;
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

	/** The data-error reports on fields {field_id, reporter, field} (read by tests). */
	public java.util.List<JSONObject> fieldReports() {
		synchronized (store) {
			return new java.util.ArrayList<>(store.fieldReports);
		}
	}

	/** A file uploaded under key, or null. */
	public byte[] uploaded(String key) {
		synchronized (store) {
			return store.uploads.get(key);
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
