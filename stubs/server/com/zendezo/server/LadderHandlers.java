// Stand-in for the app's server: the ladder (琅琊榜): main page, pools, races, sign-ups, red packets and sign-up fees.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ladders come from the seed: {ladderid, ladder_name, begintime, endtime, rank_url, faq_url,
 * signup_cost, trade_desc, trade_detail, open_region, open_region_code, notice[], slot[], flayer{},
 * award_rule{}, share_info{}, redpack[{redpack_id, wishing, rp_url, rp_man, count, takers[]}],
 * pool[{pname, pool_idx, state (0 closed), bgpic_url, opentime, slot[]}]}.
 *
 * A sign-up (Store.ladderSignups) is {ladderid, teamid, pool_idx, prev_pool_idx?, state (0 plays,
 * 1 rests), region_code, region, mmode, fieldid, field_name, longitude, latitude, contact[],
 * period_type, period[], trade_id, applicant, time}; it counts once its fee, a trade of PayHandlers
 * (with ladderid and teamid), is paid. Nothing here pays a fee: the payment stand-ins answer unpaid.
 *
 * Ladder matches are matches of the store (Match.fromJson records) with ladderid and pool_idx,
 * made by the ladder's scheduler (tests put them). A scored match gives the winner 3 points and
 * each side of a draw 1; a team's score is the sum and its rank is its place in its pool.
 */
class LadderHandlers {

	static final int ALREADY = 1005;
	static final String SITE = "http://appsite.example/ladder/";

	static void register(ZendezoServer server) {
		server.on("getLadderMain", LadderHandlers::getLadderMain);
		server.on("detachRedpack", LadderHandlers::detachRedpack);
		server.on("getPoolMain", LadderHandlers::getPoolMain);
		server.on("getPoolTeamList", LadderHandlers::getPoolTeamList);
		server.on("getLadderTeamPlayers", LadderHandlers::getLadderTeamPlayers);
		server.on("getLadderAllMatch", LadderHandlers::getLadderAllMatch);
		server.on("getLadderMyMatch", LadderHandlers::getLadderMyMatch);
		server.on("ladderSignup", LadderHandlers::ladderSignup);
	}

	// ---- records ----

	static JSONObject ladder(Request req, String ladderId) throws Exception {
		JSONObject ladder = req.store.ladders.get(ladderId);
		if (ladder == null) {
			throw new Request.Failure(Request.NOT_FOUND, "排位赛不存在");
		}
		return ladder;
	}

	/** The ladder whose season holds now, else the first one. */
	static JSONObject currentLadder(Store store) throws Exception {
		long now = TeamHandlers.now();
		for (JSONObject ladder : store.ladders.values()) {
			if (ladder.optLong("begintime") <= now && now <= ladder.optLong("endtime")) {
				return ladder;
			}
		}
		if (store.ladders.isEmpty()) {
			throw new Request.Failure(Request.NOT_FOUND, "暂无排位赛");
		}
		return store.ladders.values().iterator().next();
	}

	static String id(JSONObject ladder) {
		return ladder.optString("ladderid");
	}

	static JSONObject pool(JSONObject ladder, int idx) {
		JSONArray pools = ladder.optJSONArray("pool");
		for (int i = 0; pools != null && i < pools.length(); i++) {
			if (pools.optJSONObject(i).optInt("pool_idx") == idx) {
				return pools.optJSONObject(i);
			}
		}
		return null;
	}

	static String poolName(JSONObject ladder, int idx) {
		JSONObject pool = pool(ladder, idx);
		return pool == null ? "" : pool.optString("pname");
	}

	static JSONObject signup(Store store, String ladderId, String teamId) {
		for (JSONObject signup : store.ladderSignups) {
			if (ladderId.equals(signup.optString("ladderid")) && teamId.equals(signup.optString("teamid"))) {
				return signup;
			}
		}
		return null;
	}

	static boolean isPaid(Store store, JSONObject signup) {
		return PayHandlers.isPaid(store.trades.get(signup.optString("trade_id")));
	}

