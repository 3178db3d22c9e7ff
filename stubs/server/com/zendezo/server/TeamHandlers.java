// Stand-in for the app's server: teams (create, pages, details, members, order, evaluations).
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A team record in Store.teams is kept as getTeamInfos (cmd 0) answers it, plus what the server
 * alone knows:
 * {teamid, team_simple{teamid, abbrname, compname, logo, region, region_code}, fieldname, field_id,
 * latitude, longitude, hostcolor, guestcolor, teamtype, matchmode[], label[values],
 * radar{name: value}, fcover, tim_groupid, join_type, invite_code, leader (the creator's qballid),
 * ntime (last member change, seconds), members[{qballid, role, jersey_no}],
 * applications[{qballid, join_reason}], evals[{qballid, overall_eval, star[{id, value}], label[]}]}.
 *
 * Roles are the bits TeamMemberAdapter shows: 1 creator, 2 captain, 4 leader, 8 coach, on top of
 * 16 for every member (RoleSelectListener). A user's own order of its teams is the user record's
 * team_order [teamid] (adjustTeamOrder); teams missing from it follow in creation order.
 *
 * The other areas read teams through this class's helpers (team, memberOf, teamItem, player, ...).
 */
class TeamHandlers {

	static final int MEMBER = 16;
	static final int CREATOR = 1;
	/** join_type bits (TeamInfo.isBit1Set/isBit2Set): 1 by invite code, 2 by application */
	static final int JOIN_BY_CODE_OR_REASON = 3;
	static final int NOT_ALLOWED = 1003;

	static void register(ZendezoServer server) {
		server.on("createTeam", TeamHandlers::createTeam);
		server.on("getMineTeam", TeamHandlers::getMineTeam);
		server.on("getTeamPage", TeamHandlers::getTeamPage);
		server.on("getTeamInfos", TeamHandlers::getTeamInfos);
		server.on("getTeamMembers", TeamHandlers::getTeamMembers);
		server.on("joinTeam", TeamHandlers::joinTeam);
		server.on("getJoinedTeamList", TeamHandlers::getJoinedTeamList);
		server.on("adjustTeamOrder", TeamHandlers::adjustTeamOrder);
		server.on("getParticipatedMatchList", TeamHandlers::getParticipatedMatchList);
		server.on("requestTeamLeagues", TeamHandlers::requestTeamLeagues);
		server.on("opTeamEval", TeamHandlers::opTeamEval);
	}

	// ---- records ----

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static JSONObject team(Request req, String teamId) throws Exception {
		JSONObject team = req.store.teams.get(teamId);
		if (team == null) {
			throw new Request.Failure(Request.NOT_FOUND, "球队不存在");
		}
		return team;
	}

	static String teamId(JSONObject team) {
		return team.optString("teamid");
	}

	/** The user's member entry in the team, or null. */
	static JSONObject memberOf(JSONObject team, String qballid) {
		JSONArray members = team.optJSONArray("members");
		for (int i = 0; members != null && i < members.length(); i++) {
			if (qballid.equals(members.optJSONObject(i).optString("qballid"))) {
				return members.optJSONObject(i);
			}
		}
		return null;
	}

	static int roleOf(JSONObject team, JSONObject user) {
		JSONObject member = user == null ? null : memberOf(team, user.optString("qballid"));
		return member == null ? 0 : member.optInt("role");
	}

	/** A manager holds one of the bits 1, 2, 4, 8 (TeamInfo.hasAnyFlag). */
	static boolean isManager(JSONObject team, String qballid) {
		JSONObject member = memberOf(team, qballid);
		return member != null && (member.optInt("role") & 15) != 0;
	}

	static JSONObject requireManager(Request req, JSONObject team) throws Exception {
		JSONObject caller = req.requireCaller();
		if (!isManager(team, caller.getString("qballid"))) {
			throw new Request.Failure(NOT_ALLOWED, "只有球队管理员才能修改");
		}
		return caller;
	}

	/** The teams the user belongs to, in the user's order. */
	static List<JSONObject> teamsOf(Store store, String qballid) {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject team : store.teams.values()) {
			if (memberOf(team, qballid) != null) {
				mine.add(team);
			}
		}
		JSONObject user = store.users.get(qballid);
		JSONArray order = user == null ? null : user.optJSONArray("team_order");
		List<JSONObject> sorted = new ArrayList<>();
		for (int i = 0; order != null && i < order.length(); i++) {
			for (JSONObject team : mine) {
				if (teamId(team).equals(order.optString(i)) && !sorted.contains(team)) {
					sorted.add(team);
				}
			}
		}
		for (JSONObject team : mine) {
			if (!sorted.contains(team)) {
				sorted.add(team);
			}
		}
		return sorted;
	}

	static void addMember(Store store, JSONObject team, String qballid, int role) throws Exception {
		team.getJSONArray("members").put(new JSONObject().put("qballid", qballid).put("role", role)
				.put("jersey_no", 0));
		team.put("ntime", now());
		FollowHandlers.addFollow(store, qballid, 1, teamId(team));
	}

	/**
	 * A new team of creator, its first member, from what CreateTeamActivity sends: team{abbrname,
	 * compname, logo, region, region_code, field_name, longitude?, latitude?, field_id?, homecolor,
	 * awaycolor, mmode[], teamtype, creat_time?}.
	 */
	static JSONObject newTeam(Store store, String creator, JSONObject sent) throws Exception {
		String teamId = store.newId();
		JSONObject simple = new JSONObject().put("teamid", teamId).put("abbrname", sent.optString("abbrname"))
				.put("compname", sent.optString("compname")).put("logo", sent.optString("logo"))
				.put("region", sent.optString("region")).put("region_code", sent.optString("region_code"));
		JSONObject team = new JSONObject().put("teamid", teamId).put("team_simple", simple)
				.put("fieldname", sent.optString("field_name")).put("field_id", sent.optString("field_id"))
				.put("latitude", sent.optString("latitude")).put("longitude", sent.optString("longitude"))
				.put("hostcolor", sent.optString("homecolor")).put("guestcolor", sent.optString("awaycolor"))
				.put("teamtype", sent.optInt("teamtype"))
				.put("matchmode", sent.optJSONArray("mmode") == null ? new JSONArray() : sent.getJSONArray("mmode"))
				.put("label", new JSONArray()).put("fcover", "").put("tim_groupid", "team_" + teamId)
				.put("join_type", JOIN_BY_CODE_OR_REASON).put("invite_code", "")
				.put("leader", creator).put("creat_time", sent.optString("creat_time"))
				.put("members", new JSONArray()).put("applications", new JSONArray()).put("evals", new JSONArray());
		store.teams.put(teamId, team);
		addMember(store, team, creator, CREATOR | MEMBER);
		return team;
	}

	/** A team as lists carry it (TeamStats): {team_simple, fans, leader (its creator's nickname)}. */
	static JSONObject teamItem(Store store, JSONObject team) throws Exception {
		JSONObject leader = store.users.get(team.optString("leader"));
		return new JSONObject().put("team_simple", team.getJSONObject("team_simple"))
				.put("fans", FollowHandlers.followers(store, 1, teamId(team)))
				.put("leader", leader == null ? "" : leader.optString("nickname"));
	}

	/**
	 * A member as TeamPlayer.parse reads it {user_simple, qballid, mobileno, goals, role,
	 * jersey_no, complete}, with this jersey number and his goals in the team's matches (matchesOf,
	 * their scorers): complete when the user gave a real name and a face photo (what a league's
	 * certificate needs).
	 */
	static JSONObject player(Store store, List<JSONObject> teamMatches, JSONObject member, int jerseyNo) throws Exception {
		JSONObject user = store.users.get(member.optString("qballid"));
		JSONObject player = new JSONObject().put("qballid", member.optString("qballid")).put("role", member.optInt("role"))
				.put("jersey_no", jerseyNo).put("goals", PlayerHandlers.total(teamMatches, member.optString("qballid"), "goals"));
		if (user != null) {
			player.put("user_simple", PlayerHandlers.userSimple(user)).put("mobileno", user.optString("mobilephoneno"))
					.put("complete", user.optString("realname").isEmpty() || user.optString("face_photo").isEmpty() ? 0 : 1);
		}
		return player;
	}

	/** {team_simple, teamid, members, role, tim_groupid} (TeamDetail.parse) for the user. */
	static JSONObject teamDetail(JSONObject team, String qballid) throws Exception {
		JSONObject member = memberOf(team, qballid);
		return new JSONObject().put("team_simple", team.getJSONObject("team_simple")).put("teamid", teamId(team))
				.put("members", team.getJSONArray("members").length()).put("role", member == null ? 0 : member.optInt("role"))
				.put("tim_groupid", team.optString("tim_groupid"));
	}

	/** radar [{name, my_data, average}] over the seed's ability names; average over all teams. */
	static JSONArray radar(Store store, JSONObject team) throws Exception {
		JSONArray names = store.seed.getJSONObject("ability").getJSONArray("radar");
		JSONObject mine = team.optJSONObject("radar");
		JSONArray radar = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			String name = names.getString(i);
			double sum = 0;
			int n = 0;
			for (JSONObject other : store.teams.values()) {
				JSONObject values = other.optJSONObject("radar");
				if (values != null && values.has(name)) {
					sum += values.optDouble(name);
					n++;
				}
			}
			radar.put(new JSONObject().put("name", name).put("my_data", mine == null ? 0 : mine.optDouble(name, 0))
					.put("average", n == 0 ? 0 : sum / n));
		}
		return radar;
	}

	/** label values -> [{value, name}] with the seed's team label names */
	static JSONArray labels(Store store, JSONArray values) throws Exception {
		Map<Integer, String> names = store.labelNames("team");
		JSONArray label = new JSONArray();
		for (int i = 0; values != null && i < values.length(); i++) {
			int value = values.getInt(i);
			label.put(new JSONObject().put("value", value).put("name", names.containsKey(value) ? names.get(value) : ""));
		}
		return label;
	}

	/** The matches of the store whose home or away team is this team (Match.fromJson records). */
	static List<JSONObject> matchesOf(Store store, String teamId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject match : store.matches.values()) {
			JSONObject home = match.optJSONObject("home_team");
			JSONObject away = match.optJSONObject("away_team");
			if ((home != null && teamId.equals(home.optString("teamid"))) || (away != null && teamId.equals(away.optString("teamid")))) {
				list.add(match);
			}
		}
		return list;
	}

	static boolean isOver(JSONObject match) {
		return match.optLong("begintime") + MatchHandlers.LENGTH <= now();
	}

	/** The team as TeamInfo.parse reads it, seen by viewer (null: nobody logged in). */
	static JSONObject teamInfo(Store store, JSONObject team, JSONObject viewer) throws Exception {
		String teamId = teamId(team);
		JSONArray members = team.getJSONArray("members");
		JSONArray evals = team.optJSONArray("evals");
		int evalCount = evals == null ? 0 : evals.length();
		int[] results = new int[4];
		for (JSONObject match : matchesOf(store, teamId)) {
			if (isOver(match)) {
				results[result(match, teamId)]++;
			}
		}
		JSONObject rich = new JSONObject().put("fcover", team.optString("fcover"))
				.put("total_matches", results[0] + results[1] + results[2] + results[3])
				.put("win_matches", results[1]).put("lose_matches", results[2]).put("tie_matches", results[3])
				.put("notrecorded_matches", results[0]).put("members", members.length())
				.put("radar", radar(store, team)).put("label", labels(store, team.optJSONArray("label")))
				.put("teamtype", team.optInt("teamtype")).put("eval_count", evalCount);
		JSONArray member = new JSONArray();
		for (int i = 0; i < members.length(); i++) {
			JSONObject user = store.users.get(members.getJSONObject(i).optString("qballid"));
			if (user != null) {
				member.put(PlayerHandlers.userSimple(user));
			}
		}
		String viewerId = viewer == null ? "" : viewer.optString("qballid");
		JSONObject info = new JSONObject().put("team_simple", team.getJSONObject("team_simple")).put("teamid", teamId)
				.put("news", FeedHandlers.page(store, FeedHandlers.TEAM, teamId, viewer, Long.MAX_VALUE, 10))
				.put("fans", FollowHandlers.followers(store, 1, teamId))
				.put("follow_state", FollowHandlers.findFollow(store, viewerId, 1, teamId) == null ? 0 : 1)
				.put("role", roleOf(team, viewer)).put("tim_groupid", team.optString("tim_groupid"))
				.put("join_type", team.optInt("join_type")).put("team_rich", rich).put("member", member)
				.put("url", MatchHandlers.PAGES + "team.html?teamid=" + teamId)
				.put("data_url", MatchHandlers.PAGES + "teamdata.html?teamid=" + teamId);
		List<JSONObject> leagues = leaguesOf(store, teamId);
		info.put("leagues", leagues.size());
		// the league card: the league that ends last (an ongoing one, else the last one played)
		JSONObject card = null;
		for (JSONObject league : leagues) {
			if (card == null || league.optLong("endtime") > card.optLong("endtime")) {
				card = league;
			}
		}
		info.putOpt("league", card);
		// the next match as the viewer's card: its survey and sign-in (MatchDetail.fromJson)
		JSONObject next = MatchHandlers.nextMatch(store, teamId);
		if (next != null) {
			info.put("next", MatchHandlers.detail(store, next, teamId, viewerId));
		}
		return info;
	}

	/** 0 not recorded, 1 won, 2 lost, 3 tie, for the team. */
	static int result(JSONObject match, String teamId) {
		if (!match.has("home_score") && !match.has("home_goals")) {
			return 0;
		}
		int home = match.has("home_score") ? match.optInt("home_score") : match.optInt("home_goals");
		int away = match.has("away_score") ? match.optInt("away_score") : match.optInt("away_goals");
		boolean isHome = match.optJSONObject("home_team") != null && teamId.equals(match.optJSONObject("home_team").optString("teamid"));
		int mine = isHome ? home : away;
		int theirs = isHome ? away : home;
		return mine > theirs ? 1 : mine < theirs ? 2 : 3;
	}

	// ---- calls ----

	/**
	 * team{abbrname, compname, logo, region_code, field_name, longitude?, latitude?, field_id?,
	 * homecolor, awaycolor, mmode[], teamtype}: a new team whose creator is its first member.
	 */
	static JSONObject createTeam(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		JSONObject sent = req.body.optJSONObject("team");
		String abbrName = req.require(sent, "abbrname");
		String compName = req.require(sent, "compname");
		for (JSONObject other : req.store.teams.values()) {
			if (compName.equals(other.getJSONObject("team_simple").optString("compname"))) {
				throw new Request.Failure(Request.BAD_PARAMS, "球队全称已被使用");
			}
		}
		return Request.ok(new JSONObject().put("teamid", teamId(newTeam(req.store, caller.getString("qballid"), sent))));
	}

	/**
	 * {teamid?}: data = TeamData{teams:[TeamDetail], default_team: TeamInfo}: the caller's teams in
	 * its order; the default team is the one asked for when the caller is in it, else the first.
	 */
	static JSONObject getMineTeam(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		String qballid = caller.getString("qballid");
		JSONArray teams = new JSONArray();
		JSONObject chosen = null;
		for (JSONObject team : teamsOf(req.store, qballid)) {
			teams.put(teamDetail(team, qballid));
			if (chosen == null || teamId(team).equals(req.body.optString("teamid"))) {
				chosen = team;
			}
		}
		JSONObject data = new JSONObject().put("teams", teams);
		if (chosen != null) {
			data.put("default_team", teamInfo(req.store, chosen, caller));
		}
		return Request.ok(data);
	}

	/** {target}: data = TeamInfo of the team as the caller sees it. */
	static JSONObject getTeamPage(Request req) throws Exception {
		JSONObject team = team(req, req.require(req.body, "target"));
		return Request.ok(teamInfo(req.store, team, req.caller()));
	}

	/**
	 * {target, cmd}: cmd 0 reads the details (MatchSetup.parse); cmd 1 saves data{fieldname,
	 * longitude?, latitude?, field_id?, hostcolor, guestcolor, teamtype, matchmode, team_simple{...},
	 * radar?[{name, my_data}], label[]}; cmd 2 saves data{cover}. Saving is for managers.
	 */
	static JSONObject getTeamInfos(Request req) throws Exception {
		JSONObject team = team(req, req.require(req.body, "target"));
		int cmd = req.body.optInt("cmd");
		if (cmd == 0) {
			JSONObject ability = req.store.seed.getJSONObject("ability");
			JSONObject data = new JSONObject().put("team_simple", team.getJSONObject("team_simple")).put("teamid", teamId(team));
			for (String key : new String[] {"field_id", "fieldname", "latitude", "longitude", "hostcolor", "guestcolor",
					"teamtype", "matchmode"}) {
				data.put(key, team.get(key));
			}
			data.put("radar", radar(req.store, team)).put("has_set_ability", team.has("radar") ? 1 : 0)
					.put("ability_point", ability.getInt("point")).put("label", labels(req.store, team.optJSONArray("label")));
			return Request.ok(data);
		}
		JSONObject data = req.body.optJSONObject("data");
		if (data == null) {
			throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：data");
		}
		requireManager(req, team);
		if (cmd == 1) {
			JSONObject sentSimple = data.optJSONObject("team_simple");
			if (sentSimple != null) {
				JSONObject simple = team.getJSONObject("team_simple");
				for (String key : new String[] {"abbrname", "compname", "region", "region_code", "logo"}) {
					if (sentSimple.has(key)) {
						simple.put(key, sentSimple.get(key));
					}
				}
				if (simple.optString("abbrname").trim().isEmpty() || simple.optString("compname").trim().isEmpty()) {
					throw new Request.Failure(Request.BAD_PARAMS, "球队名称不能为空");
				}
			}
			for (String key : new String[] {"fieldname", "field_id", "latitude", "longitude", "hostcolor", "guestcolor",
					"teamtype", "matchmode", "label"}) {
				if (data.has(key)) {
					team.put(key, data.get(key));
				}
			}
			JSONArray radar = data.optJSONArray("radar");
			if (radar != null) {
				JSONObject values = new JSONObject();
				for (int i = 0; i < radar.length(); i++) {
					values.put(radar.getJSONObject(i).getString("name"), radar.getJSONObject(i).optDouble("my_data", 0));
				}
				team.put("radar", values);
			}
			return Request.ok();
		} else if (cmd == 2) {
			team.put("fcover", req.require(data, "cover"));
			return Request.ok();
		}
		throw new Request.Failure(Request.BAD_PARAMS, "未知的cmd：" + cmd);
	}

	/**
	 * {teamid, reqtype, leagueid?}: 1 and 2 read {invite_code, ntime, member[TeamPlayer]}, for a
	 * league's enrolment (reqtype 2 with leagueid) numbered as the team is enrolled; 3 (managers) saves
	 * data{invite_code, member[{role, jersey_no, user_simple{qballid}}], ntime}: members left out
	 * are removed, the creator stays; 4 sets the caller's own data{jersey_no}.
	 */
	static JSONObject getTeamMembers(Request req) throws Exception {
		JSONObject team = team(req, req.require(req.body, "teamid"));
		int reqtype = req.body.optInt("reqtype");
		if (reqtype == 1 || reqtype == 2) {
			req.requireCaller();
			JSONObject enroll = LeagueHandlers.enroll(req.store, req.body.optString("leagueid"), teamId(team));
			JSONArray list = new JSONArray();
			JSONArray members = team.getJSONArray("members");
			List<JSONObject> matches = matchesOf(req.store, teamId(team));
			for (int i = 0; i < members.length(); i++) {
				JSONObject member = members.getJSONObject(i);
				JSONObject entry = enroll == null ? null : LeagueHandlers.entry(enroll.getJSONArray("member"), member.optString("qballid"));
				if (req.store.users.containsKey(member.optString("qballid"))) {
					list.put(player(req.store, matches, member, (entry == null ? member : entry).optInt("jersey_no")));
				}
			}
			return Request.ok(new JSONObject().put("invite_code", team.optString("invite_code"))
					.put("ntime", team.optLong("ntime")).put("member", list));
		}
		JSONObject data = req.body.optJSONObject("data");
		if (data == null) {
			throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：data");
		}
		if (reqtype == 4) {
			JSONObject mine = memberOf(team, req.requireCaller().getString("qballid"));
			if (mine == null) {
				throw new Request.Failure(NOT_ALLOWED, "你不是该球队的队员");
			}
			mine.put("jersey_no", data.getInt("jersey_no"));
			return Request.ok();
		} else if (reqtype == 3) {
			requireManager(req, team);
			if (data.has("invite_code")) {
				team.put("invite_code", data.optString("invite_code"));
			}
			JSONArray sent = data.optJSONArray("member");
			if (sent != null) {
				JSONArray kept = new JSONArray();
				JSONArray members = team.getJSONArray("members");
				for (int i = 0; i < members.length(); i++) {
					JSONObject member = members.getJSONObject(i);
					JSONObject edit = null;
					for (int j = 0; j < sent.length(); j++) {
						JSONObject user = sent.getJSONObject(j).optJSONObject("user_simple");
						if (user != null && member.optString("qballid").equals(user.optString("qballid"))) {
							edit = sent.getJSONObject(j);
						}
					}
					boolean creator = (member.optInt("role") & CREATOR) != 0;
					if (edit == null && !creator) {
						continue;
					}
					if (edit != null) {
						// the creator bit is the server's: kept on the creator, never given
						member.put("role", (edit.optInt("role") & ~CREATOR) | MEMBER | (creator ? CREATOR : 0));
						member.put("jersey_no", edit.optInt("jersey_no"));
					}
					kept.put(member);
				}
				team.put("members", kept);
				team.put("ntime", now());
			}
			return Request.ok();
		}
		throw new Request.Failure(Request.BAD_PARAMS, "未知的reqtype：" + reqtype);
	}

	/**
	 * {cmd 1, target, join_type 1 + invite_code | 2 + join_reason}: a right invite code joins at
	 * once, a reason is kept as an application for the managers; {cmd 2, target}: a member other
	 * than the creator leaves.
	 */
	static JSONObject joinTeam(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		String qballid = caller.getString("qballid");
		JSONObject team = team(req, req.require(req.body, "target"));
		int cmd = req.body.optInt("cmd");
		JSONObject member = memberOf(team, qballid);
		if (cmd == 1) {
			if (member != null) {
				throw new Request.Failure(NOT_ALLOWED, "你已经是该球队的队员");
			}
			int joinType = req.body.optInt("join_type");
			if ((team.optInt("join_type") & joinType) == 0) {
				throw new Request.Failure(NOT_ALLOWED, "该球队不接受这种加入方式");
			}
			if (joinType == 2) {
				team.getJSONArray("applications").put(new JSONObject().put("qballid", qballid)
						.put("join_reason", req.require(req.body, "join_reason")).put("time", now()));
				return Request.ok();
			}
			String code = req.require(req.body, "invite_code");
			if (team.optString("invite_code").isEmpty() || !code.equals(team.optString("invite_code"))) {
				throw new Request.Failure(NOT_ALLOWED, "邀请码错误");
			}
			addMember(req.store, team, qballid, MEMBER);
			return Request.ok();
		} else if (cmd == 2) {
			if (member == null) {
				throw new Request.Failure(NOT_ALLOWED, "你不是该球队的队员");
			}
			if ((member.optInt("role") & CREATOR) != 0) {
				throw new Request.Failure(NOT_ALLOWED, "创建者不能退出球队");
			}
			JSONArray kept = new JSONArray();
			JSONArray members = team.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				if (members.getJSONObject(i) != member) {
					kept.put(members.getJSONObject(i));
				}
			}
			team.put("members", kept);
			team.put("ntime", now());
			return Request.ok();
		}
		throw new Request.Failure(Request.BAD_PARAMS, "未知的cmd：" + cmd);
	}

	/** {target}: data = [TeamDetail] of the target user's teams, in the target's order. */
	static JSONObject getJoinedTeamList(Request req) throws Exception {
		req.requireCaller();
		String target = req.require(req.body, "target");
		JSONArray list = new JSONArray();
		for (JSONObject team : teamsOf(req.store, target)) {
			list.put(teamDetail(team, target));
		}
		return Request.ok(list);
	}

	/** {team:[teamid]}: the caller's teams in this order. */
	static JSONObject adjustTeamOrder(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		JSONArray order = req.body.optJSONArray("team");
		if (order == null) {
			throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：team");
		}
		caller.put("team_order", order);
		return Request.ok();
	}

	/** {teamid}: data{over:[Match], upcoming:[MatchDetail]} of the team's matches. */
	static JSONObject getParticipatedMatchList(Request req) throws Exception {
		String teamId = teamId(team(req, req.require(req.body, "teamid")));
		JSONArray over = new JSONArray();
		JSONArray upcoming = new JSONArray();
		for (JSONObject match : matchesOf(req.store, teamId)) {
			if (isOver(match)) {
				over.put(match);
			} else {
				boolean away = match.optJSONObject("away_team") != null
						&& teamId.equals(match.optJSONObject("away_team").optString("teamid"));
				upcoming.put(new JSONObject().put("match", match).put("ht_or_at", away ? 2 : 1));
			}
		}
		return Request.ok(new JSONObject().put("over", over).put("upcoming", upcoming));
	}

	/** The leagues the team is enrolled in (Store.enrolls), each as League.fromJson reads it. */
	static List<JSONObject> leaguesOf(Store store, String teamId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject enroll : store.enrolls) {
			JSONObject league = store.leagues.get(enroll.optString("leagueid"));
			if (league != null && teamId.equals(enroll.optString("teamid")) && !list.contains(league)) {
				list.add(league);
			}
		}
		return list;
	}

	/** {teamid}: data{ongoing_league, over_league} of the team's leagues (over after their endtime). */
	static JSONObject requestTeamLeagues(Request req) throws Exception {
		String teamId = teamId(team(req, req.require(req.body, "teamid")));
		JSONArray ongoing = new JSONArray();
		JSONArray over = new JSONArray();
		for (JSONObject league : leaguesOf(req.store, teamId)) {
			(league.optLong("endtime") < now() ? over : ongoing).put(league);
		}
		return Request.ok(new JSONObject().put("ongoing_league", ongoing).put("over_league", over));
	}

	/**
	 * {teamid, op_type 1}: data = MatchEvaluation{good_eval, middle_eval, bad_eval, has_eval,
	 * star[{id, name, value}] (averages), label[{value, name, count}]}; {op_type 2, eval{overall_eval,
	 * star[{id, value}], label[]}}: the caller's evaluation, once per user, not of its own team.
	 */
	static JSONObject opTeamEval(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		String qballid = caller.getString("qballid");
		JSONObject team = team(req, req.require(req.body, "teamid"));
		JSONArray evals = team.getJSONArray("evals");
		boolean evaluated = false;
		for (int i = 0; i < evals.length(); i++) {
			evaluated |= qballid.equals(evals.getJSONObject(i).optString("qballid"));
		}
		int op = req.body.optInt("op_type");
		if (op == 1) {
			int[] overall = new int[4];
			JSONArray stars = new JSONArray();
			JSONArray seedStars = req.store.seed.getJSONObject("team_eval").getJSONArray("star");
			for (int s = 0; s < seedStars.length(); s++) {
				int id = seedStars.getJSONObject(s).getInt("id");
				double sum = 0;
				for (int i = 0; i < evals.length(); i++) {
					JSONArray given = evals.getJSONObject(i).optJSONArray("star");
					for (int j = 0; given != null && j < given.length(); j++) {
						if (given.getJSONObject(j).optInt("id") == id) {
							sum += given.getJSONObject(j).optDouble("value");
						}
					}
				}
				stars.put(new JSONObject().put("id", id).put("name", seedStars.getJSONObject(s).getString("name"))
						.put("value", evals.length() == 0 ? 0 : sum / evals.length()));
			}
			JSONArray labels = labels(req.store, allTeamLabelValues(req.store));
			for (int l = 0; l < labels.length(); l++) {
				int count = 0;
				for (int i = 0; i < evals.length(); i++) {
					JSONArray given = evals.getJSONObject(i).optJSONArray("label");
					for (int j = 0; given != null && j < given.length(); j++) {
						if (given.optInt(j) == labels.getJSONObject(l).getInt("value")) {
							count++;
						}
					}
				}
				labels.getJSONObject(l).put("count", count);
			}
			for (int i = 0; i < evals.length(); i++) {
				int o = evals.getJSONObject(i).optInt("overall_eval");
				overall[o >= 1 && o <= 3 ? o : 0]++;
			}
			boolean member = memberOf(team, qballid) != null;
			return Request.ok(new JSONObject().put("good_eval", overall[1]).put("middle_eval", overall[2])
					.put("bad_eval", overall[3]).put("has_eval", evaluated || member ? 1 : 0)
					.put("star", stars).put("label", labels));
		} else if (op == 2) {
			if (memberOf(team, qballid) != null) {
				throw new Request.Failure(NOT_ALLOWED, "不能评价自己的球队");
			}
			if (evaluated) {
				throw new Request.Failure(NOT_ALLOWED, "你已经评价过该球队");
			}
			JSONObject eval = req.body.optJSONObject("eval");
			if (eval == null || eval.optInt("overall_eval") < 1 || eval.optInt("overall_eval") > 3) {
				throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：overall_eval");
			}
			evals.put(new JSONObject().put("qballid", qballid).put("overall_eval", eval.getInt("overall_eval"))
					.put("star", eval.optJSONArray("star") == null ? new JSONArray() : eval.getJSONArray("star"))
					.put("label", eval.optJSONArray("label") == null ? new JSONArray() : eval.getJSONArray("label")));
			return Request.ok();
		}
		throw new Request.Failure(Request.BAD_PARAMS, "未知的op_type：" + op);
	}

	/** every team label value of the seed, in its order */
	static JSONArray allTeamLabelValues(Store store) throws Exception {
		JSONArray values = new JSONArray();
		JSONArray groups = store.seed.getJSONObject("labels").getJSONArray("team");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray tags = groups.getJSONObject(i).getJSONArray("tags");
			for (int j = 0; j < tags.length(); j++) {
				values.put(tags.getJSONObject(j).getInt("value"));
			}
		}
		return values;
	}
}
