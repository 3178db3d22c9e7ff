// Stand-in for the app's server: the discovery tab and search (banners, lists of leagues and teams, search of all kinds).
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class DiscoveryHandlers {

	static void register(ZendezoServer server) {
		server.on("findRecommend", DiscoveryHandlers::findRecommend);
		server.on("findLeague", DiscoveryHandlers::findLeague);
		server.on("findTeam", DiscoveryHandlers::findTeam);
		server.on("search", DiscoveryHandlers::search);
	}

	/** data{tab, list}: the seed's banners (HomeTabs). */
	static JSONObject findRecommend(Request req) throws Exception {
		JSONObject banners = req.store.seed.getJSONObject("banners");
		return Request.ok(new JSONObject().put("tab", banners.getJSONArray("tab")).put("list", banners.getJSONArray("list")));
	}

	/** data{top_league, list_league} (LeagueList): the leagues taking entries on top, all of them in the list. */
	static JSONObject findLeague(Request req) throws Exception {
		JSONArray top = new JSONArray();
		JSONArray list = new JSONArray();
		for (JSONObject league : req.store.leagues.values()) {
			if (league.optInt("league_state") == 1) {
				top.put(leagueItem(req.store, league));
			}
			list.put(leagueItem(req.store, league));
		}
		return Request.ok(new JSONObject().put("top_league", top).put("list_league", list));
	}

	/** {begin, end}: data = that window of the teams [TeamStats]. */
	static JSONObject findTeam(Request req) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject team : window(req, req.store.teams.values(), 10)) {
			data.put(TeamHandlers.teamItem(req.store, team));
		}
		return Request.ok(data);
	}

	/**
	 * {keyword, target_type (1 team, 2 league, 3 field; none: all kinds)}: data{words, leagues,
	 * teams, fields, users} whose names hold the keyword (SearchResult2); the fields as
	 * FieldHandlers.search finds them (SearchDiscoveryActivity, and SearchFieldActivity's
	 * limit_type 1 for a ladder's fields).
	 */
	static JSONObject search(Request req) throws Exception {
		String keyword = req.require(req.body, "keyword");
		int type = req.body.optInt("target_type", 0);
		JSONObject data = new JSONObject().put("words", new JSONArray().put(keyword));
		JSONArray leagues = new JSONArray();
		JSONArray teams = new JSONArray();
		JSONArray users = new JSONArray();
		if (type == 0 || type == 2) {
			for (JSONObject league : req.store.leagues.values()) {
				if (league.optString("league_name").contains(keyword)) {
					leagues.put(leagueItem(req.store, league));
				}
			}
		}
		if (type == 0 || type == 1) {
			for (JSONObject team : req.store.teams.values()) {
				JSONObject simple = team.getJSONObject("team_simple");
				if (simple.optString("abbrname").contains(keyword) || simple.optString("compname").contains(keyword)) {
					teams.put(TeamHandlers.teamItem(req.store, team));
				}
			}
		}
		JSONArray fields = type == 0 || type == 3 ? FieldHandlers.search(req, keyword) : new JSONArray();
		if (type == 0) {
			for (JSONObject user : req.store.users.values()) {
				if (user.optString("nickname").contains(keyword)) {
					users.put(new JSONObject().put("user_simple", PlayerHandlers.userSimple(user))
							.put("fans", FollowHandlers.followers(req.store, 0, user.getString("qballid"))));
				}
			}
		}
		return Request.ok(data.put("leagues", leagues).put("teams", teams).put("fields", fields).put("users", users));
	}

	/** The records from body.begin to body.end (default 0 to pageSize). */
	static List<JSONObject> window(Request req, Collection<JSONObject> all, int pageSize) {
		int begin = Math.max(0, req.body.optInt("begin", 0));
		int end = req.body.optInt("end", begin + pageSize);
		List<JSONObject> list = new ArrayList<>(all);
		return list.subList(Math.min(begin, list.size()), Math.min(Math.max(begin, end), list.size()));
	}

	/** A league as lists carry it {league_simple, teams, has_parti} (League.fromDetailJson). */
	static JSONObject leagueItem(Store store, JSONObject league) throws Exception {
		int teams = 0;
		for (JSONObject enroll : store.enrolls) {
			if (league.optString("leagueid").equals(enroll.optString("leagueid"))) {
				teams++;
			}
		}
		return new JSONObject().put("league_simple", league).put("teams", teams).put("has_parti", 0);
	}
}
