// Stand-in for the app's server: its in-memory data (nothing is written to disk).
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows. Records are JSON objects keyed by their id; the seed file gives
 * what the app cannot create itself (leagues, ladders, hot cities, labels, start config, banners).
 */
class Store {

	final JSONObject seed;

	/** qballid -> user {qballid, mobilephoneno, pwd_hash, qqopenid, wxopenid, nickname, ...} */
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** skey -> qballid */
	final Map<String, String> sessions = new HashMap<>();
	final Map<String, JSONObject> teams = new LinkedHashMap<>();
	final Map<String, JSONObject> matches = new LinkedHashMap<>();
	final Map<String, JSONObject> fields = new LinkedHashMap<>();
	final Map<String, JSONObject> leagues = new LinkedHashMap<>();
	final Map<String, JSONObject> ladders = new LinkedHashMap<>();
	/** {follower, target_type (0 player, 1 team, 2 league), target} */
	final List<JSONObject> follows = new ArrayList<>();
	/** news items {newsid, author, target_type, target, publish_time, ...} */
	final Map<String, JSONObject> feeds = new LinkedHashMap<>();
	/** {messageid, sessionid, to, read, ...} */
	final Map<String, JSONObject> messages = new LinkedHashMap<>();
	/** Files uploaded through the UpYun stand-in, by their remote key. */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** data-error reports on fields {field_id, reporter, field} */
	final List<JSONObject> fieldReports = new ArrayList<>();
	/** qballid -> path -> red point record that is not computed from messages */
	final Map<String, Map<String, JSONObject>> redPoints = new HashMap<>();
	/** teams enrolled in leagues {leagueid, teamid, member [{qballid, jersey_no}], applicant, time} */
	final List<JSONObject> enrolls = new ArrayList<>();
	/** invitations (opInvitation) {invitationid, type, creator, ...} */
	final Map<String, JSONObject> invitations = new LinkedHashMap<>();
	/** ladder sign-ups (LadderHandlers) */
	final List<JSONObject> ladderSignups = new ArrayList<>();

	/** phone + "#" + type -> the last code sent */
	final Map<String, String> codes = new HashMap<>();
	/** phone + "#" + type whose code was checked by getAuthCode */
	final Map<String, Boolean> verified = new HashMap<>();
	/** phone -> the last code sent, whatever its type (read by tests) */
	final Map<String, String> lastCodes = new HashMap<>();
	/** product feedback {text, from (qballid or empty), time} */
	final List<JSONObject> feedbacks = new ArrayList<>();
	/** trades to pay {trade_id, owner, cash_fee, paycb_url, order_state, ...} (PayHandlers), ladder sign-up fees among them */
	final Map<String, JSONObject> trades = new LinkedHashMap<>();

	private final SecureRandom random = new SecureRandom();
	private long nextId = 10001;
	/** signs the IM signatures of this run */
	final String secret = randomKey();

	Store(Path seedFile) throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
		load(seed.optJSONArray("leagues"), "leagueid", leagues);
		load(seed.optJSONArray("ladders"), "ladderid", ladders);
	}

	private static void load(JSONArray list, String idKey, Map<String, JSONObject> into) {
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				into.put(item.optString(idKey), item);
			}
		}
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	String randomKey() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return hex(bytes);
	}

	static String hash(String text) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	JSONObject userByPhone(String phone) {
		for (JSONObject user : users.values()) {
			if (phone.equals(user.optString("mobilephoneno"))) {
				return user;
			}
		}
		return null;
	}

	/** openidKey is "qqopenid" or "wxopenid". */
	JSONObject userByOpenId(String openidKey, String openid) {
		for (JSONObject user : users.values()) {
			if (openid.equals(user.optString(openidKey))) {
				return user;
			}
		}
		return null;
	}

	/** A new session for the user: its skey. */
	String openSession(JSONObject user) {
		String skey = randomKey();
		sessions.put(skey, user.optString("qballid"));
		return skey;
	}

	Map<String, JSONObject> redPointsOf(String qballid) {
		Map<String, JSONObject> map = redPoints.get(qballid);
		if (map == null) {
			map = new LinkedHashMap<>();
			redPoints.put(qballid, map);
		}
		return map;
	}

	/**
	 * The user's red points: the stored ones, plus one "MSG#sessionid" per session with unread
	 * messages (and per group of them: MSG#ST_TEAM, MSG#ST_LEAGUE) and their total under "MSG".
	 */
	JSONArray redPointList(String qballid) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject record : redPointsOf(qballid).values()) {
			list.put(record);
		}
		Map<String, Integer> unread = new LinkedHashMap<>();
		int total = 0;
		for (JSONObject message : messages.values()) {
			if (qballid.equals(message.optString("to")) && !message.optBoolean("read")) {
				String sessionId = message.optString("sessionid");
				unread.put(sessionId, unread.containsKey(sessionId) ? unread.get(sessionId) + 1 : 1);
				// the message tab's one row for all team (or league) sessions
				String group = sessionId.startsWith(MessageHandlers.TEAM) ? "ST_TEAM"
						: sessionId.startsWith(MessageHandlers.LEAGUE) ? "ST_LEAGUE" : null;
				if (group != null) {
					unread.put(group, unread.containsKey(group) ? unread.get(group) + 1 : 1);
				}
				total++;
			}
		}
		if (total > 0) {
			list.put(redPoint("MSG", total));
			for (Map.Entry<String, Integer> e : unread.entrySet()) {
				list.put(redPoint("MSG#" + e.getKey(), e.getValue()));
			}
		}
		return list;
	}

	static JSONObject redPoint(String path, int num) throws JSONException {
		return new JSONObject().put("path", path).put("redid", path).put("type", 1)
				.put("detail", new JSONObject().put("num", num));
	}

	/** Clears one path: "MSG" or "MSG#sessionid" mark those messages read. */
	void clearRedPoint(String qballid, String path) {
		redPointsOf(qballid).remove(path);
		if (path.equals("MSG") || path.startsWith("MSG#")) {
			String sessionId = path.equals("MSG") ? null : path.substring(4);
			for (JSONObject message : messages.values()) {
				if (qballid.equals(message.optString("to"))
						&& (sessionId == null || sessionId.equals(message.optString("sessionid")))) {
					try {
						message.put("read", true);
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** Labels of the seed: value -> name, for "player" or "team". */
	Map<Integer, String> labelNames(String kind) {
		Map<Integer, String> names = new HashMap<>();
		JSONArray groups = seed.optJSONObject("labels").optJSONArray(kind);
		for (int i = 0; i < groups.length(); i++) {
			JSONArray tags = groups.optJSONObject(i).optJSONArray("tags");
			for (int j = 0; j < tags.length(); j++) {
				names.put(tags.optJSONObject(j).optInt("value"), tags.optJSONObject(j).optString("name"));
			}
		}
		return names;
	}

	/** Average of one radar entry over all users who set it. */
	double radarAverage(String name) {
		double sum = 0;
		int n = 0;
		for (JSONObject user : users.values()) {
			JSONObject radar = user.optJSONObject("radar");
			if (radar != null && radar.has(name)) {
				sum += radar.optDouble(name);
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}
}
