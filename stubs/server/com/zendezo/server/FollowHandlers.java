// Stand-in for the app's server: following players, and the list of those followed (the chat's contacts).
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

/** Follows are Store.follows records {follower, target_type (0 player), target}. */
class FollowHandlers {

	static void register(ZendezoServer server) {
		server.on("requestFollow", FollowHandlers::requestFollow);
		server.on("getFollows", FollowHandlers::getFollows);
	}

	/** {cmd 0 follow | 1 unfollow, target_type 0, target} of the caller (PlayerPageActivity). */
	static JSONObject requestFollow(Request req) throws Exception {
		String me = req.requireCaller().getString("qballid");
		String target = req.require(req.body, "target");
		int type = req.body.optInt("target_type");
		if (type == 0 && !req.store.users.containsKey(target)) {
			throw new Request.Failure(Request.NOT_FOUND, "用户不存在");
		}
		for (int i = req.store.follows.size() - 1; i >= 0; i--) {
			JSONObject f = req.store.follows.get(i);
			if (me.equals(f.optString("follower")) && f.optInt("target_type") == type && target.equals(f.optString("target"))) {
				req.store.follows.remove(i);
			}
		}
		if (req.body.optInt("cmd") == 0) {
			req.store.follows.add(new JSONObject().put("follower", me).put("target_type", type).put("target", target));
		}
		return Request.ok();
	}

	/**
	 * {target}: the players target follows as FollowTarget {target_type 0, user_simple, fans,
	 * pinyin (the index letter: the nickname's first Latin letter, else "#")}.
	 */
	static JSONObject getFollows(Request req) throws Exception {
		String id = req.require(req.body, "target");
		JSONArray list = new JSONArray();
		for (JSONObject f : req.store.follows) {
			JSONObject user = req.store.users.get(f.optString("target"));
			if (f.optInt("target_type") == 0 && id.equals(f.optString("follower")) && user != null) {
				int fans = 0;
				for (JSONObject g : req.store.follows) {
					if (g.optInt("target_type") == 0 && user.getString("qballid").equals(g.optString("target"))) {
						fans++;
					}
				}
				String nick = user.optString("nickname");
				char first = nick.isEmpty() ? '#' : Character.toUpperCase(nick.charAt(0));
				list.put(new JSONObject().put("target_type", 0).put("fans", fans)
						.put("pinyin", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#")
						.put("user_simple", new JSONObject().put("qballid", user.getString("qballid"))
								.put("nickname", nick).put("avatar", user.optString("avatar"))
								.put("skilled_pos", user.optInt("skilled_pos"))));
			}
		}
		return Request.ok(list);
	}
}
