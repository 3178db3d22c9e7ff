// Stand-in for the app's server: one request, who sends it, and the replies.
package com.zendezo.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request body as the app sends it: its own keys plus the common groups sign{skey},
 * user{id}, device{}, app{}, location{}, network{} (com.zendezo.api.CommonParams).
 */
class Request {

	static final int BAD_PARAMS = 1001;
	static final int NOT_FOUND = 1004;
	static final int LOGIN_EXPIRED = -1006;

	/** Thrown by a handler to answer {code, errmsg}. */
	static class Failure extends Exception {
		final int code;

		Failure(int code, String errmsg) {
			super(errmsg);
			this.code = code;
		}
	}

	final String path;
	final JSONObject body;
	final Store store;

	Request(String path, JSONObject body, Store store) {
		this.path = path;
		this.body = body;
		this.store = store;
	}

	/** The user of a valid sign.skey, or null. */
	JSONObject sessionUser() {
		JSONObject sign = body.optJSONObject("sign");
		String qballid = sign == null ? null : store.sessions.get(sign.optString("skey"));
		return qballid == null ? null : store.users.get(qballid);
	}

	/**
	 * Who sends the request: the session's user when sign.skey is sent (null if that key is not
	 * valid), otherwise the user named by user.id (requests the app sends without the session).
	 */
	JSONObject caller() {
		JSONObject sign = body.optJSONObject("sign");
		if (sign != null && sign.has("skey")) {
			return sessionUser();
		}
		JSONObject user = body.optJSONObject("user");
		return user == null ? null : store.users.get(user.optString("id"));
	}

	/** The caller, or a login-expired failure. */
	JSONObject requireCaller() throws Failure {
		JSONObject user = caller();
		if (user == null) {
			throw new Failure(LOGIN_EXPIRED, "登录已失效，请重新登录");
		}
		return user;
	}

	/** A non-empty string key of the body, or a failure naming it. */
	String require(JSONObject from, String key) throws Failure {
		String value = from == null ? "" : from.optString(key).trim();
		if (value.isEmpty()) {
			throw new Failure(BAD_PARAMS, "缺少参数：" + key);
		}
		return value;
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", 0).put("errmsg", "");
	}

	static JSONObject ok(Object data) throws JSONException {
		return ok().put("data", data);
	}

	static JSONObject error(int code, String errmsg) throws JSONException {
		return new JSONObject().put("code", code).put("errmsg", errmsg);
	}
}
