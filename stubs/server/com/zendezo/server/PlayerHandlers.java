// Stand-in for the app's server: players' pages (the caller's own: the me tab) with their matches, leagues, goals and assists, labels, certificates, follows to recommend.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

class PlayerHandlers {

	static void register(ZendezoServer server) {
		server.on("getMineMain", PlayerHandlers::getMineMain);
		server.on("getLabels", PlayerHandlers::getLabels);
		server.on("updateCertificate", PlayerHandlers::updateCertificate);
		server.on("requestPlayerPage", PlayerHandlers::requestPlayerPage);
		server.on("getIndividualData", PlayerHandlers::getIndividualData);
		server.on("getMatches", PlayerHandlers::getMatches);
		server.on("getParticipatedLeagueList", PlayerHandlers::getParticipatedLeagueList);
		server.on("getUserGoalList", PlayerHandlers::getUserGoalList);
		server.on("getUserAssistList", PlayerHandlers::getUserAssistList);
	}

	/** season rich keys by TeamHandlers.result */
	private static final String[] RESULTS = {"notrecorded_matches", "win_matches", "lose_matches", "tie_matches"};

	/** {qballid, nickname, avatar, skilled_pos} as UserSimple.parse reads it. */
	static JSONObject userSimple(JSONObject user) throws Exception {
		return new JSONObject().put("qballid", user.optString("qballid")).put("nickname", user.optString("nickname"))
				.put("avatar", user.optString("avatar")).put("skilled_pos", user.optInt("skilled_pos"));
	}

	/**
	 * The caller's own page (FrameMe): UserProfile2 {user_simple, user_rich{follows (of any kind,
	 * as the follow list shows them), fans (players following the caller), goals, assists}, the
	 * seed's me.my_wallet and me.config (the page's item groups [{item_name, item:[BannerItem]}])}.
	 */
	static JSONObject getMineMain(Request req) throws Exception {
		JSONObject user = req.requireCaller();
		String id = user.optString("qballid");
		JSONObject rich = new JSONObject().put("follows", FollowHandlers.following(req.store, id))
				.put("fans", FollowHandlers.followers(req.store, 0, id)).put("goals", user.optInt("goals"))
				.put("assists", user.optInt("assists"));
		return Request.ok(new JSONObject().put("user_simple", userSimple(user)).put("user_rich", rich)
				.put("my_wallet", req.store.seed.getJSONObject("me").optString("my_wallet"))
				.put("config", req.store.seed.getJSONObject("me").getJSONArray("config")));
	}

	/** The seed's label choices, at the top level as PlayerTags.fromJson reads them. */
	static JSONObject getLabels(Request req) throws Exception {
		JSONObject labels = req.store.seed.getJSONObject("labels");
		return Request.ok().put("player", labels.getJSONArray("player")).put("team", labels.getJSONArray("team"));
	}

	/**
	 * {leagueid, certificate_card{realphoto?, realname?, jersey_no?}}: the caller's card for that
	 * league, kept in the user record under certificates.leagueid; the keys sent replace the held ones.
	 */
	static JSONObject updateCertificate(Request req) throws Exception {
		JSONObject user = req.requireCaller();
		String leagueId = req.require(req.body, "leagueid");
		if (!req.store.leagues.containsKey(leagueId)) {
			throw new Request.Failure(Request.NOT_FOUND, "联赛不存在");
		}
		JSONObject cards = user.optJSONObject("certificates");
		if (cards == null) {
			cards = new JSONObject();
			user.put("certificates", cards);
		}
		JSONObject card = cards.optJSONObject(leagueId);
		if (card == null) {
			card = new JSONObject();
			cards.put(leagueId, card);
		}
		JSONObject sent = req.body.optJSONObject("certificate_card");
		for (String key : new String[] {"realphoto", "realname", "jersey_no"}) {
			if (sent != null && sent.has(key)) {
				card.put(key, sent.get(key));
			}
		}
		return Request.ok();
	}

	/**
	 * {target}: UserProfile {user_simple, user_rich{goals, assists (totals), fans, matches (played),
	 * age?, height, weight, heavy_foot, radar, label}, team[TeamDetail] (the target's teams), state (1
	 * the caller, 2 followed by the caller, 3 not), total_leagues, league? (the first of them)}.
	 */
	static JSONObject requestPlayerPage(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		String id = req.require(req.body, "target");
		JSONObject profile = UserHandlers.getUserRichInfo(req).getJSONObject("data");
		JSONObject user = req.store.users.get(id);
		JSONObject rich = new JSONObject().put("goals", total(req.store, id, "goals"))
				.put("assists", total(req.store, id, "assists")).put("matches", played(req.store, id).size())
				.put("fans", FollowHandlers.followers(req.store, 0, id)).put("heavy_foot", user.optInt("heavy_foot"))
				.put("radar", profile.get("radar")).put("label", profile.get("label")).putOpt("age", age(user));
		for (String key : new String[] {"height", "weight"}) {
			if (!user.optString(key).isEmpty()) {
				rich.put(key, user.optInt(key));
			}
		}
		JSONArray teams = new JSONArray();
		for (JSONObject team : TeamHandlers.teamsOf(req.store, id)) {
			teams.put(TeamHandlers.teamDetail(team, id));
		}
		List<JSONObject> leagues = leaguesOf(req.store, id);
		int state = id.equals(caller.optString("qballid")) ? 1 : FollowHandlers.findFollow(req.store, caller.optString("qballid"), 0, id) != null ? 2 : 3;
		return Request.ok(new JSONObject().put("user_simple", userSimple(user)).put("user_rich", rich)
				.put("team", teams).put("state", state).put("total_leagues", leagues.size())
				.putOpt("league", leagues.isEmpty() ? null : leagues.get(0)));
	}

