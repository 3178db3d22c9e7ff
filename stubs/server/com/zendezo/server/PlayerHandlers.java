// Stand-in for the app's server: players' pages, their lists, labels and follows.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

class PlayerHandlers {

	static void register(ZendezoServer server) {
		server.on("getMineMain", PlayerHandlers::getMineMain);
		server.on("getLabels", PlayerHandlers::getLabels);
		server.on("updateCertificate", PlayerHandlers::updateCertificate);
		server.on("requestPlayerPage", PlayerHandlers::requestPlayerPage);
		server.on("requestFollow", PlayerHandlers::follow);
		server.on("opFollow", PlayerHandlers::follow);
		server.on("getFollows", PlayerHandlers::getFollows);
		server.on("getFans", PlayerHandlers::getFans);
		server.on("getRequestList", PlayerHandlers::getRequestList);
		server.on("getIndividualData", PlayerHandlers::getIndividualData);
	}

	/** {qballid, nickname, avatar, skilled_pos} as UserSimple.parse reads it. */
	static JSONObject userSimple(JSONObject user) throws Exception {
		return new JSONObject().put("qballid", user.optString("qballid")).put("nickname", user.optString("nickname"))
				.put("avatar", user.optString("avatar")).put("skilled_pos", user.optInt("skilled_pos"));
	}

	/** How many follows of players the user has (fans false), or how many follow the player (fans true). */
	static int countFollows(Store store, String qballid, boolean fans) {
		int n = 0;
		for (JSONObject f : store.follows) {
			if (f.optInt("target_type") == 0 && qballid.equals(f.optString(fans ? "target" : "follower"))) {
				n++;
			}
		}
		return n;
	}

	/** Whether follower follows the target of that type (0 player, 1 team, 2 league). */
	static boolean follows(Store store, String follower, int type, String target) {
		for (JSONObject f : store.follows) {
			if (f.optInt("target_type") == type && follower.equals(f.optString("follower")) && target.equals(f.optString("target"))) {
				return true;
			}
		}
		return false;
	}

	/** A player as the follow lists show it: FollowTarget {target_type 0, user_simple, fans}. */
	static JSONObject followTarget(Store store, JSONObject user) throws Exception {
		return new JSONObject().put("target_type", 0).put("user_simple", userSimple(user))
				.put("fans", countFollows(store, user.optString("qballid"), true));
	}

