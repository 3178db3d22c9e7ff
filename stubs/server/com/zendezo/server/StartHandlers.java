// Stand-in for the app's server: the calls made when the app starts (start config, red points).
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

class StartHandlers {

	static void register(ZendezoServer server) {
		server.on("getStartConfig", StartHandlers::getStartConfig);
		server.on("getRedPoint", StartHandlers::getRedPoint);
		server.on("clearRedPoint", StartHandlers::clearRedPoint);
	}

	/**
	 * Top-level default_team_badge and splash (read by DefaultLogoRequestCallback and
	 * SplashCallback): the seed's first splash whose window (seconds; 0/0 = always) holds now.
	 */
	static JSONObject getStartConfig(Request req) throws Exception {
		JSONObject config = req.store.seed.getJSONObject("start_config");
		JSONObject reply = Request.ok().put("default_team_badge", config.getJSONArray("default_team_badge"));
		long now = System.currentTimeMillis() / 1000;
		JSONArray splashes = config.getJSONArray("splash");
		for (int i = 0; i < splashes.length(); i++) {
			JSONObject splash = splashes.getJSONObject(i);
			long begin = splash.optLong("begin_time");
			long end = splash.optLong("end_time");
			if ((begin <= 0 && end <= 0) || (now > begin && now < end)) {
				reply.put("splash", splash);
				break;
			}
		}
		return reply;
	}

	/** data: the caller's red points [{path, redid, type, detail{num}}]. */
	static JSONObject getRedPoint(Request req) throws Exception {
		return Request.ok(req.store.redPointList(req.requireCaller().getString("qballid")));
	}

	/** Clears path, then answers like getRedPoint (RedPointFetchCallback replaces its list). */
	static JSONObject clearRedPoint(Request req) throws Exception {
		String qballid = req.requireCaller().getString("qballid");
		req.store.clearRedPoint(qballid, req.require(req.body, "path"));
		return Request.ok(req.store.redPointList(qballid));
	}
}
