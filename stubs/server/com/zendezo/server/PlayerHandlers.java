// Stand-in for the app's server: players' pages, their lists, labels and follows.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

class PlayerHandlers {

	static void register(ZendezoServer server) {
		server.on("getMineMain", PlayerHandlers::getMineMain);
		server.on("getLabels", PlayerHandlers::getLabels);
		server.on("updateCertificate", PlayerHandlers::updateCertificate);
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

	/** The caller's own page (FrameMe): UserProfile2 {user_simple, user_rich{follows, fans, goals, assists}}. */
	static JSONObject getMineMain(Request req) throws Exception {
		JSONObject user = req.requireCaller();
		String id = user.optString("qballid");
		JSONObject rich = new JSONObject().put("follows", countFollows(req.store, id, false))
				.put("fans", countFollows(req.store, id, true)).put("goals", 0).put("assists", 0);
		return Request.ok(new JSONObject().put("user_simple", userSimple(user)).put("user_rich", rich));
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
}