	/**
	 * The caller's own page (FrameMe): UserProfile2 {user_simple, user_rich{follows, fans, goals,
	 * assists}, the seed's me.my_wallet and me.config (the page's cell groups)}; the same as #8's HomeHandlers.
	 */
	static JSONObject getMineMain(Request req) throws Exception {
		JSONObject user = req.requireCaller();
		String id = user.optString("qballid");
		JSONObject rich = new JSONObject().put("follows", countFollows(req.store, id, false))
				.put("fans", countFollows(req.store, id, true)).put("goals", 0).put("assists", 0);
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
	 * {target}: UserProfile {user_simple, user_rich{goals, assists, fans, matches, height, weight,
	 * heavy_foot, radar, label}, team[], state (1 the caller, 2 followed by the caller, 3 not), total_leagues}.
	 */
	static JSONObject requestPlayerPage(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		String id = req.require(req.body, "target");
		JSONObject profile = UserHandlers.getUserRichInfo(req).getJSONObject("data");
		JSONObject user = req.store.users.get(id);
		JSONObject rich = new JSONObject().put("goals", 0).put("assists", 0).put("matches", 0)
				.put("fans", countFollows(req.store, id, true)).put("heavy_foot", user.optInt("heavy_foot"))
				.put("radar", profile.get("radar")).put("label", profile.get("label"));
		for (String key : new String[] {"height", "weight"}) {
			if (!user.optString(key).isEmpty()) {
				rich.put(key, user.optInt(key));
			}
		}
		int state = id.equals(caller.optString("qballid")) ? 1 : follows(req.store, caller.optString("qballid"), 0, id) ? 2 : 3;
		return Request.ok(new JSONObject().put("user_simple", userSimple(user)).put("user_rich", rich)
				.put("team", new JSONArray()).put("state", state).put("total_leagues", 0));
	}

	/** {cmd 0 follow | 1 unfollow, target_type, target} of the caller (PlayerPageActivity, RecommandFollowActivity). */
	static JSONObject follow(Request req) throws Exception {
		String me = req.requireCaller().optString("qballid");
		int type = req.body.optInt("target_type");
		String target = req.require(req.body, "target");
		if (type == 0 && !req.store.users.containsKey(target)) {
			throw new Request.Failure(Request.NOT_FOUND, "用户不存在");
		}
		if (type == 0 && target.equals(me)) {
			throw new Request.Failure(Request.BAD_PARAMS, "不能关注自己");
		}
		boolean held = follows(req.store, me, type, target);
		if (req.body.optInt("cmd") == 0 && !held) {
			req.store.follows.add(new JSONObject().put("follower", me).put("target_type", type).put("target", target));
		} else if (req.body.optInt("cmd") == 1) {
			for (int i = req.store.follows.size() - 1; i >= 0; i--) {
				JSONObject f = req.store.follows.get(i);
				if (f.optInt("target_type") == type && me.equals(f.optString("follower")) && target.equals(f.optString("target"))) {
					req.store.follows.remove(i);
				}
			}
		}
		return Request.ok();
	}

	/** {target}: the players target follows, as FollowTarget. */
	static JSONObject getFollows(Request req) throws Exception {
		String id = req.require(req.body, "target");
		JSONArray list = new JSONArray();
		for (JSONObject f : req.store.follows) {
			JSONObject user = req.store.users.get(f.optString("target"));
			if (f.optInt("target_type") == 0 && id.equals(f.optString("follower")) && user != null) {
				list.put(followTarget(req.store, user));
			}
		}
		return Request.ok(list);
	}

	/** {target}: the players who follow target, as FollowTarget. */
	static JSONObject getFans(Request req) throws Exception {
		String id = req.require(req.body, "target");
		JSONArray list = new JSONArray();
		for (JSONObject f : req.store.follows) {
			JSONObject user = req.store.users.get(f.optString("follower"));
			if (f.optInt("target_type") == 0 && id.equals(f.optString("target")) && user != null) {
				list.put(followTarget(req.store, user));
			}
		}
		return Request.ok(list);
	}

	/**
	 * {sessionid "ST_RECOM_FL", count}: recommended follows, the other players, each
	 * {target_type 0, detail, state (1 when the caller follows it), user_simple} as NoticeList reads it.
	 */
	static JSONObject getRequestList(Request req) throws Exception {
		String me = req.requireCaller().optString("qballid");
		if (!"ST_RECOM_FL".equals(req.body.optString("sessionid"))) {
			throw new Request.Failure(Request.BAD_PARAMS, "未知的会话：" + req.body.optString("sessionid"));
		}
		int count = req.body.optInt("count", 30);
		JSONArray list = new JSONArray();
		for (JSONObject user : req.store.users.values()) {
			String id = user.optString("qballid");
			if (!id.equals(me) && list.length() < count) {
				list.put(new JSONObject().put("target_type", 0).put("user_simple", userSimple(user))
						.put("detail", "粉丝 " + countFollows(req.store, id, true))
						.put("state", follows(req.store, me, 0, id) ? 1 : 0));
			}
		}
		return Request.ok(list);
	}

	/**
	 * {qballid}: PlayerProfile {age (from the birthday y-m-d), height, weight, matches, goals,
	 * assists, radar, has_set_ability, season[]}; the stand-in keeps no match statistics, so the
	 * counts are 0 and there are no seasons (the next_th page of a season is empty too).
	 */
	static JSONObject getIndividualData(Request req) throws Exception {
		String id = req.require(req.body, "qballid");
		JSONObject user = req.store.users.get(id);
		if (user == null) {
			throw new Request.Failure(Request.NOT_FOUND, "用户不存在");
		}
		JSONObject profile = UserHandlers.getUserRichInfo(new Request(req.path, new JSONObject().put("target", id), req.store))
				.getJSONObject("data");
		JSONObject data = new JSONObject().put("matches", 0).put("goals", 0).put("assists", 0)
				.put("radar", profile.get("radar")).put("has_set_ability", profile.get("has_set_ability"))
				.put("season", new JSONArray());
		for (String key : new String[] {"height", "weight"}) {
			if (!user.optString(key).isEmpty()) {
				data.put(key, user.optInt(key));
			}
		}
		String[] birthday = user.optString("birthday").split("-");
		if (birthday.length == 3) {
			java.time.LocalDate born = java.time.LocalDate.of(Integer.parseInt(birthday[0]),
					Integer.parseInt(birthday[1]), Integer.parseInt(birthday[2]));
			data.put("age", java.time.Period.between(born, java.time.LocalDate.now()).getYears());
		}
		return Request.ok(data);
	}
}
