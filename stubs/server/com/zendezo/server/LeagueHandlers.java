// Stand-in for the app's server: a league's page, its teams, follows, and teams' enrolments.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Leagues come from the seed. Team records (another area creates them) are read as {teamid,
 * abbrname, compname, logo, region, region_code, leader (qballid), members [{qballid, role,
 * jersey_no}]}; a member whose role has any of the bits 1, 2, 4, 8 manages the team.
 */
class LeagueHandlers {

	static void register(ZendezoServer server) {
		server.on("getLeagueMain", LeagueHandlers::getLeagueMain);
		server.on("opFollow", LeagueHandlers::opFollow);
		server.on("getLeagueTeams", LeagueHandlers::getLeagueTeams);
		server.on("getMyEnrollInfo", LeagueHandlers::getMyEnrollInfo);
		server.on("getTeamEnrollInfo", LeagueHandlers::getTeamEnrollInfo);
		server.on("cancelEnroll", LeagueHandlers::cancelEnroll);
		server.on("enrollMatch", LeagueHandlers::enrollMatch);
		// reqtype 2 (a team's members for a league's enrolment) is answered here, the others by
		// the team area's handler when there is one
		final ZendezoServer.Handler teamMembers = server.handler("getTeamMembers");
		server.on("getTeamMembers", req -> req.body.optInt("reqtype") == 2 || teamMembers == null
				? getLeagueMembers(req) : teamMembers.handle(req));
		if (server.handler("getJoinedTeamList") == null) {
			server.on("getJoinedTeamList", LeagueHandlers::getJoinedTeamList);
		}
	}

	/**
	 * {target, ts (seconds, a number or a string), count}: data = LeagueDetail, with the league's
	 * news (feeds of target_type 2) published at or before ts, newest first.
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
			JSONObject item = new JSONObject(feed.toString());
			JSONObject author = req.store.users.get(feed.optString("author"));
			item.put("author", author == null ? null : DiscoveryHandlers.userSimple(author));
			newsJson.put(item);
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
				.put("fans", DiscoveryHandlers.followers(req.store, 2, leagueId))
				.put("follow_state", follows(req.store, me, 2, leagueId) == null ? 0 : 1)
				.put("role", role)
				.put("signup_state", myEnroll(req.store, me, leagueId) == null ? 0 : 1)
				.put("league_rich", rich);
		for (String key : new String[] {"info_url", "intro_url", "fixture_url", "url"}) {
			data.put(key, league.optString(key));
		}
		for (JSONObject enroll : req.store.enrolls) {
			JSONObject entry = leagueId.equals(enroll.optString("leagueid")) ? member(enroll.getJSONArray("member"), me) : null;
			if (entry != null) {
				JSONObject team = req.store.teams.get(enroll.getString("teamid"));
				data.put("certificate_card", new JSONObject().put("realname", caller.optString("realname"))
						.put("realphoto", caller.optString("face_photo")).put("jersey_no", entry.optInt("jersey_no"))
						.put("skilledpos", caller.optInt("skilled_pos"))
						.put("team", team == null ? "" : team.optString("abbrname"))
						.put("can_edit", league.optInt("league_state") == 1 ? 1 : 0)
						.put("certificard_url", league.optString("url") + "&card=" + me));
			}
		}
		return Request.ok(data);
	}

	/** {cmd (0 follow, 1 unfollow), target_type (0 player, 1 team, 2 league), target}. */
	static JSONObject opFollow(Request req) throws Exception {
		String me = req.requireCaller().getString("qballid");
		int type = req.body.optInt("target_type");
		String target = req.require(req.body, "target");
		if (type == 2) {
			league(req, target);
		}
		JSONObject follow = follows(req.store, me, type, target);
		if (req.body.optInt("cmd") == 0) {
			if (follow == null) {
				req.store.follows.add(new JSONObject().put("follower", me).put("target_type", type).put("target", target));
			}
		} else {
			req.store.follows.remove(follow);
		}
		return Request.ok();
	}

