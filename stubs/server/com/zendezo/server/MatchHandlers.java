// Stand-in for the app's server: matches.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * A match record keeps what createMatch/updateMatch send under the names Match.fromJson reads
 * (home_team, away_team, begintime, fieldname, ...), plus its survey id (sid), sign-in id
 * (signin_id), the votes {qballid: choice}, the sign-ins [qballid] and the back office's record of
 * its scorers [{qballid, goals, assists}] (read by PlayerHandlers). A match lasts two hours;
 * sign-in opens an hour before it starts and needs the player within SIGNIN_METRES of the field.
 */
class MatchHandlers {

	static final long LENGTH = 7200;
	static final long SIGNIN_OPENS = 3600;
	static final double SIGNIN_METRES = 1000;
	static final String PAGES = "http://appsite.example/app/";

	static void register(ZendezoServer server) {
		server.on("addMatchLikes", MatchHandlers::addMatchLikes);
		server.on("createMatch", MatchHandlers::createMatch);
		server.on("updateMatch", MatchHandlers::updateMatch);
		server.on("voteSurvey", MatchHandlers::voteSurvey);
		server.on("signInMatch", MatchHandlers::signInMatch);
		server.on("opInvitation", MatchHandlers::opInvitation);
	}

	/** {matchid, count}: adds the likes tapped on a match card (MatchCountManager). */
	static JSONObject addMatchLikes(Request req) throws Exception {
		JSONObject match = req.store.matches.get(req.require(req.body, "matchid"));
		int count = req.body.optInt("count");
		if (match == null) {
			throw new Request.Failure(Request.NOT_FOUND, "比赛不存在");
		}
		if (count <= 0) {
			throw new Request.Failure(Request.BAD_PARAMS, "count必须大于0");
		}
		match.put("likes", match.optInt("likes") + count);
		return Request.ok();
	}

	/**
	 * match{htid, atid | atname, begintime, field_name, longitude, latitude, field_id?, mmode?,
	 * homecolor, awaycolor}, send_survey: a new match of a team the caller manages.
	 */
	static JSONObject createMatch(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		JSONObject sent = req.body.optJSONObject("match");
		JSONObject home = managedTeam(req, caller, req.require(sent, "htid"));
		String id = req.store.newId();
		JSONObject match = new JSONObject().put("matchid", id).put("type", 0).put("state", 0)
				.put("home_team", home.getJSONObject("team_simple")).put("likes", 0)
				.put("creator", caller.getString("qballid")).put("url", PAGES + "match.html?matchid=" + id)
				.put("signin_id", req.store.newId()).put("votes", new JSONObject()).put("signins", new JSONArray());
		if (req.body.optInt("send_survey") == 1) {
			match.put("sid", req.store.newId());
		}
		apply(req, match, sent);
		req.store.matches.put(id, match);
		return Request.ok(new JSONObject().put("matchid", id));
	}

	/** cmd 0 + match{matchid}: the match as Match.fromJson reads it; cmd 1: saves what is sent. */
	static JSONObject updateMatch(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		JSONObject sent = req.body.optJSONObject("match");
		JSONObject match = req.store.matches.get(req.require(sent, "matchid"));
		if (match == null) {
			throw new Request.Failure(Request.NOT_FOUND, "比赛不存在");
		}
		int cmd = req.body.optInt("cmd", -1);
		if (cmd == 0) {
			return Request.ok(view(match));
		} else if (cmd == 1) {
			managedTeam(req, caller, match.getJSONObject("home_team").getString("teamid"));
			apply(req, match, sent);
			if (sent.has("field_no")) {
				match.put("fieldno", sent.getString("field_no"));
			}
			return Request.ok();
		}
		throw new Request.Failure(Request.BAD_PARAMS, "未知的cmd：" + cmd);
	}