	/** The paid sign-ups of a pool (idx < 0: of the whole ladder), best score first. */
	static List<JSONObject> ranked(Store store, String ladderId, int idx) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject signup : store.ladderSignups) {
			if (ladderId.equals(signup.optString("ladderid")) && isPaid(store, signup)
					&& (idx < 0 || signup.optInt("pool_idx") == idx)) {
				list.add(signup);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return score(store, b) - score(store, a);
			}
		});
		return list;
	}

	static int rank(Store store, JSONObject signup) {
		return ranked(store, signup.optString("ladderid"), signup.optInt("pool_idx")).indexOf(signup) + 1;
	}

	/** Points of a team's scored matches in its ladder: 3 a win, 1 a draw. */
	static int score(Store store, JSONObject signup) {
		int score = 0;
		for (JSONObject match : matchesOf(store, signup.optString("ladderid"), signup.optString("teamid"))) {
			score += points(TeamHandlers.result(match, signup.optString("teamid")));
		}
		return score;
	}

	/** TeamHandlers.result: 1 won, 2 lost, 3 drew, 0 not scored. */
	static int points(int result) {
		return result == 1 ? 3 : result == 3 ? 1 : 0;
	}

	/** A team's level is its pool: the first pool is level 1. */
	static int level(JSONObject signup) {
		return signup.optInt("pool_idx") + 1;
	}

	static JSONObject teamSimple(Store store, String teamId) throws Exception {
		JSONObject team = store.teams.get(teamId);
		return team == null ? new JSONObject().put("teamid", teamId) : team.getJSONObject("team_simple");
	}

	/** TeamRank as the pool lists read it, with the caller's role in the team. */
	static JSONObject teamRank(Store store, JSONObject signup, JSONObject caller) throws Exception {
		JSONObject team = store.teams.get(signup.optString("teamid"));
		return new JSONObject().put("info", teamSimple(store, signup.optString("teamid")))
				.put("rank", rank(store, signup)).put("rank_trend", 0)
				.put("role", team == null ? 0 : TeamHandlers.roleOf(team, caller)).put("score", score(store, signup))
				.put("level", level(signup)).put("ladder_region", signup.optString("region_code"))
				.put("ladder_regionstr", signup.optString("region")).put("ladder_mmode", signup.optInt("mmode"))
				.put("state", signup.optInt("state")).put("period_type", signup.optInt("period_type"));
	}

	/** The caller's teams' sign-ups in the ladder. */
	static List<JSONObject> signupsOf(Store store, String ladderId, JSONObject caller) {
		List<JSONObject> mine = new ArrayList<>();
		if (caller != null) {
			for (JSONObject team : TeamHandlers.teamsOf(store, caller.optString("qballid"))) {
				JSONObject signup = signup(store, ladderId, TeamHandlers.teamId(team));
				if (signup != null) {
					mine.add(signup);
				}
			}
		}
		return mine;
	}

	/** The ladder's matches (of one team when teamId is not null), earliest first. */
	static List<JSONObject> matchesOf(Store store, String ladderId, String teamId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject match : teamId == null ? store.matches.values() : TeamHandlers.matchesOf(store, teamId)) {
			if (ladderId.equals(match.optString("ladderid"))) {
				list.add(match);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byTime = Long.compare(a.optLong("begintime"), b.optLong("begintime"));
				return byTime != 0 ? byTime : a.optString("matchid").compareTo(b.optString("matchid"));
			}
		});
		return list;
	}

	static boolean involves(JSONObject match, List<JSONObject> signups) {
		for (JSONObject signup : signups) {
			String teamId = signup.optString("teamid");
			if (teamId.equals(side(match, "home_team")) || teamId.equals(side(match, "away_team"))) {
				return true;
			}
		}
		return false;
	}

	static String side(JSONObject match, String key) {
		JSONObject team = match.optJSONObject(key);
		return team == null ? "" : team.optString("teamid");
	}

	/** A ladder match as MatchList.Match reads it: {info: Match, ranks, score info, likes}. */
	static JSONObject ladderMatch(Store store, JSONObject ladder, JSONObject match) throws Exception {
		JSONObject info = new JSONObject(match.toString()).put("type", 2)
				.put("ladder", new JSONObject().put("ladderid", id(ladder)).put("laddername", ladder.optString("ladder_name")));
		if (!info.has("url")) {
			info.put("url", SITE + "match.html?matchid=" + match.optString("matchid"));
		}
		JSONObject item = new JSONObject().put("info", info).put("likes", match.optInt("likes"))
				.put("popularity", match.optInt("likes"));
		String[][] sides = { { "home_team", "ht_rank", "ht_rank_info" }, { "away_team", "at_rank", "at_rank_info" } };
		for (String[] s : sides) {
			JSONObject signup = signup(store, id(ladder), side(match, s[0]));
			if (signup != null) {
				item.put(s[1], rank(store, signup)).put(s[2], new JSONObject().put("curr_score", score(store, signup))
						.put("curr_level", level(signup)).put("prev_level", level(signup))
						.put("score_increment", points(TeamHandlers.result(match, signup.optString("teamid")))));
			}
		}
		return item;
	}

	static long dayStart(long seconds) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(seconds * 1000);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis() / 1000;
	}

	static String date(long seconds) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(seconds * 1000));
	}

	static JSONArray copy(JSONArray array) throws Exception {
		return array == null ? new JSONArray() : new JSONArray(array.toString());
	}

	// ---- the main page ----

	/**
	 * data = Ladder of the current ladder (the request names none): the seed's page items, the
	 * pools with their paid teams and the caller's teams in each, the red packets the caller has
	 * not opened, the caller's teams' pool changes (grade_infos) and unpaid sign-ups.
	 */
	static JSONObject getLadderMain(Request req) throws Exception {
		JSONObject caller = req.caller();
		JSONObject ladder = currentLadder(req.store);
		String ladderId = id(ladder);
		List<JSONObject> mine = signupsOf(req.store, ladderId, caller);
		JSONObject data = new JSONObject().put("ladder", ladderId).put("ladder_name", ladder.optString("ladder_name"))
				.put("begintime", ladder.optLong("begintime")).put("endtime", ladder.optLong("endtime"))
				.put("rank_url", ladder.optString("rank_url")).put("faq_url", ladder.optString("faq_url"))
				.put("notice", copy(ladder.optJSONArray("notice"))).put("slot", copy(ladder.optJSONArray("slot")));
		for (String key : new String[] { "flayer", "award_rule", "share_info" }) {
			if (ladder.has(key)) {
				data.put(key, ladder.getJSONObject(key));
			}
		}
		boolean hasSignup = false;
		JSONArray grades = new JSONArray();
		JSONArray undeal = new JSONArray();
		for (JSONObject signup : mine) {
			if (isPaid(req.store, signup)) {
				hasSignup = true;
				if (signup.has("prev_pool_idx") && signup.optInt("prev_pool_idx") != signup.optInt("pool_idx")) {
					grades.put(grade(req.store, ladder, signup));
				}
			} else {
				undeal.put(undealSignup(req.store, ladder, signup));
			}
		}
		data.put("has_signup", hasSignup ? 1 : 0).put("grade_infos", grades).put("undeal_signup", undeal);
		JSONArray pools = new JSONArray();
		JSONArray seedPools = ladder.optJSONArray("pool");
		for (int i = 0; seedPools != null && i < seedPools.length(); i++) {
			JSONObject seed = seedPools.getJSONObject(i);
			int idx = seed.optInt("pool_idx");
			int likes = 0;
			int notOver = 0;
			for (JSONObject match : matchesOf(req.store, ladderId, null)) {
				if (match.optInt("pool_idx") == idx) {
					likes += match.optInt("likes");
					notOver += TeamHandlers.isOver(match) ? 0 : 1;
				}
			}
			JSONArray myTeams = new JSONArray();
			for (JSONObject signup : mine) {
				if (isPaid(req.store, signup) && signup.optInt("pool_idx") == idx) {
					myTeams.put(teamRank(req.store, signup, caller));
				}
			}
			pools.put(new JSONObject().put("pname", seed.optString("pname")).put("bgpic_url", seed.optString("bgpic_url"))
					.put("pool_idx", idx).put("state", seed.optInt("state")).put("opentime", seed.optLong("opentime"))
					.put("teams", ranked(req.store, ladderId, idx).size()).put("popularity", likes)
					.put("notover_matches", notOver).put("team", myTeams));
		}
		data.put("pool", pools);
		JSONArray packets = new JSONArray();
		JSONArray seedPackets = ladder.optJSONArray("redpack");
		for (int i = 0; caller != null && seedPackets != null && i < seedPackets.length(); i++) {
			JSONObject packet = seedPackets.getJSONObject(i);
			if (!takers(packet).toString().contains("\"" + caller.optString("qballid") + "\"")) {
				packets.put(new JSONObject().put("redpack_id", packet.optString("redpack_id"))
						.put("wishing", packet.optString("wishing")).put("rp_url", packet.optString("rp_url"))
						.put("rp_man", packet.optJSONObject("rp_man"))
						.put("rp_state", takers(packet).length() >= packet.optInt("count") ? 2 : 0));
			}
		}
		data.put("redpack", packets);
		return Request.ok(data);
	}

	static JSONObject grade(Store store, JSONObject ladder, JSONObject signup) throws Exception {
		int from = signup.optInt("prev_pool_idx");
		int to = signup.optInt("pool_idx");
		String team = teamSimple(store, signup.optString("teamid")).optString("abbrname");
		return new JSONObject().put("id", signup.optString("teamid") + "#" + from + "-" + to).put("type", to > from ? 0 : 1)
				.put("title", team).put("from", poolName(ladder, from)).put("to", poolName(ladder, to))
				.put("detail", team + (to > from ? " 升入 " : " 降入 ") + poolName(ladder, to)).put("pool_idx", to)
				.put("jump_title", "去" + poolName(ladder, to) + "看看");
	}

	static JSONObject undealSignup(Store store, JSONObject ladder, JSONObject signup) throws Exception {
		JSONObject trade = store.trades.get(signup.optString("trade_id"));
		JSONObject applicant = store.users.get(signup.optString("applicant"));
		return new JSONObject().put("team_simple", teamSimple(store, signup.optString("teamid")))
				.put("trade_id", signup.optString("trade_id")).put("trade_desc", ladder.optString("trade_desc"))
				.put("trade_detail", ladder.optString("trade_detail"))
				.put("order_state", trade == null ? 0 : trade.optInt("order_state"))
				.put("trade_url", SITE + "trade.html?trade_id=" + signup.optString("trade_id") + "&")
				.put("signup_cost", trade == null ? ladder.optInt("signup_cost") : trade.optInt("cash_fee"))
				.put("userinfo", new JSONObject().put("qballid", signup.optString("applicant"))
						.put("nichname", applicant == null ? "" : applicant.optString("nickname")));
	}

	static JSONArray takers(JSONObject packet) throws Exception {
		if (!packet.has("takers")) {
			packet.put("takers", new JSONArray());
		}
		return packet.getJSONArray("takers");
	}

	/**
	 * {redpack_id, action}: opens a red packet for the caller: top-level rp_state 1 (opened, rp_url
	 * is its page; a packet opened before opens again) or 2 (none left).
	 */
	static JSONObject detachRedpack(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		String packetId = req.require(req.body, "redpack_id");
		for (JSONObject ladder : req.store.ladders.values()) {
			JSONArray packets = ladder.optJSONArray("redpack");
			for (int i = 0; packets != null && i < packets.length(); i++) {
				JSONObject packet = packets.getJSONObject(i);
				if (packetId.equals(packet.optString("redpack_id"))) {
					JSONArray takers = takers(packet);
					String qballid = caller.getString("qballid");
					if (!takers.toString().contains("\"" + qballid + "\"")) {
						if (takers.length() >= packet.optInt("count")) {
							return Request.ok().put("rp_state", 2).put("rp_url", "");
						}
						takers.put(qballid);
					}
					return Request.ok().put("rp_state", 1).put("rp_url", packet.optString("rp_url"));
				}
			}
		}
		throw new Request.Failure(Request.NOT_FOUND, "红包不存在");
	}

	// ---- pools ----

	/**
	 * {ladderid, idx, time (a day's start, seconds)}: data = Schedule{slot, day[]}: the asked day
	 * first with its matches (allmatch, and mymatch those of the caller's teams), then every
	 * other day of the pool that has matches, with the count not over.
	 */
	static JSONObject getPoolMain(Request req) throws Exception {
		JSONObject ladder = ladder(req, req.require(req.body, "ladderid"));
		JSONObject pool = pool(ladder, req.body.optInt("idx", -1));
		if (pool == null) {
			throw new Request.Failure(Request.NOT_FOUND, "分组不存在");
		}
		long day = dayStart(Long.parseLong(req.require(req.body, "time")));
		List<JSONObject> mine = signupsOf(req.store, id(ladder), req.caller());
		JSONObject asked = new JSONObject().put("time", day);
		JSONArray all = new JSONArray();
		JSONArray my = new JSONArray();
		List<Long> otherDays = new ArrayList<>();
		List<Integer> otherNotOver = new ArrayList<>();
		int notOver = 0;
		for (JSONObject match : matchesOf(req.store, id(ladder), null)) {
			if (match.optInt("pool_idx") != pool.optInt("pool_idx")) {
				continue;
			}
			long matchDay = dayStart(match.optLong("begintime"));
			int open = TeamHandlers.isOver(match) ? 0 : 1;
			if (matchDay == day) {
				all.put(ladderMatch(req.store, ladder, match));
				if (involves(match, mine)) {
					my.put(ladderMatch(req.store, ladder, match));
				}
				notOver += open;
			} else if (otherDays.contains(matchDay)) {
				int at = otherDays.indexOf(matchDay);
				otherNotOver.set(at, otherNotOver.get(at) + open);
			} else {
				otherDays.add(matchDay);
				otherNotOver.add(open);
			}
		}
		JSONArray days = new JSONArray().put(asked.put("notover", notOver).put("allmatch", all).put("mymatch", my));
		for (int i = 0; i < otherDays.size(); i++) {
			days.put(new JSONObject().put("time", otherDays.get(i)).put("notover", otherNotOver.get(i)));
		}
		return Request.ok(new JSONObject().put("slot", copy(pool.optJSONArray("slot"))).put("day", days));
	}

	/** {ladderid, idx}: data = [TeamRank] of the pool's paid teams, best first. */
	static JSONObject getPoolTeamList(Request req) throws Exception {
		JSONObject ladder = ladder(req, req.require(req.body, "ladderid"));
		if (pool(ladder, req.body.optInt("idx", -1)) == null) {
			throw new Request.Failure(Request.NOT_FOUND, "分组不存在");
		}
		JSONArray data = new JSONArray();
		for (JSONObject signup : ranked(req.store, id(ladder), req.body.optInt("idx"))) {
			data.put(teamRank(req.store, signup, req.caller()));
		}
		return Request.ok(data);
	}

	/**
	 * {ladderid, teamid}: data = TeamRanking{team_simple, rank, score, level, winrate, pool_name,
	 * tmurl, history[{result: 2 won, 1 drew, 0 lost; score: points}]} of a team in the ladder.
	 */
	static JSONObject getLadderTeamPlayers(Request req) throws Exception {
		JSONObject ladder = ladder(req, req.require(req.body, "ladderid"));
		String teamId = req.require(req.body, "teamid");
		JSONObject signup = signup(req.store, id(ladder), teamId);
		if (signup == null || !isPaid(req.store, signup)) {
			throw new Request.Failure(Request.NOT_FOUND, "球队未参加该排位赛");
		}
		JSONArray history = new JSONArray();
		int won = 0;
		for (JSONObject match : matchesOf(req.store, id(ladder), teamId)) {
			int result = TeamHandlers.result(match, teamId);
			if (result != 0) {
				won += result == 1 ? 1 : 0;
				history.put(new JSONObject().put("result", result == 1 ? 2 : result == 3 ? 1 : 0).put("score", points(result)));
			}
		}
		return Request.ok(new JSONObject().put("team_simple", teamSimple(req.store, teamId)).put("rank", rank(req.store, signup))
				.put("score", score(req.store, signup)).put("level", level(signup))
				.put("winrate", history.length() == 0 ? 0 : won * 100 / history.length())
				.put("pool_name", poolName(ladder, signup.optInt("pool_idx")))
				.put("tmurl", SITE + "team.html?teamid=" + teamId).put("history", history));
	}

	// ---- races ----

	/**
	 * {ladderid, ts, count, optype, matchid?}: data = [{match, day, pname}], earliest first:
	 * optype 2 the first count matches from ts on; 1 the count after the match matchid (or ts);
	 * 0 the count before it.
	 */
	static JSONObject getLadderAllMatch(Request req) throws Exception {
		JSONObject ladder = ladder(req, req.require(req.body, "ladderid"));
		List<JSONObject> all = matchesOf(req.store, id(ladder), null);
		long ts = Long.parseLong(req.require(req.body, "ts"));
		int count = req.body.optInt("count", 20);
		int optype = req.body.optInt("optype", 2);
		int anchor = -1;
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).optString("matchid").equals(req.body.optString("matchid"))) {
				anchor = i;
			}
		}
		int from;
		int to;
		if (optype == 0) {
			to = anchor >= 0 ? anchor : firstFrom(all, ts);
			from = Math.max(0, to - count);
		} else {
			from = optype == 1 && anchor >= 0 ? anchor + 1 : firstFrom(all, optype == 1 ? ts + 1 : ts);
			to = Math.min(all.size(), from + count);
		}
		JSONArray data = new JSONArray();
		for (JSONObject match : all.subList(from, Math.max(from, to))) {
			data.put(new JSONObject().put("match", ladderMatch(req.store, ladder, match))
					.put("day", date(match.optLong("begintime"))).put("pname", poolName(ladder, match.optInt("pool_idx"))));
		}
		return Request.ok(data);
	}

	static int firstFrom(List<JSONObject> matches, long ts) {
		int i = 0;
		while (i < matches.size() && matches.get(i).optLong("begintime") < ts) {
			i++;
		}
		return i;
	}

	/** {ladderid}: data{notover, over} of the caller's teams' matches (over: latest first). */
	static JSONObject getLadderMyMatch(Request req) throws Exception {
		JSONObject ladder = ladder(req, req.require(req.body, "ladderid"));
		List<JSONObject> mine = signupsOf(req.store, id(ladder), req.requireCaller());
		JSONArray notOver = new JSONArray();
		List<JSONObject> over = new ArrayList<>();
		for (JSONObject match : matchesOf(req.store, id(ladder), null)) {
			if (involves(match, mine)) {
				if (TeamHandlers.isOver(match)) {
					over.add(0, ladderMatch(req.store, ladder, match));
				} else {
					notOver.put(ladderMatch(req.store, ladder, match));
				}
			}
		}
		return Request.ok(new JSONObject().put("notover", notOver).put("over", new JSONArray(over)));
	}

	// ---- sign-up and its fee ----

	/**
	 * {cmd, ladderid, teamid, ...}: cmd 0 signs the team up (a manager; the form's region_code,
	 * region, mmode, field, contact[], period_type, period[]) and answers the fee to pay; cmd 1
	 * saves the same form (and state) of a sign-up; cmd 2 reads it (FieldInfo); cmd 3 drops the
	 * team's unpaid sign-up.
	 */
	static JSONObject ladderSignup(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		JSONObject ladder = ladder(req, req.require(req.body, "ladderid"));
		JSONObject team = TeamHandlers.team(req, req.require(req.body, "teamid"));
		String teamId = TeamHandlers.teamId(team);
		JSONObject signup = signup(req.store, id(ladder), teamId);
		switch (req.body.optInt("cmd", -1)) {
		case 0:
			TeamHandlers.requireManager(req, team);
			if (signup != null && isPaid(req.store, signup)) {
				throw new Request.Failure(ALREADY, "该球队已报名");
			}
			dropUnpaid(req.store, signup);
			signup = new JSONObject().put("ladderid", id(ladder)).put("teamid", teamId).put("pool_idx", firstOpenPool(ladder))
					.put("state", 0).put("applicant", caller.getString("qballid")).put("time", TeamHandlers.now());
			saveForm(req, signup);
			JSONObject trade = PayHandlers.newTrade(req.store, caller.getString("qballid"), ladder.optInt("signup_cost"))
					.put("ladderid", id(ladder)).put("teamid", teamId);
			req.store.ladderSignups.add(signup.put("trade_id", trade.getString("trade_id")));
			boolean outside = !signup.optString("region_code").contains(ladder.optString("open_region_code"));
			return Request.ok(new JSONObject().put("signup_cost", trade.getInt("cash_fee"))
					.put("trade_id", trade.getString("trade_id")).put("trade_desc", ladder.optString("trade_desc"))
					.put("trade_detail", ladder.optString("trade_detail"))
					.put("userinfo", new JSONObject().put("qballid", caller.getString("qballid"))
							.put("nichname", caller.optString("nickname")))
					.put("region_flag", outside ? 1 : 0).put("open_region", ladder.optString("open_region")));
		case 1:
			requireSignup(signup);
			TeamHandlers.requireManager(req, team);
			saveForm(req, signup);
			if (req.body.has("state")) {
				signup.put("state", req.body.optInt("state"));
			}
			return Request.ok();
		case 2:
			requireSignup(signup);
			JSONObject form = new JSONObject();
			for (String key : new String[] { "region", "region_code", "contact", "mmode", "fieldid", "field_name",
					"longitude", "latitude", "state", "period_type", "period" }) {
				form.put(key, signup.opt(key));
			}
			return Request.ok(form);
		case 3:
			if (signup != null && !isPaid(req.store, signup)) {
				dropUnpaid(req.store, signup);
			}
			return Request.ok();
		default:
			throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：cmd");
		}
	}

	static void requireSignup(JSONObject signup) throws Request.Failure {
		if (signup == null) {
			throw new Request.Failure(Request.NOT_FOUND, "球队未报名");
		}
	}

	static int firstOpenPool(JSONObject ladder) {
		JSONArray pools = ladder.optJSONArray("pool");
		for (int i = 0; pools != null && i < pools.length(); i++) {
			if (pools.optJSONObject(i).optInt("state") != 0) {
				return pools.optJSONObject(i).optInt("pool_idx");
			}
		}
		return 0;
	}

	static void dropUnpaid(Store store, JSONObject signup) {
		if (signup != null) {
			store.ladderSignups.remove(signup);
			store.trades.remove(signup.optString("trade_id"));
		}
	}

	/** The form of cmd 0 and 1: region, mode, field, contacts (at least one) and booked times. */
	static void saveForm(Request req, JSONObject signup) throws Exception {
		JSONArray contact = req.body.optJSONArray("contact");
		if (contact == null || contact.length() == 0) {
			throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：contact");
		}
		signup.put("region_code", req.require(req.body, "region_code")).put("region", req.body.optString("region"))
				.put("mmode", req.body.optInt("mmode")).put("fieldid", req.body.optString("fieldid"))
				.put("field_name", req.require(req.body, "field_name"))
				.put("longitude", req.body.optDouble("longitude", 0)).put("latitude", req.body.optDouble("latitude", 0))
				.put("contact", contact).put("period_type", req.body.optInt("period_type"))
				.put("period", req.body.optInt("period_type") == 0 ? new JSONArray() : copy(req.body.optJSONArray("period")));
	}
}
