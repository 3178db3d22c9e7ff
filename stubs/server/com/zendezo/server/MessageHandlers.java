// Stand-in for the app's server: message sessions, their message cards, and the IM contacts' profiles.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Message cards {messageid, sessionid, to, read, send_time (seconds), title, abstract, click_type,
 * click_param, ...} are kept in Store.messages. A session is named by its id: the seed's
 * message_sessions (ST_OFFICIAL, ...), "TEAM#teamid" (type 7) or "LEAGUE#leagueid" (type 6); the
 * message tab shows team and league sessions as one row each, ST_TEAM and ST_LEAGUE.
 */
class MessageHandlers {

	static final String TEAM = "TEAM#", LEAGUE = "LEAGUE#";
	static final String RECOMMENDED_FOLLOWS = "ST_RECOM_FL";

	static void register(ZendezoServer server) {
		server.on("getSessionList", MessageHandlers::getSessionList);
		server.on("getMessageSessions", MessageHandlers::getMessageSessions);
		server.on("getRequestList", MessageHandlers::getRequestList);
		server.on("fetchProfiles", MessageHandlers::fetchProfiles);
	}

	/** The session's ChatSessionSummary fields without detail and last_time, or a failure. */
	static JSONObject session(Store store, String sessionId) throws Exception {
		JSONArray seeded = store.seed.getJSONArray("message_sessions");
		for (int i = 0; i < seeded.length(); i++) {
			if (sessionId.equals(seeded.getJSONObject(i).getString("sessionid"))) {
				return new JSONObject(seeded.getJSONObject(i).toString());
			}
		}
		JSONObject team = sessionId.startsWith(TEAM) ? store.teams.get(sessionId.substring(TEAM.length())) : null;
		if (team != null) {
			JSONObject simple = team.getJSONObject("team_simple");
			return new JSONObject().put("sessionid", sessionId).put("session_type", 7).put("name", simple.optString("abbrname"))
					.put("avatar", simple.optString("logo")).put("teamid", TeamHandlers.teamId(team));
		}
		JSONObject league = sessionId.startsWith(LEAGUE) ? store.leagues.get(sessionId.substring(LEAGUE.length())) : null;
		if (league != null) {
			return new JSONObject().put("sessionid", sessionId).put("session_type", 6).put("name", league.optString("league_name"))
					.put("avatar", league.optString("logo")).put("leagueid", league.optString("leagueid"));
		}
		throw new Request.Failure(Request.NOT_FOUND, "会话不存在：" + sessionId);
	}

	/** Stores a card to a user in a session; answers its messageid. */
	static String deliver(Store store, String to, String sessionId, JSONObject card) throws Exception {
		session(store, sessionId);
		if (!store.users.containsKey(to)) {
			throw new Request.Failure(Request.NOT_FOUND, "用户不存在");
		}
		JSONObject message = new JSONObject(card.toString());
		message.put("messageid", store.newId()).put("sessionid", sessionId).put("to", to).put("read", false);
		if (!message.has("send_time")) {
			message.put("send_time", System.currentTimeMillis() / 1000);
		}
		store.messages.put(message.getString("messageid"), message);
		return message.getString("messageid");
	}

	/** The caller's cards of the sessions that pass the filter, newest first. */
	private static List<JSONObject> cardsOf(Store store, String qballid, java.util.function.Predicate<String> sessions) {
		List<JSONObject> cards = new ArrayList<>();
		for (JSONObject message : store.messages.values()) {
			if (qballid.equals(message.optString("to")) && sessions.test(message.optString("sessionid"))) {
				cards.add(message);
			}
		}
		// later cards first among those sent in the same second
		java.util.Collections.reverse(cards);
		cards.sort((a, b) -> Long.compare(b.optLong("send_time"), a.optLong("send_time")));
		return cards;
	}