	/**
	 * The session ST_RECOM_FL's list (getRequestList, MessageHandlers) {count}: recommended follows,
	 * the other players, each {target_type 0, detail, state (1 when the caller follows it),
	 * user_simple} as NoticeList reads it.
	 */
	static JSONObject recommendedFollows(Request req) throws Exception {
		String me = req.requireCaller().optString("qballid");
		int count = req.body.optInt("count", 30);
		JSONArray list = new JSONArray();
		for (JSONObject user : req.store.users.values()) {
			String id = user.optString("qballid");
			if (!id.equals(me) && list.length() < count) {
				list.put(new JSONObject().put("target_type", 0).put("user_simple", userSimple(user))
						.put("detail", "粉丝 " + FollowHandlers.followers(req.store, 0, id))
						.put("state", FollowHandlers.findFollow(req.store, me, 0, id) != null ? 1 : 0));
			}
		}
		return Request.ok(list);
	}

	/**
	 * {qballid, year?, next_th?, count?}: PlayerProfile {age?, height, weight, matches (played),
	 * goals, assists (totals), radar, has_set_ability, season[]}: the years of the played matches,
	 * the latest first (only the year sent, if any), each {year, rich{total_matches, win_matches,
	 * lose_matches, tie_matches, notrecorded_matches}, list[MatchStat {match, ht_or_at, match_th
	 * (the player's n-th played match), self_goal, self_assist (when the match has the player's
	 * record)}]}; the list newest first, count (10) of those at or below next_th when it is sent.
	 */
	static JSONObject getIndividualData(Request req) throws Exception {
		String id = req.require(req.body, "qballid");
		JSONObject user = req.store.users.get(id);
		if (user == null) {
			throw new Request.Failure(Request.NOT_FOUND, "用户不存在");
		}
		JSONObject profile = UserHandlers.getUserRichInfo(new Request(req.path, new JSONObject().put("target", id), req.store))
				.getJSONObject("data");
		List<JSONObject> played = played(req.store, id);
		Map<Integer, JSONObject> seasons = new TreeMap<>(Comparator.reverseOrder());
		for (int th = played.size(); th >= 1; th--) {
			JSONObject match = played.get(th - 1);
			int year = Instant.ofEpochSecond(match.optLong("begintime")).atZone(ZoneId.systemDefault()).getYear();
			if (req.body.has("year") && req.body.optInt("year") != year) {
				continue;
			}
			if (!seasons.containsKey(year)) {
				seasons.put(year, new JSONObject().put("year", year).put("rich", new JSONObject()).put("list", new JSONArray()));
			}
			int side = side(req.store, match, id);
			JSONObject rich = seasons.get(year).getJSONObject("rich");
			String teamId = match.getJSONObject(side == 1 ? "home_team" : "away_team").optString("teamid");
			String result = RESULTS[TeamHandlers.result(match, teamId)];
			rich.put("total_matches", rich.optInt("total_matches") + 1).put(result, rich.optInt(result) + 1);
			JSONArray list = seasons.get(year).getJSONArray("list");
			if ((!req.body.has("next_th") || th <= req.body.optInt("next_th")) && list.length() < req.body.optInt("count", 10)) {
				JSONObject stat = new JSONObject().put("match", MatchHandlers.view(match)).put("ht_or_at", side).put("match_th", th);
				JSONObject record = LeagueHandlers.entry(match.optJSONArray("scorers"), id);
				list.put(record == null ? stat
						: stat.put("self_goal", record.optInt("goals")).put("self_assist", record.optInt("assists")));
			}
		}
		JSONObject data = new JSONObject().put("matches", played.size()).put("goals", total(req.store, id, "goals"))
				.put("assists", total(req.store, id, "assists")).put("radar", profile.get("radar"))
				.put("has_set_ability", profile.get("has_set_ability")).put("season", new JSONArray(seasons.values()))
				.putOpt("age", age(user));
		for (String key : new String[] {"height", "weight"}) {
			if (!user.optString(key).isEmpty()) {
				data.put(key, user.optInt(key));
			}
		}
		return Request.ok(data);
	}

