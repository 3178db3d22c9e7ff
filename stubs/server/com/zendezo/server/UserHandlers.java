// Stand-in for the app's server: a user's profile and settings.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class UserHandlers {

	/** richinfo keys -> the profile keys that PlayerProfile2 reads */
	private static final String[][] RICHINFO = {
			{"avatar", "avatar"}, {"nick", "nickname"}, {"sex", "sex"}, {"pos", "skilled_pos"}, {"addr", "addr"},
			{"realname", "realname"}, {"id_no", "id_no"}, {"realmobile", "realmobile"},
			{"face_photo", "face_photo"}, {"back_photo", "back_photo"}, {"front_photo", "front_photo"}};
	private static final String[] MOREINFO = {"birthday", "height", "weight", "region_code", "resident_field",
			"field_id", "latitude", "longitude", "heavy_foot"};
	/** what getUserRichInfo hands back as it is stored */
	private static final String[] PROFILE = {"avatar", "nickname", "sex", "birthday", "region_code",
			"resident_field", "field_id", "latitude", "longitude", "skilled_pos", "weight", "height", "heavy_foot",
			"realname", "id_no", "back_photo", "front_photo", "face_photo", "mobilephoneno", "realmobile"};

	static void register(ZendezoServer server) {
		server.on("getUserRichInfo", UserHandlers::getUserRichInfo);
		server.on("updateUser", UserHandlers::updateUser);
		server.on("getUserSetting", UserHandlers::getUserSetting);
		server.on("sendFeedback", UserHandlers::sendFeedback);
	}

	/**
	 * Copies what register/updateUser send into the user record: richinfo under the profile's
	 * names, moreinfo as it is, radar [{name, my_data}] as name -> my_data, label [values].
	 */
	static void applyProfile(JSONObject user, JSONObject richinfo, JSONObject moreinfo) throws Exception {
		if (richinfo != null) {
			for (String[] key : RICHINFO) {
				if (richinfo.has(key[0])) {
					user.put(key[1], richinfo.get(key[0]));
				}
			}
		}
		if (moreinfo != null) {
			for (String key : MOREINFO) {
				if (moreinfo.has(key)) {
					user.put(key, moreinfo.get(key));
				}
			}
			JSONArray radar = moreinfo.optJSONArray("radar");
			if (radar != null) {
				JSONObject values = new JSONObject();
				for (int i = 0; i < radar.length(); i++) {
					values.put(radar.getJSONObject(i).getString("name"), radar.getJSONObject(i).optDouble("my_data", 0));
				}
				user.put("radar", values);
			}
			if (moreinfo.has("label")) {
				user.put("label", moreinfo.getJSONArray("label"));
			}
		}
	}

	/**
	 * {target}: data = the profile PlayerProfile2.parse reads; radar lists the seed's ability names
	 * with the user's value and the average of all users, label the seed's names of its values.
	 */
	static JSONObject getUserRichInfo(Request req) throws Exception {
		JSONObject user = req.store.users.get(req.require(req.body, "target"));
		if (user == null) {
			throw new Request.Failure(Request.NOT_FOUND, "用户不存在");
		}
		JSONObject data = new JSONObject();
		for (String key : PROFILE) {
			if (user.has(key)) {
				data.put(key, user.get(key));
			}
		}
		JSONObject ability = req.store.seed.getJSONObject("ability");
		JSONArray names = ability.getJSONArray("radar");
		JSONObject mine = user.optJSONObject("radar");
		JSONArray radar = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			String name = names.getString(i);
			radar.put(new JSONObject().put("name", name)
					.put("my_data", mine == null ? 0 : mine.optDouble(name, 0))
					.put("average", req.store.radarAverage(name)));
		}
		data.put("radar", radar);
		data.put("has_set_ability", mine == null ? 0 : 1);
		data.put("ability_point", ability.getInt("point"));
		JSONArray label = new JSONArray();
		JSONArray values = user.optJSONArray("label");
		Map<Integer, String> labelNames = req.store.labelNames("player");
		for (int i = 0; values != null && i < values.length(); i++) {
			int value = values.getInt(i);
			label.put(new JSONObject().put("value", value).put("name", labelNames.containsKey(value) ? labelNames.get(value) : ""));
		}
		data.put("label", label);
		return Request.ok(data);
	}

	/** {richinfo, moreinfo} of the caller (UserInfoSettingActivity). */
	static JSONObject updateUser(Request req) throws Exception {
		applyProfile(req.requireCaller(), req.body.optJSONObject("richinfo"), req.body.optJSONObject("moreinfo"));
		return Request.ok();
	}

	/** reqtype 1 reads, reqtype 2 writes data{im_msg_push_flag, group_msg_push_flag} (0/1). */
	static JSONObject getUserSetting(Request req) throws Exception {
		JSONObject user = req.requireCaller();
		int reqtype = req.body.optInt("reqtype");
		if (reqtype == 1) {
			return Request.ok(new JSONObject()
					.put("im_msg_push_flag", user.optInt("im_msg_push_flag"))
					.put("group_msg_push_flag", user.optInt("group_msg_push_flag")));
		} else if (reqtype == 2) {
			JSONObject data = req.body.optJSONObject("data");
			if (data == null) {
				throw new Request.Failure(Request.BAD_PARAMS, "缺少参数：data");
			}
			for (String key : new String[] {"im_msg_push_flag", "group_msg_push_flag"}) {
				if (data.has(key)) {
					user.put(key, data.getInt(key) != 0 ? 1 : 0);
				}
			}
			return Request.ok();
		}
		throw new Request.Failure(Request.BAD_PARAMS, "未知的reqtype：" + reqtype);
	}

	/** {text}: kept with its sender (empty when logged out) and time (FeedBackActivity). */
	static JSONObject sendFeedback(Request req) throws Exception {
		JSONObject caller = req.caller();
		req.store.feedbacks.add(new JSONObject().put("text", req.require(req.body, "text"))
				.put("from", caller == null ? "" : caller.getString("qballid"))
				.put("time", System.currentTimeMillis() / 1000));
		return Request.ok();
	}
}
