// Stand-in for the app's server: cities.
package com.zendezo.server;

import org.json.JSONObject;

class CityHandlers {

	static void register(ZendezoServer server) {
		server.on("getHotCities", CityHandlers::getHotCities);
	}

	/** Top-level hot_city [{id, name, lat, lng}] (HotCityList.fromJson), from the seed. */
	static JSONObject getHotCities(Request req) throws Exception {
		return Request.ok().put("hot_city", req.store.seed.getJSONArray("hot_city"));
	}
}
