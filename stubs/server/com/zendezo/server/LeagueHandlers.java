// Stand-in for the app's server: a league's page, its teams and teams' enrolments.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Leagues come from the seed. Teams are read through TeamHandlers; a member whose role has any of
 * the bits 1, 2, 4, 8 manages the team. An enrolment (Store.enrolls) is {leagueid, teamid, member
 * [{qballid, jersey_no}], applicant, time}.
 */
class LeagueHandlers {

	static void register(ZendezoServer server) {
		server.on("getLeagueMain", LeagueHandlers::getLeagueMain);
		server.on("getLeagueTeams", LeagueHandlers::getLeagueTeams);
		server.on("getMyEnrollInfo", LeagueHandlers::getMyEnrollInfo);
		server.on("getTeamEnrollInfo", LeagueHandlers::getTeamEnrollInfo);
		server.on("cancelEnroll", LeagueHandlers::cancelEnroll);
		server.on("enrollMatch", LeagueHandlers::enrollMatch);
	}

	/**
	 * {target, ts (seconds, a number or a string), count}: data = LeagueDetail, with the league's
	 * news (feeds of target_type 2) published at or before ts, newest first, as FeedHandlers.news gives them.
	 */
	static JSONObject getLeagueMain(Request req) throws Exception {
		JSONObject league = league(req, req.require(req.body, "target"));
		String leagueId = league.getString("leagueid");
		JSONObject caller = req.caller();
		String me = caller == null ? "" : caller.getString("qballid");
		String ts = req.body.optString("ts");
		long before = ts.isEmpty() ? Long.MAX_VALUE : Long.parseLong(ts);
		int count = req.body.optInt("count", 10);
		List<JSONObject> news = new ArrayList<>();
		for (JSONObject feed : req.store.feeds.values()) {
			if (feed.optInt("target_type") == 2 && leagueId.equals(feed.optString("target"))
					&& feed.optLong("publish_time") <= before) {
				news.add(feed);
			}
		}
		news.sort(Comparator.comparingLong((JSONObject n) -> n.optLong("publish_time")).reversed());
		JSONArray newsJson = new JSONArray();
		for (JSONObject feed : news.subList(0, Math.min(count, news.size()))) {
			newsJson.put(FeedHandlers.news(req.store, feed, caller));
		}
		int role = me.equals(league.optString("creator")) && !me.isEmpty() ? 1 : 0;
		JSONArray admins = league.optJSONArray("admins");
		for (int i = 0; admins != null && i < admins.length(); i++) {
			if (me.equals(admins.optString(i))) {
				role |= 2;
			}
		}
		JSONObject rich = new JSONObject();
		for (String key : new String[] {"abbreviation", "ltype_str", "info_str", "team_mem_max", "field_name", "creator"}) {
			rich.put(key, league.opt(key));
		}
		JSONObject data = new JSONObject().put("league_simple", league).put("news", newsJson)
				.put("fans", FollowHandlers.followers(req.store, 2, leagueId))
				.put("follow_state", FollowHandlers.findFollow(req.store, me, 2, leagueId) == null ? 0 : 1)
				.put("role", role)
				.put("signup_state", myEnroll(req.store, me, leagueId) == null ? 0 : 1)
				.put("league_rich", rich);
		for (String key : new String[] {"info_url", "intro_url", "fixture_url", "url"}) {
			data.put(key, league.optString(key));
		}
		for (JSONObject enroll : req.store.enrolls) {
			JSONObject entry = leagueId.equals(enroll.optString("leagueid")) ? entry(enroll.getJSONArray("member"), me) : null;
			if (entry != null) {
				JSONObject team = req.store.teams.get(enroll.getString("teamid"));
				data.put("certificate_card", new JSONObject().put("realname", caller.optString("realname"))
						.put("realphoto", caller.optString("face_photo")).put("jersey_no", entry.optInt("jersey_no"))
						.put("skilledpos", caller.optInt("skilled_pos"))
						.put("team", team == null ? "" : team.getJSONObject("team_simple").optString("abbrname"))
						.put("can_edit", league.optInt("league_state") == 1 ? 1 : 0)
						.put("certificard_url", league.optString("url") + "&card=" + me));
			}
		}
		return Request.ok(data);
	}

	/** {target}: data{team: [TeamStats]} of the teams enrolled in the league. */
	static JSONObject getLeagueTeams(Request req) throws Exception {
		String leagueId = league(req, req.require(req.body, "target")).getString("leagueid");
		JSONArray teams = new JSONArray();
		for (JSONObject enroll : req.store.enrolls) {
			JSONObject team = req.store.teams.get(enroll.optString("teamid"));
			if (leagueId.equals(enroll.optString("leagueid")) && team != null) {
				teams.put(TeamHandlers.teamItem(req.store, team));
			}
		}
		return Request.ok(new JSONObject().put("team", teams));
	}

	/** {leagueid}: data{team_simple, member} of the enrolment of a team the caller manages. */
	static JSONObject getMyEnrollInfo(Request req) throws Exception {
		String me = req.requireCaller().getString("qballid");
		JSONObject enroll = myEnroll(req.store, me, req.require(req.body, "leagueid"));
		if (enroll == null) {
			throw new Request.Failure(Request.NOT_FOUND, "你还没有报名该赛事");
		}
		return Request.ok(enrollInfo(req.store, enroll));
	}