	/** The sent opponent, time, field, mode and colours into the match record. */
	private static void apply(Request req, JSONObject match, JSONObject sent) throws Exception {
		String atid = sent.optString("atid");
		if (!atid.isEmpty()) {
			JSONObject away = req.store.teams.get(atid);
			if (away == null) {
				throw new Request.Failure(Request.NOT_FOUND, "对手球队不存在");
			}
			match.put("away_team", away.getJSONObject("team_simple"));
		} else {
			String atname = req.require(sent, "atname");
			match.put("away_team", new JSONObject().put("teamid", "").put("abbrname", atname).put("compname", atname));
		}
		long begin = sent.optLong("begintime");
		if (begin <= 0) {
			throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：begintime");
		}
		match.put("begintime", begin).put("endtime", begin + LENGTH)
				.put("fieldname", req.require(sent, "field_name"))
				.put("fieldid", sent.optString("field_id"))
				.put("latitude", sent.optDouble("latitude", 0))
				.put("longitude", sent.optDouble("longitude", 0))
				.put("homecolor", sent.optString("homecolor"))
				.put("awaycolor", sent.optString("awaycolor"));
		if (sent.has("mmode")) {
			match.put("mmode", sent.getInt("mmode"));
		} else {
			match.remove("mmode");
		}
	}

	/** The team, when the caller holds a role in it (the roles TeamInfo.hasAnyFlag accepts). */
	static JSONObject managedTeam(Request req, JSONObject caller, String teamId) throws Exception {
		JSONObject team = TeamHandlers.team(req, teamId);
		if (!TeamHandlers.isManager(team, caller.getString("qballid"))) {
			throw new Request.Failure(Request.BAD_PARAMS, "你不是该球队的成员");
		}
		return team;
	}

	/** The match as the app reads it: without votes and sign-ins. */
	static JSONObject view(JSONObject match) throws Exception {
		JSONObject copy = new JSONObject(match.toString());
		copy.remove("votes");
		copy.remove("signins");
		return copy;
	}

	/** {sid, choice (0 takes part, 1 absent), type 0}: a member's answer to the match survey. */
	static JSONObject voteSurvey(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		JSONObject match = byKey(req, "sid", req.require(req.body, "sid"));
		String qballid = caller.getString("qballid");
		if (!playsIn(req, match, qballid)) {
			throw new Request.Failure(Request.BAD_PARAMS, "你不是参赛球队的成员");
		}
		if (TeamHandlers.now() >= match.getLong("begintime")) {
			throw new Request.Failure(Request.BAD_PARAMS, "比赛已经开始，报名已截止");
		}
		match.getJSONObject("votes").put(qballid, req.body.optInt("choice") == 0 ? 0 : 1);
		return Request.ok();
	}

	/** {signin_id, op 0, location{latitude, longitude}}: a member at the field signs in. */
	static JSONObject signInMatch(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		JSONObject match = byKey(req, "signin_id", req.require(req.body, "signin_id"));
		String qballid = caller.getString("qballid");
		if (!playsIn(req, match, qballid)) {
			throw new Request.Failure(Request.BAD_PARAMS, "你不是参赛球队的成员");
		}
		long begin = match.getLong("begintime");
		if (TeamHandlers.now() < begin - SIGNIN_OPENS || TeamHandlers.now() >= begin + LENGTH) {
			throw new Request.Failure(Request.BAD_PARAMS, "现在不在签到时间内");
		}
		JSONObject location = req.body.optJSONObject("location");
		if (location == null || FieldHandlers.metres(location.optDouble("latitude", 0), location.optDouble("longitude", 0),
				match.optDouble("latitude", 0), match.optDouble("longitude", 0)) > SIGNIN_METRES) {
			throw new Request.Failure(Request.BAD_PARAMS, "你不在比赛场地附近，不能签到");
		}
		JSONArray signins = match.getJSONArray("signins");
		if (!contains(signins, qballid)) {
			signins.put(qballid);
		}
		return Request.ok();
	}