	/** {target}: data{over:[Match] (the latest first), upcoming:[Match]} of the target's teams' matches. */
	static JSONObject getMatches(Request req) throws Exception {
		List<JSONObject> over = new ArrayList<>();
		JSONArray upcoming = new JSONArray();
		for (JSONObject match : matchesOf(req.store, req.require(req.body, "target"))) {
			if (TeamHandlers.isOver(match)) {
				over.add(0, MatchHandlers.view(match));
			} else {
				upcoming.put(MatchHandlers.view(match));
			}
		}
		return Request.ok(new JSONObject().put("over", new JSONArray(over)).put("upcoming", upcoming));
	}

	/** {target}: data{ongoing:[League], over:[League] (after their endtime)} of the leagues of the target's teams. */
	static JSONObject getParticipatedLeagueList(Request req) throws Exception {
		JSONArray ongoing = new JSONArray();
		JSONArray over = new JSONArray();
		for (JSONObject league : leaguesOf(req.store, req.require(req.body, "target"))) {
			(league.optLong("endtime") < TeamHandlers.now() ? over : ongoing).put(league);
		}
		return Request.ok(new JSONObject().put("ongoing", ongoing).put("over", over));
	}

	/** {target}: data = [PlayerMatchStat] (records) of the matches the target scored in. */
	static JSONObject getUserGoalList(Request req) throws Exception {
		return Request.ok(records(req.store, req.require(req.body, "target"), "goals"));
	}

	/** {target}: data = [PlayerMatchStat] (records) of the matches the target assisted in. */
	static JSONObject getUserAssistList(Request req) throws Exception {
		return Request.ok(records(req.store, req.require(req.body, "target"), "assists"));
	}

	/**
	 * The matches held whose record of the player (scorers) counts key (goals or assists), the latest
	 * first, each {match, goals, assists, ht_or_at} as PlayerMatchStat reads it.
	 */
	static JSONArray records(Store store, String qballid, String key) throws Exception {
		List<JSONObject> matches = new ArrayList<>(store.matches.values());
		matches.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("begintime")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject match : matches) {
			JSONObject record = LeagueHandlers.entry(match.optJSONArray("scorers"), qballid);
			if (record != null && record.optInt(key) > 0) {
				list.put(new JSONObject().put("match", MatchHandlers.view(match)).put("goals", record.optInt("goals"))
						.put("assists", record.optInt("assists")).put("ht_or_at", side(store, match, qballid)));
			}
		}
		return list;
	}

	/** The player's goals or assists (key) over the records of every match held. */
	static int total(Store store, String qballid, String key) {
		return total(store.matches.values(), qballid, key);
	}

	/** The player's goals or assists (key) over the records of these matches. */
	static int total(Collection<JSONObject> matches, String qballid, String key) {
		int sum = 0;
		for (JSONObject match : matches) {
			JSONObject record = LeagueHandlers.entry(match.optJSONArray("scorers"), qballid);
			sum += record == null ? 0 : record.optInt(key);
		}
		return sum;
	}

	/** What perTeam gives for each of the player's teams (TeamHandlers.teamsOf), each record once. */
	static List<JSONObject> ofTeams(Store store, String qballid, BiFunction<Store, String, List<JSONObject>> perTeam) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject team : TeamHandlers.teamsOf(store, qballid)) {
			for (JSONObject record : perTeam.apply(store, TeamHandlers.teamId(team))) {
				if (!list.contains(record)) {
					list.add(record);
				}
			}
		}
		return list;
	}

	/** The matches of the player's teams, each once, the earliest first. */
	static List<JSONObject> matchesOf(Store store, String qballid) {
		List<JSONObject> list = ofTeams(store, qballid, TeamHandlers::matchesOf);
		list.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("begintime")));
		return list;
	}

	/** Those of matchesOf that are over (played), the earliest first. */
	static List<JSONObject> played(Store store, String qballid) {
		List<JSONObject> list = matchesOf(store, qballid);
		list.removeIf(match -> !TeamHandlers.isOver(match));
		return list;
	}

	/** The leagues the player's teams are enrolled in, each once. */
	static List<JSONObject> leaguesOf(Store store, String qballid) {
		return ofTeams(store, qballid, TeamHandlers::leaguesOf);
	}

	/** ht_or_at of the player in the match: 1 when a member of its home team, else 2. */
	static int side(Store store, JSONObject match, String qballid) {
		JSONObject home = match.optJSONObject("home_team");
		JSONObject team = home == null ? null : store.teams.get(home.optString("teamid"));
		return team != null && TeamHandlers.memberOf(team, qballid) != null ? 1 : 2;
	}

	/** Whole years since the user's birthday (y-m-d, as the profile screens send it), or null. */
	static Integer age(JSONObject user) {
		String[] birthday = user.optString("birthday").split("-");
		if (birthday.length != 3) {
			return null;
		}
		LocalDate born = LocalDate.of(Integer.parseInt(birthday[0]), Integer.parseInt(birthday[1]),
				Integer.parseInt(birthday[2]));
		return Period.between(born, LocalDate.now()).getYears();
	}
}