	/** {teamid, leagueid}: data{team_simple, member} of that team's enrolment. */
	static JSONObject getTeamEnrollInfo(Request req) throws Exception {
		JSONObject enroll = enroll(req.store, req.require(req.body, "leagueid"), req.require(req.body, "teamid"));
		if (enroll == null) {
			throw new Request.Failure(Request.NOT_FOUND, "该球队没有报名");
		}
		return Request.ok(enrollInfo(req.store, enroll));
	}

	/** {leagueid, teamid}: a manager of the team withdraws its enrolment. */
	static JSONObject cancelEnroll(Request req) throws Exception {
		String me = req.requireCaller().getString("qballid");
		JSONObject enroll = enroll(req.store, req.require(req.body, "leagueid"), req.require(req.body, "teamid"));
		if (enroll == null) {
			throw new Request.Failure(Request.NOT_FOUND, "该球队没有报名");
		}
		requireManager(req.store.teams.get(enroll.getString("teamid")), me);
		req.store.enrolls.remove(enroll);
		return Request.ok();
	}

	/**
	 * {cmd (1 enrol, 2 change the players), teamid, leagueid, member [{qballid, jersey_no}]}: a
	 * manager of the team enrols its players while the league takes entries (league_state 1).
	 */
	static JSONObject enrollMatch(Request req) throws Exception {
		String me = req.requireCaller().getString("qballid");
		JSONObject league = league(req, req.require(req.body, "leagueid"));
		JSONObject team = TeamHandlers.team(req, req.require(req.body, "teamid"));
		requireManager(team, me);
		if (league.optInt("league_state") != 1) {
			throw new Request.Failure(Request.BAD_PARAMS, "赛事不在报名期");
		}
		JSONArray members = req.body.optJSONArray("member");
		if (members == null || members.length() == 0) {
			throw new Request.Failure(Request.BAD_PARAMS, "请选择参赛队员");
		}
		int max = league.optInt("team_mem_max");
		if (max > 0 && members.length() > max) {
			throw new Request.Failure(Request.BAD_PARAMS, "参赛队员不得多于" + max + "人");
		}
		for (int i = 0; i < members.length(); i++) {
			if (TeamHandlers.memberOf(team, members.getJSONObject(i).optString("qballid")) == null) {
				throw new Request.Failure(Request.BAD_PARAMS, "参赛队员不是本队队员");
			}
		}
		JSONObject enroll = enroll(req.store, league.getString("leagueid"), TeamHandlers.teamId(team));
		if (req.body.optInt("cmd") == 2) {
			if (enroll == null) {
				throw new Request.Failure(Request.NOT_FOUND, "该球队没有报名");
			}
			enroll.put("member", members);
		} else {
			if (enroll != null) {
				throw new Request.Failure(Request.BAD_PARAMS, "该球队已报名");
			}
			req.store.enrolls.add(new JSONObject().put("leagueid", league.getString("leagueid"))
					.put("teamid", TeamHandlers.teamId(team)).put("member", members).put("applicant", me)
					.put("time", System.currentTimeMillis() / 1000));
		}
		return Request.ok();
	}

	static JSONObject league(Request req, String leagueId) throws Request.Failure {
		JSONObject league = req.store.leagues.get(leagueId);
		if (league == null) {
			throw new Request.Failure(Request.NOT_FOUND, "赛事不存在");
		}
		return league;
	}

	static void requireManager(JSONObject team, String qballid) throws Request.Failure {
		if (team == null || !TeamHandlers.isManager(team, qballid)) {
			throw new Request.Failure(Request.BAD_PARAMS, "只有球队管理员可以报名");
		}
	}

	/** The entry of qballid in an enrolment's member list [{qballid, jersey_no}], or null. */
	static JSONObject entry(JSONArray members, String qballid) {
		for (int i = 0; members != null && i < members.length(); i++) {
			if (members.optJSONObject(i).optString("qballid").equals(qballid)) {
				return members.optJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject enroll(Store store, String leagueId, String teamId) {
		for (JSONObject enroll : store.enrolls) {
			if (leagueId.equals(enroll.optString("leagueid")) && teamId.equals(enroll.optString("teamid"))) {
				return enroll;
			}
		}
		return null;
	}

	/** The league's enrolment of a team that qballid manages, or null. */
	static JSONObject myEnroll(Store store, String qballid, String leagueId) {
		for (JSONObject enroll : store.enrolls) {
			JSONObject team = store.teams.get(enroll.optString("teamid"));
			if (leagueId.equals(enroll.optString("leagueid")) && team != null && TeamHandlers.isManager(team, qballid)) {
				return enroll;
			}
		}
		return null;
	}

	static JSONObject enrollInfo(Store store, JSONObject enroll) throws Exception {
		JSONObject team = store.teams.get(enroll.getString("teamid"));
		JSONArray members = new JSONArray();
		JSONArray entries = enroll.getJSONArray("member");
		List<JSONObject> matches = TeamHandlers.matchesOf(store, enroll.getString("teamid"));
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			JSONObject inTeam = TeamHandlers.memberOf(team, entry.optString("qballid"));
			members.put(TeamHandlers.player(store, matches, inTeam == null ? entry : inTeam, entry.optInt("jersey_no")));
		}
		return new JSONObject().put("team_simple", team.getJSONObject("team_simple")).put("member", members);
	}
}