	/** {target}: data{team: [TeamStats]} of the teams enrolled in the league. */
	static JSONObject getLeagueTeams(Request req) throws Exception {
		String leagueId = league(req, req.require(req.body, "target")).getString("leagueid");
		JSONArray teams = new JSONArray();
		for (JSONObject enroll : req.store.enrolls) {
			JSONObject team = req.store.teams.get(enroll.optString("teamid"));
			if (leagueId.equals(enroll.optString("leagueid")) && team != null) {
				teams.put(DiscoveryHandlers.teamItem(req.store, team));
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
		JSONObject team = team(req, req.require(req.body, "teamid"));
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
			if (member(team.optJSONArray("members"), members.getJSONObject(i).optString("qballid")) == null) {
				throw new Request.Failure(Request.BAD_PARAMS, "参赛队员不是本队队员");
			}
		}
		JSONObject enroll = enroll(req.store, league.getString("leagueid"), team.getString("teamid"));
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
					.put("teamid", team.getString("teamid")).put("member", members).put("applicant", me)
					.put("time", System.currentTimeMillis() / 1000));
		}
		return Request.ok();
	}

	/** {teamid, reqtype 2, leagueid}: data{invite_code, ntime, member} of the team, numbered as enrolled. */
	static JSONObject getLeagueMembers(Request req) throws Exception {
		JSONObject team = team(req, req.require(req.body, "teamid"));
		JSONObject enroll = enroll(req.store, req.body.optString("leagueid"), team.getString("teamid"));
		JSONArray members = new JSONArray();
		JSONArray all = team.optJSONArray("members");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject entry = enroll == null ? null : member(enroll.getJSONArray("member"), all.getJSONObject(i).optString("qballid"));
			members.put(player(req.store, all.getJSONObject(i), entry == null ? all.getJSONObject(i) : entry));
		}
		return Request.ok(new JSONObject().put("invite_code", team.optString("invite_code"))
				.put("ntime", System.currentTimeMillis() / 1000).put("member", members));
	}

	/** {target}: data = [{team_simple, members, role, tim_groupid}] of the teams target plays in. */
	static JSONObject getJoinedTeamList(Request req) throws Exception {
		String target = req.require(req.body, "target");
		JSONArray data = new JSONArray();
		for (JSONObject team : req.store.teams.values()) {
			JSONObject entry = member(team.optJSONArray("members"), target);
			if (entry != null) {
				data.put(new JSONObject().put("team_simple", DiscoveryHandlers.teamSimple(team))
						.put("members", team.getJSONArray("members").length()).put("role", entry.optInt("role"))
						.put("tim_groupid", team.optString("tim_groupid")));
			}
		}
		return Request.ok(data);
	}

	static JSONObject league(Request req, String leagueId) throws Request.Failure {
		JSONObject league = req.store.leagues.get(leagueId);
		if (league == null) {
			throw new Request.Failure(Request.NOT_FOUND, "赛事不存在");
		}
		return league;
	}

	static JSONObject team(Request req, String teamId) throws Request.Failure {
		JSONObject team = req.store.teams.get(teamId);
		if (team == null) {
			throw new Request.Failure(Request.NOT_FOUND, "球队不存在");
		}
		return team;
	}

	static void requireManager(JSONObject team, String qballid) throws Request.Failure {
		JSONObject entry = team == null ? null : member(team.optJSONArray("members"), qballid);
		if (entry == null || (entry.optInt("role") & 15) == 0) {
			throw new Request.Failure(Request.BAD_PARAMS, "只有球队管理员可以报名");
		}
	}

	/** The entry of qballid in a list of {qballid, ...}, or null. */
	static JSONObject member(JSONArray members, String qballid) {
		for (int i = 0; members != null && i < members.length(); i++) {
			if (members.optJSONObject(i).optString("qballid").equals(qballid)) {
				return members.optJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject follows(Store store, String follower, int targetType, String target) {
		for (JSONObject follow : store.follows) {
			if (follower.equals(follow.optString("follower")) && follow.optInt("target_type") == targetType
					&& target.equals(follow.optString("target"))) {
				return follow;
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
			JSONObject entry = team == null ? null : member(team.optJSONArray("members"), qballid);
			if (leagueId.equals(enroll.optString("leagueid")) && entry != null && (entry.optInt("role") & 15) != 0) {
				return enroll;
			}
		}
		return null;
	}

	static JSONObject enrollInfo(Store store, JSONObject enroll) throws Exception {
		JSONObject team = store.teams.get(enroll.getString("teamid"));
		JSONArray members = new JSONArray();
		JSONArray entries = enroll.getJSONArray("member");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			JSONObject inTeam = member(team.optJSONArray("members"), entry.optString("qballid"));
			members.put(player(store, inTeam == null ? entry : inTeam, entry));
		}
		return new JSONObject().put("team_simple", DiscoveryHandlers.teamSimple(team)).put("member", members);
	}

	/**
	 * A TeamPlayer {user_simple, qballid, mobileno, goals, role, jersey_no, complete,
	 * certificard_url}: complete when the user gave a real name and a face photo.
	 */
	static JSONObject player(Store store, JSONObject inTeam, JSONObject numbered) throws Exception {
		JSONObject user = store.users.get(inTeam.optString("qballid"));
		JSONObject player = new JSONObject().put("qballid", inTeam.optString("qballid"))
				.put("role", inTeam.optInt("role")).put("jersey_no", numbered.optInt("jersey_no"))
				.put("goals", inTeam.optInt("goals"));
		if (user != null) {
			player.put("user_simple", DiscoveryHandlers.userSimple(user)).put("mobileno", user.optString("mobilephoneno"))
					.put("complete", user.optString("realname").isEmpty() || user.optString("face_photo").isEmpty() ? 0 : 1);
		}
		return player;
	}
}
