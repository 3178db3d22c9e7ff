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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
		// first: the areas behind the home tabs register their fuller answers after it
		HomeHandlers.register(this);
		StartHandlers.register(this);
		AccountHandlers.register(this);
		UserHandlers.register(this);
		FieldHandlers.register(this);
		MatchSupportHandlers.register(this);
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
		handlers.put(path, handler);
	}

	/** The handler registered for path, or null (a handler answering part of a call passes the rest on). */
	Handler handler(String path) {
		return handlers.get(path);
	}

	/**
	 * One of the store's collections by its field name (teams, fields, follows, feeds, ...), for
	 * tests that put what another area's screens would create or read what the server now holds.
	 */
	@SuppressWarnings("unchecked")
	public <T> T collection(String name) throws Exception {
		return (T) Store.class.getDeclaredField(name).get(store);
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

	/** The data-error reports on fields {field_id, reporter, field} (read by tests). */
	public java.util.List<JSONObject> fieldReports() {
		synchronized (store) {
			return new java.util.ArrayList<>(store.fieldReports);
		}
	}

	/** A copy of the user record with that qballid or phone, or null (read by tests). */
	public JSONObject user(String idOrPhone) throws Exception {
		synchronized (store) {
			JSONObject user = store.users.containsKey(idOrPhone) ? store.users.get(idOrPhone) : store.userByPhone(idOrPhone);
			return user == null ? null : new JSONObject(user.toString());
		}
	}

	/** The feedback texts received, oldest first (read by tests). */
	public List<String> feedbacks() {
		List<String> texts = new ArrayList<>();
		synchronized (store) {
			for (JSONObject feedback : store.feedbacks) {
				texts.add(feedback.optString("text"));
			}
		}
		return texts;
	}

	/**
	 * What the server's back office does: a message card {title, abstract, click_type, click_param,
	 * send_time (seconds; now if left out), ...} to the user in a session ("ST_OFFICIAL",
	 * "TEAM#teamid", "LEAGUE#leagueid"). Answers its messageid.
	 */
	public String deliver(String to, String sessionId, JSONObject card) throws Exception {
		synchronized (store) {
			return MessageHandlers.deliver(store, to, sessionId, card);
		}
	}

	/** Whether the user has read the message (its session's red point was cleared). */
	public boolean isRead(String messageId) {
		synchronized (store) {
			return store.messages.get(messageId).optBoolean("read");
		}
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

	/** Keeps a file as the UpYun stand-in does; its address here (GET files/<key>). */
	public String keepFile(String key, byte[] bytes) {
		synchronized (store) {
			store.uploads.put(key, bytes);
		}
		return "http://localhost:" + http.getAddress().getPort() + "/files/" + key;
	}

	/** Runs one call as the app sends it, e.g. from another user's device (body with sign{skey}). */
	public JSONObject request(String path, JSONObject body) throws Exception {
		return dispatch(path, body.toString());
	}

	/** Adds a team {teamid, team_simple{teamid, abbrname}, members[{qballid, role}]}; its id. */
	public String addTeam(String abbrName, String qballid, int role) throws Exception {
		synchronized (store) {
			String teamId = store.newId();
			store.teams.put(teamId, new JSONObject().put("teamid", teamId)
					.put("team_simple", new JSONObject().put("teamid", teamId).put("abbrname", abbrName))
					.put("members", new org.json.JSONArray().put(new JSONObject().put("qballid", qballid).put("role", role))));
			return teamId;
		}
	}

	/** A copy of the topic as the server keeps it (FeedHandlers), or null. */
	public JSONObject feed(String newsId) throws Exception {
		synchronized (store) {
			JSONObject feed = store.feeds.get(newsId);
			return feed == null ? null : new JSONObject(feed.toString());
		}
	}

	/** Makes every topic kept seconds older (for tests that need topics published apart). */
	public void ageFeeds(long seconds) throws Exception {
		synchronized (store) {
			for (JSONObject feed : store.feeds.values()) {
				feed.put("publish_time", feed.getLong("publish_time") - seconds);
			}
		}
	}

	/** The ids of the topics kept, oldest first. */
	public java.util.List<String> feedIds() {
		synchronized (store) {
			return new java.util.ArrayList<>(store.feeds.keySet());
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
