// Stand-in for the app's server: players' pages (the caller's own: the me tab), labels, certificates and follows to recommend.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

class PlayerHandlers {

	static void register(ZendezoServer server) {
		server.on("getMineMain", PlayerHandlers::getMineMain);
		server.on("getLabels", PlayerHandlers::getLabels);
		server.on("updateCertificate", PlayerHandlers::updateCertificate);
		server.on("requestPlayerPage", PlayerHandlers::requestPlayerPage);
		server.on("getIndividualData", PlayerHandlers::getIndividualData);
	}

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
	 * {target}: UserProfile {user_simple, user_rich{goals, assists, fans, matches, height, weight,
	 * heavy_foot, radar, label}, team[], state (1 the caller, 2 followed by the caller, 3 not), total_leagues}.
	 */
	static JSONObject requestPlayerPage(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		String id = req.require(req.body, "target");
		JSONObject profile = UserHandlers.getUserRichInfo(req).getJSONObject("data");
		JSONObject user = req.store.users.get(id);
		JSONObject rich = new JSONObject().put("goals", 0).put("assists", 0).put("matches", 0)
				.put("fans", FollowHandlers.followers(req.store, 0, id)).put("heavy_foot", user.optInt("heavy_foot"))
				.put("radar", profile.get("radar")).put("label", profile.get("label"));
		for (String key : new String[] {"height", "weight"}) {
			if (!user.optString(key).isEmpty()) {
				rich.put(key, user.optInt(key));
			}
		}
		int state = id.equals(caller.optString("qballid")) ? 1 : FollowHandlers.findFollow(req.store, caller.optString("qballid"), 0, id) != null ? 2 : 3;
		return Request.ok(new JSONObject().put("user_simple", userSimple(user)).put("user_rich", rich)
				.put("team", new JSONArray()).put("state", state).put("total_leagues", 0));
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
