// Stand-in for the app's server: the reads of other areas (teams, follows, ladder) that the match screens need.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teams, follows and a ladder's matches as the match screens read them. The areas that own these
 * calls register their own handlers after this class, which then replace these.
 *
 * A team record: {teamid, abbrname, compname, logo, region, region_code, tim_groupid,
 * members: [{qballid, role, jersey_no}]} (role bits as TeamInfo: 1 leader, 2 coach, 4 captain,
 * 8 player); team_simple{...} and member[...] are read too.
 */
class MatchSupportHandlers {

	private static final String[] SIMPLE = {"teamid", "abbrname", "compname", "logo", "region", "region_code"};

	static void register(ZendezoServer server) {
		server.on("getMineTeam", MatchSupportHandlers::getMineTeam);
		server.on("getJoinedTeamList", MatchSupportHandlers::getJoinedTeamList);
		server.on("getTeamMembers", MatchSupportHandlers::getTeamMembers);
		server.on("getFollows", MatchSupportHandlers::getFollows);
		server.on("getLadderMyMatch", MatchSupportHandlers::getLadderMyMatch);
	}

	/** team_simple of a team record. */
	static JSONObject simple(JSONObject team) throws Exception {
		JSONObject from = team.optJSONObject("team_simple") != null ? team.optJSONObject("team_simple") : team;
		JSONObject simple = new JSONObject();
		for (String key : SIMPLE) {
			if (from.has(key)) {
				simple.put(key, from.get(key));
			}
		}
		return simple;
	}

	static String teamId(JSONObject team) {
		return team.optJSONObject("team_simple") != null ? team.optJSONObject("team_simple").optString("teamid")
				: team.optString("teamid");
	}

	static JSONArray members(JSONObject team) {
		return team.optJSONArray("members") != null ? team.optJSONArray("members") : team.optJSONArray("member");
	}

	/** The team's member entry of the user, or null. */
	static JSONObject memberOf(JSONObject team, String qballid) {
		JSONArray members = members(team);
		for (int i = 0; members != null && i < members.length(); i++) {
			JSONObject member = members.optJSONObject(i);
			String id = member.has("qballid") ? member.optString("qballid")
					: member.optJSONObject("user_simple") == null ? "" : member.optJSONObject("user_simple").optString("qballid");
			if (qballid.equals(id)) {
				return member;
			}
		}
		return null;
	}

	static int role(JSONObject team, String qballid) {
		JSONObject member = memberOf(team, qballid);
		return member == null ? 0 : member.optInt("role");
	}

	static boolean contains(JSONArray list, String value) {
		for (int i = 0; i < list.length(); i++) {
			if (value.equals(list.optString(i))) {
				return true;
			}
		}
		return false;
	}

	static JSONObject userSimple(JSONObject user) throws Exception {
		return new JSONObject().put("qballid", user.optString("qballid")).put("nickname", user.optString("nickname"))
				.put("avatar", user.optString("avatar")).put("skilled_pos", user.optInt("skilled_pos"));
	}

