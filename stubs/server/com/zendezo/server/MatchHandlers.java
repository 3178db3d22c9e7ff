// Stand-in for the app's server: matches.
package com.zendezo.server;

import org.json.JSONObject;

class MatchHandlers {

	static void register(ZendezoServer server) {
		server.on("addMatchLikes", MatchHandlers::addMatchLikes);
	}

	/** {matchid, count}: adds the likes tapped on a match card (MatchCountManager). */
	static JSONObject addMatchLikes(Request req) throws Exception {
		JSONObject match = req.store.matches.get(req.require(req.body, "matchid"));
		int count = req.body.optInt("count");
		if (match == null) {
			throw new Request.Failure(Request.NOT_FOUND, "比赛不存在");
		}
		if (count <= 0) {
			throw new Request.Failure(Request.BAD_PARAMS, "count必须大于0");
		}
		match.put("likes", match.optInt("likes") + count);
		return Request.ok();
	}
}
