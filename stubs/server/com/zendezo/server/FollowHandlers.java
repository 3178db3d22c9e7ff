// Stand-in for the app's server: follows of players, teams and leagues, and the lists of them.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

/** Follows are Store.follows records {follower, target_type (0 player, 1 team, 2 league), target}. */
class FollowHandlers {

	static void register(ZendezoServer server) {
		// one call under the names the screens use: PlayerPageActivity, RecommandFollowActivity and
		// LeaguePageActivity, TeamPageActivity
		server.on("requestFollow", FollowHandlers::follow);
		server.on("opFollow", FollowHandlers::follow);
		server.on("followTarget", FollowHandlers::follow);
		server.on("getFollows", FollowHandlers::getFollows);
		server.on("getFans", FollowHandlers::getFans);
		server.on("requestFollowers", FollowHandlers::requestFollowers);
	}

	/** The follow of follower on that target, or null. */
	static JSONObject findFollow(Store store, String follower, int targetType, String target) {
		for (JSONObject follow : store.follows) {
			if (follower.equals(follow.optString("follower")) && follow.optInt("target_type") == targetType
					&& target.equals(follow.optString("target"))) {
				return follow;
			}
		}
		return null;
	}

	static void addFollow(Store store, String follower, int targetType, String target) throws Exception {
		if (findFollow(store, follower, targetType, target) == null) {
			store.follows.add(new JSONObject().put("follower", follower).put("target_type", targetType).put("target", target));
		}
	}

	/** How many follow the target (target_type 0 player, 1 team, 2 league). */
	static int followers(Store store, int targetType, String target) {
		int n = 0;
		for (JSONObject follow : store.follows) {
			if (follow.optInt("target_type") == targetType && target.equals(follow.optString("target"))) {
				n++;
			}
		}
		return n;
	}

	/** How many targets of any kind the user follows. */
	static int following(Store store, String follower) {
		int n = 0;
		for (JSONObject follow : store.follows) {
			if (follower.equals(follow.optString("follower"))) {
				n++;
			}
		}
		return n;
	}

	/** A player as the follow lists show it: FollowTarget {target_type 0, user_simple, fans}. */
	static JSONObject playerItem(Store store, JSONObject user) throws Exception {
		return new JSONObject().put("target_type", 0).put("user_simple", PlayerHandlers.userSimple(user))
				.put("fans", followers(store, 0, user.getString("qballid")));
	}

	/**
	 * {cmd 0 follow | 1 unfollow, target_type, target} of the caller: the target must exist; a
	 * player follows no one as itself, and a team's creator keeps following its team.
	 */
	static JSONObject follow(Request req) throws Exception {
		String me = req.requireCaller().getString("qballid");
		int type = req.body.optInt("target_type");
		String target = req.require(req.body, "target");
		boolean unfollow = req.body.optInt("cmd") == 1;
		if (type == 0) {
			if (!req.store.users.containsKey(target)) {
				throw new Request.Failure(Request.NOT_FOUND, "用户不存在");
			}
			if (target.equals(me)) {
				throw new Request.Failure(Request.BAD_PARAMS, "不能关注自己");
			}
		} else if (type == 1) {
			JSONObject team = TeamHandlers.team(req, target);
			if (unfollow && (TeamHandlers.roleOf(team, req.store.users.get(me)) & TeamHandlers.CREATOR) != 0) {
				throw new Request.Failure(TeamHandlers.NOT_ALLOWED, "创建人不能取消关注哦");
			}
		} else if (type == 2) {
			LeagueHandlers.league(req, target);
		}
		if (unfollow) {
			req.store.follows.remove(findFollow(req.store, me, type, target));
		} else {
			addFollow(req.store, me, type, target);
		}
		return Request.ok();
	}

	/**
	 * {target}: what the target user follows as FollowTarget {target_type, user_simple |
	 * team_simple | league_simple, fans, pinyin (the index letter: the name's first Latin letter,
	 * else "#")}.
	 */
	static JSONObject getFollows(Request req) throws Exception {
		String id = req.require(req.body, "target");
		JSONArray list = new JSONArray();
		for (JSONObject follow : req.store.follows) {
			if (!id.equals(follow.optString("follower"))) {
				continue;
			}
			int type = follow.optInt("target_type");
			String target = follow.optString("target");
			JSONObject item = new JSONObject().put("target_type", type);
			String name;
			if (type == 0 && req.store.users.containsKey(target)) {
				item.put("user_simple", PlayerHandlers.userSimple(req.store.users.get(target)));
				name = req.store.users.get(target).optString("nickname");
			} else if (type == 1 && req.store.teams.containsKey(target)) {
				item.put("team_simple", req.store.teams.get(target).getJSONObject("team_simple"));
				name = item.getJSONObject("team_simple").optString("abbrname");
			} else if (type == 2 && req.store.leagues.containsKey(target)) {
				item.put("league_simple", req.store.leagues.get(target));
				name = req.store.leagues.get(target).optString("league_name");
			} else {
				continue;
			}
			char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
			list.put(item.put("fans", followers(req.store, type, target))
					.put("pinyin", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#"));
		}
		return Request.ok(list);
	}

	/** {target}: the players who follow the player target, as FollowTarget. */
	static JSONObject getFans(Request req) throws Exception {
		String id = req.require(req.body, "target");
		JSONArray list = new JSONArray();
		for (JSONObject follow : req.store.follows) {
			JSONObject user = req.store.users.get(follow.optString("follower"));
			if (follow.optInt("target_type") == 0 && id.equals(follow.optString("target")) && user != null) {
				list.put(playerItem(req.store, user));
			}
		}
		return Request.ok(list);
	}

	/** {target (a team or a league), begin, end}: data = [FollowTarget] of its followers. */
	static JSONObject requestFollowers(Request req) throws Exception {
		String target = req.require(req.body, "target");
		int targetType = req.store.teams.containsKey(target) ? 1 : 2;
		JSONArray list = new JSONArray();
		for (JSONObject follow : req.store.follows) {
			JSONObject user = req.store.users.get(follow.optString("follower"));
			if (user != null && follow.optInt("target_type") == targetType && target.equals(follow.optString("target"))) {
				list.put(playerItem(req.store, user));
			}
		}
		int begin = Math.max(0, req.body.optInt("begin", 0));
		int end = Math.min(list.length(), req.body.optInt("end", list.length()));
		JSONArray window = new JSONArray();
		for (int i = begin; i < end; i++) {
			window.put(list.get(i));
		}
		return Request.ok(window);
	}
}