	/** The teams the user belongs to, as TeamDetail.parse reads them. */
	static JSONArray teamsOf(Store store, String qballid) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject team : store.teams.values()) {
			JSONObject member = memberOf(team, qballid);
			if (member != null) {
				list.put(new JSONObject().put("team_simple", simple(team)).put("teamid", teamId(team))
						.put("members", members(team).length()).put("role", member.optInt("role"))
						.put("tim_groupid", team.optString("tim_groupid")));
			}
		}
		return list;
	}

	/**
	 * {teamid?}: the caller's teams and, as default_team, the one asked for (else the first) as
	 * TeamInfo.parse reads it, with its next match as the caller's card.
	 */
	static JSONObject getMineTeam(Request req) throws Exception {
		String qballid = req.requireCaller().getString("qballid");
		JSONArray teams = teamsOf(req.store, qballid);
		JSONObject data = new JSONObject().put("teams", teams);
		JSONObject chosen = null;
		for (int i = 0; i < teams.length(); i++) {
			if (chosen == null || teams.getJSONObject(i).getString("teamid").equals(req.body.optString("teamid"))) {
				chosen = teams.getJSONObject(i);
			}
		}
		if (chosen != null) {
			String teamId = chosen.getString("teamid");
			JSONObject info = new JSONObject(chosen.toString())
					.put("team_rich", new JSONObject().put("members", chosen.getInt("members")));
			info.remove("members");
			JSONObject next = MatchHandlers.nextMatch(req.store, teamId);
			if (next != null) {
				info.put("next", MatchHandlers.detail(req.store, next, teamId, qballid));
			}
			data.put("default_team", info);
		}
		return Request.ok(data);
	}

	/** {target}: the target user's teams. */
	static JSONObject getJoinedTeamList(Request req) throws Exception {
		req.requireCaller();
		return Request.ok(teamsOf(req.store, req.require(req.body, "target")));
	}

	/** {teamid, reqtype 1 or 2}: the members as TeamSchedule.parseMembers reads them. */
	static JSONObject getTeamMembers(Request req) throws Exception {
		req.requireCaller();
		JSONObject team = req.store.teams.get(req.require(req.body, "teamid"));
		if (team == null) {
			throw new Request.Failure(Request.NOT_FOUND, "球队不存在");
		}
		int reqtype = req.body.optInt("reqtype");
		if (reqtype != 1 && reqtype != 2) {
			throw new Request.Failure(Request.BAD_PARAMS, "未知的reqtype：" + reqtype);
		}
		JSONArray list = new JSONArray();
		JSONArray members = members(team);
		for (int i = 0; i < members.length(); i++) {
			JSONObject member = members.getJSONObject(i);
			JSONObject user = req.store.users.get(member.optString("qballid"));
			if (user != null) {
				list.put(new JSONObject().put("user_simple", userSimple(user)).put("qballid", user.getString("qballid"))
						.put("mobileno", user.optString("mobilephoneno")).put("role", member.optInt("role"))
						.put("jersey_no", member.optInt("jersey_no")).put("complete", 1));
			}
		}
		return Request.ok(new JSONObject().put("invite_code", team.optString("invite_code"))
				.put("ntime", MatchHandlers.now()).put("member", list));
	}

	/** {target}: what the target follows, as FollowTarget.parse reads it. */
	static JSONObject getFollows(Request req) throws Exception {
		req.requireCaller();
		String target = req.require(req.body, "target");
		JSONArray list = new JSONArray();
		for (JSONObject follow : req.store.follows) {
			if (!target.equals(follow.optString("follower"))) {
				continue;
			}
			int type = follow.optInt("target_type");
			JSONObject item = new JSONObject().put("target_type", type);
			String name;
			if (type == 0 && req.store.users.containsKey(follow.optString("target"))) {
				item.put("user_simple", userSimple(req.store.users.get(follow.optString("target"))));
				name = item.getJSONObject("user_simple").optString("nickname");
			} else if (type == 1 && req.store.teams.containsKey(follow.optString("target"))) {
				item.put("team_simple", simple(req.store.teams.get(follow.optString("target"))));
				name = item.getJSONObject("team_simple").optString("abbrname");
			} else if (type == 2 && req.store.leagues.containsKey(follow.optString("target"))) {
				item.put("league_simple", req.store.leagues.get(follow.optString("target")));
				name = req.store.leagues.get(follow.optString("target")).optString("league_name");
			} else {
				continue;
			}
			int fans = 0;
			for (JSONObject other : req.store.follows) {
				if (other.optInt("target_type") == type && other.optString("target").equals(follow.optString("target"))) {
					fans++;
				}
			}
			// the index letter: the first letter of a Latin name, "#" otherwise
			char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
			list.put(item.put("fans", fans).put("pinyin", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#"));
		}
		return Request.ok(list);
	}

	/** {ladderid}: the ladder matches of the caller's teams, notover and over. */
	static JSONObject getLadderMyMatch(Request req) throws Exception {
		String qballid = req.requireCaller().getString("qballid");
		String ladderId = req.require(req.body, "ladderid");
		JSONArray notOver = new JSONArray();
		JSONArray over = new JSONArray();
		for (JSONObject match : req.store.matches.values()) {
			JSONObject ladder = match.optJSONObject("ladder");
			if (match.optInt("type") == 2 && ladder != null && ladderId.equals(ladder.optString("ladderid"))
					&& MatchHandlers.playsIn(req, match, qballid)) {
				(match.optLong("begintime") + MatchHandlers.LENGTH > MatchHandlers.now() ? notOver : over)
						.put(MatchHandlers.ladderItem(match));
			}
		}
		return Request.ok(new JSONObject().put("notover", notOver).put("over", over));
	}
}