	/**
	 * cmd 1 + invitation{type 1: cost, maxnum | type 0: paytype, htid, atid?, homecolor, level;
	 * begintime, mmode?, field_name, longitude, latitude, field_id?, contact, remark}: answers the
	 * invitation's page (url), the home team's page (hurl) and the invitation list (lurl).
	 */
	static JSONObject opInvitation(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		if (req.body.optInt("cmd") != 1) {
			throw new Request.Failure(Request.BAD_PARAMS, "未知的cmd：" + req.body.optInt("cmd"));
		}
		JSONObject sent = req.body.optJSONObject("invitation");
		if (sent == null) {
			throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：invitation");
		}
		String id = req.store.newId();
		JSONObject record = new JSONObject(sent.toString()).put("invitationid", id)
				.put("creator", caller.getString("qballid")).put("time", TeamHandlers.now());
		JSONObject data = new JSONObject().put("url", PAGES + "invitation.html?id=" + id)
				.put("lurl", PAGES + "invitations.html");
		if (sent.optInt("type") == 1) {
			if (sent.optInt("maxnum") <= 0) {
				throw new Request.Failure(Request.BAD_PARAMS, "邀请人数必须大于0");
			}
		} else {
			String htid = req.require(sent, "htid");
			managedTeam(req, caller, htid);
			String atid = sent.optString("atid");
			if (!atid.isEmpty() && !req.store.teams.containsKey(atid)) {
				throw new Request.Failure(Request.NOT_FOUND, "对手球队不存在");
			}
			if (atid.equals(htid)) {
				throw new Request.Failure(Request.BAD_PARAMS, "不能向自己的球队发起挑战");
			}
			data.put("hurl", PAGES + "team.html?teamid=" + htid);
		}
		if (sent.optLong("begintime") <= 0) {
			throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：begintime");
		}
		req.require(sent, "field_name");
		req.require(sent, "contact");
		req.store.invitations.put(id, record);
		return Request.ok(data);
	}

	private static JSONObject byKey(Request req, String key, String value) throws Exception {
		for (JSONObject match : req.store.matches.values()) {
			if (value.equals(match.optString(key))) {
				return match;
			}
		}
		throw new Request.Failure(Request.NOT_FOUND, "比赛不存在");
	}

	/** Whether the user is a member of the match's home or away team. */
	static boolean playsIn(Request req, JSONObject match, String qballid) {
		for (String side : new String[] {"home_team", "away_team"}) {
			JSONObject team = req.store.teams.get(match.optJSONObject(side).optString("teamid"));
			if (team != null && TeamHandlers.memberOf(team, qballid) != null) {
				return true;
			}
		}
		return false;
	}

	static boolean contains(JSONArray list, String value) {
		for (int i = 0; i < list.length(); i++) {
			if (value.equals(list.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The card of a team's match for one user, as MatchDetail.fromJson reads it. enroll_show_state:
	 * 1 survey open, 2 takes part, 6 absent, 3 sign-in open, 4 signed in, 5 over. A match another
	 * area made (a ladder's) has no votes or sign-ins yet.
	 */
	static JSONObject detail(Store store, JSONObject match, String teamId, String qballid) throws Exception {
		JSONObject votes = match.optJSONObject("votes") == null ? new JSONObject() : match.getJSONObject("votes");
		JSONArray signins = match.optJSONArray("signins") == null ? new JSONArray() : match.getJSONArray("signins");
		JSONArray survey = new JSONArray();
		for (java.util.Iterator<String> it = votes.keys(); it.hasNext();) {
			String voter = it.next();
			if (votes.getInt(voter) == 0 && store.users.containsKey(voter)) {
				survey.put(PlayerHandlers.userSimple(store.users.get(voter)));
			}
		}
		JSONArray signin = new JSONArray();
		for (int i = 0; i < signins.length(); i++) {
			if (store.users.containsKey(signins.getString(i))) {
				signin.put(PlayerHandlers.userSimple(store.users.get(signins.getString(i))));
			}
		}
		long begin = match.getLong("begintime");
		int state;
		if (TeamHandlers.now() >= begin + LENGTH) {
			state = 5;
		} else if (contains(signins, qballid)) {
			state = 4;
		} else if (TeamHandlers.now() >= begin - SIGNIN_OPENS) {
			state = 3;
		} else if (votes.has(qballid)) {
			state = votes.getInt(qballid) == 0 ? 2 : 6;
		} else {
			state = 1;
		}
		boolean away = match.optJSONObject("away_team") != null && teamId.equals(match.getJSONObject("away_team").optString("teamid"));
		return new JSONObject().put("match", view(match)).put("ht_or_at", away ? 2 : 1)
				.put("survey", survey).put("signin", signin).put("enroll_show_state", state)
				.put("sid", match.optString("sid")).put("signin_id", match.optString("signin_id"));
	}

	/** The team's next match that is not over, or null. */
	static JSONObject nextMatch(Store store, String teamId) {
		JSONObject next = null;
		for (JSONObject match : TeamHandlers.matchesOf(store, teamId)) {
			if (!TeamHandlers.isOver(match)
					&& (next == null || match.optLong("begintime") < next.optLong("begintime"))) {
				next = match;
			}
		}
		return next;
	}
}
