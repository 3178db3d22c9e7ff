// Stand-in for the app's server: the calls the four home tabs make when they open.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * FrameTeam (getMineTeam), FrameMsg (getSessionList), FrameDiscovery (findRecommend) and FrameMe
 * (getMineMain). Plain answers from the store; the areas behind each tab extend them, or replace
 * them by registering the same path later (ZendezoServer registers this class first).
 */
class HomeHandlers {

	static void register(ZendezoServer server) {
		server.on("getMineMain", HomeHandlers::getMineMain);
		server.on("getMineTeam", HomeHandlers::getMineTeam);
		server.on("getSessionList", HomeHandlers::getSessionList);
		server.on("findRecommend", HomeHandlers::findRecommend);
	}

	/**
	 * data = UserProfile2: user_simple{qballid, nickname, avatar, skilled_pos}, user_rich{follows,
	 * fans (players following the caller), goals, assists}, and the seed's my_wallet and config
	 * (the Me page's item groups [{item_name, item:[BannerItem]}]).
	 */
	static JSONObject getMineMain(Request req) throws Exception {
		JSONObject user = req.requireCaller();
		String qballid = user.getString("qballid");
		int follows = 0;
		int fans = 0;
		for (JSONObject follow : req.store.follows) {
			if (qballid.equals(follow.optString("follower"))) {
				follows++;
			}
			if (follow.optInt("target_type") == 0 && qballid.equals(follow.optString("target"))) {
				fans++;
			}
		}
		JSONObject me = req.store.seed.getJSONObject("me");
		return Request.ok(new JSONObject()
				.put("user_simple", new JSONObject().put("qballid", qballid).put("nickname", user.optString("nickname"))
						.put("avatar", user.optString("avatar")).put("skilled_pos", user.optInt("skilled_pos")))
				.put("user_rich", new JSONObject().put("follows", follows).put("fans", fans)
						.put("goals", user.optInt("goals")).put("assists", user.optInt("assists")))
				.put("my_wallet", me.optString("my_wallet"))
				.put("config", me.getJSONArray("config")));
	}

	/**
	 * {teamid?}: data = TeamData{teams:[{team_simple, members, role, tim_groupid}], default_team}.
	 * A team record is {team_simple{teamid, ...}, team_rich{}, tim_groupid, players{qballid: role}};
	 * the caller's teams are those whose players hold it. The default team is the one asked for,
	 * else the first; it is the record without players, with the caller's role.
	 */
	static JSONObject getMineTeam(Request req) throws Exception {
		String qballid = req.requireCaller().getString("qballid");
		String wanted = req.body.optString("teamid");
		JSONArray teams = new JSONArray();
		JSONObject defaultTeam = null;
		for (JSONObject team : req.store.teams.values()) {
			JSONObject players = team.optJSONObject("players");
			if (players == null || !players.has(qballid)) {
				continue;
			}
			teams.put(new JSONObject().put("team_simple", team.getJSONObject("team_simple"))
					.put("members", players.length()).put("role", players.getInt(qballid))
					.put("tim_groupid", team.optString("tim_groupid")));
			String teamid = team.getJSONObject("team_simple").getString("teamid");
			if (defaultTeam == null || teamid.equals(wanted)) {
				defaultTeam = new JSONObject(team.toString());
				defaultTeam.remove("players");
				defaultTeam.put("role", players.getInt(qballid));
			}
		}
		JSONObject data = new JSONObject().put("teams", teams);
		if (defaultTeam != null) {
			data.put("default_team", defaultTeam);
		}
		return Request.ok(data);
	}

	/**
	 * {target_type 1} with user{id}: data = one ChatSessionSummary per session of messages to the
	 * caller, from its latest message {sessionid, session_type, name, avatar, content, time,
	 * teamid, leagueid}; no user, no sessions.
	 */
	static JSONObject getSessionList(Request req) throws Exception {
		JSONObject user = req.caller();
		Map<String, JSONObject> latest = new LinkedHashMap<>();
		for (JSONObject message : req.store.messages.values()) {
			if (user != null && user.getString("qballid").equals(message.optString("to"))) {
				JSONObject last = latest.get(message.optString("sessionid"));
				if (last == null || message.optLong("time") >= last.optLong("time")) {
					latest.put(message.optString("sessionid"), message);
				}
			}
		}
		JSONArray sessions = new JSONArray();
		for (JSONObject message : latest.values()) {
			JSONObject summary = new JSONObject();
			for (Iterator<String> keys = message.keys(); keys.hasNext();) {
				String key = keys.next();
				if (key.equals("sessionid") || key.equals("session_type") || key.equals("name")
						|| key.equals("avatar") || key.equals("teamid") || key.equals("leagueid")) {
					summary.put(key, message.get(key));
				}
			}
			summary.put("detail", message.optString("content")).put("last_time", message.optLong("time"));
			sessions.put(summary);
		}
		return Request.ok(sessions);
	}

	/** data = HomeTabs{tab, list}: the seed's banners. */
	static JSONObject findRecommend(Request req) throws Exception {
		return Request.ok(req.store.seed.getJSONObject("banners"));
	}
}