	/** One summary per session (listed under the id that groups names), from its newest card. */
	private static JSONArray summaries(Store store, List<JSONObject> newestFirst, boolean grouped) throws Exception {
		Map<String, JSONObject> byId = new LinkedHashMap<>();
		for (JSONObject card : newestFirst) {
			String id = card.getString("sessionid");
			if (grouped && id.startsWith(TEAM)) {
				id = "ST_TEAM";
			} else if (grouped && id.startsWith(LEAGUE)) {
				id = "ST_LEAGUE";
			}
			if (!byId.containsKey(id)) {
				byId.put(id, session(store, id).put("detail", card.optString("title")).put("last_time", card.optLong("send_time")));
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject summary : byId.values()) {
			list.put(summary);
		}
		return list;
	}

	/**
	 * {target_type 1} with user{id} (no sign): the message tab's sessions of the caller, newest
	 * first (FrameMsg); without a user (logged out), none.
	 */
	static JSONObject getSessionList(Request req) throws Exception {
		JSONObject caller = req.caller();
		if (caller == null) {
			return Request.ok(new JSONArray());
		}
		return Request.ok(summaries(req.store, cardsOf(req.store, caller.getString("qballid"), id -> true), true));
	}

	/** {target_type 2 teams | 3 leagues}: the caller's team or league sessions (MsgSessionActivity). */
	static JSONObject getMessageSessions(Request req) throws Exception {
		String qballid = req.requireCaller().getString("qballid");
		int type = req.body.optInt("target_type");
		if (type != 2 && type != 3) {
			throw new Request.Failure(Request.BAD_PARAMS, "未知的target_type：" + type);
		}
		String prefix = type == 2 ? TEAM : LEAGUE;
		return Request.ok(summaries(req.store, cardsOf(req.store, qballid, id -> id.startsWith(prefix)), false));
	}

	/**
	 * {sessionid, timestamp, count}: the caller's cards of the session sent at or before timestamp,
	 * newest first, at most count (MessageActivity, MessageOldActivity); the session of recommended
	 * follows, ST_RECOM_FL (RecommandFollowActivity), answers the players to follow.
	 */
	static JSONObject getRequestList(Request req) throws Exception {
		String qballid = req.requireCaller().getString("qballid");
		String sessionId = req.require(req.body, "sessionid");
		if (RECOMMENDED_FOLLOWS.equals(sessionId)) {
			return PlayerHandlers.recommendedFollows(req);
		}
		session(req.store, sessionId);
		long before = Long.parseLong(req.require(req.body, "timestamp"));
		int count = req.body.optInt("count", 10);
		JSONArray list = new JSONArray();
		for (JSONObject card : cardsOf(req.store, qballid, sessionId::equals)) {
			if (card.optLong("send_time") <= before && list.length() < count) {
				JSONObject out = new JSONObject(card.toString());
				out.remove("to");
				out.remove("read");
				list.put(out);
			}
		}
		return Request.ok(list);
	}

	/**
	 * {id_list [{type 0 user | 1 group, id}]}: data [{target_type 0, user_simple}] for users and
	 * [{target_type 1, tim_groupid, team_simple}] for the teams of those IM groups; unknown ids are
	 * left out (ContactCache).
	 */
	static JSONObject fetchProfiles(Request req) throws Exception {
		JSONArray ids = req.body.optJSONArray("id_list");
		if (ids == null) {
			throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：id_list");
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject id = ids.getJSONObject(i);
			if (id.optInt("type") == 0) {
				JSONObject user = req.store.users.get(id.optString("id"));
				if (user != null) {
					list.put(new JSONObject().put("target_type", 0).put("user_simple", PlayerHandlers.userSimple(user)));
				}
			} else {
				for (JSONObject team : req.store.teams.values()) {
					if (id.optString("id").equals(team.optString("tim_groupid"))) {
						list.put(new JSONObject().put("target_type", 1).put("tim_groupid", team.optString("tim_groupid"))
								.put("team_simple", team.getJSONObject("team_simple")));
					}
				}
			}
		}
		return Request.ok(list);
	}
}
