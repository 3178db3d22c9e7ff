// Stand-in for the app's server: the account calls (codes, register, login, session, password).
package com.zendezo.server;

import org.json.JSONObject;

/**
 * Replies of login, register and getAuthCode (phone already registered with an openid) carry
 * user{qballid}, sign{skey} and tlssig{sig, acctype, sdkappid}, as LoginCallback,
 * RegisterInfoActivity.saveUserInfo and RegisterPhoneActivity.saveLoginInfo read them.
 */
class AccountHandlers {

	static final int BAD_PHONE = 1002;
	static final int ALREADY_REGISTERED = 1003;
	static final int NOT_REGISTERED = Request.NOT_FOUND;
	static final int WRONG_CODE = 1005;
	static final int WRONG_PASSWORD = 1007;
	static final String WRONG_PASSWORD_MSG = "密码错误";

	/** Code types of sendCode/getAuthCode: 1 register, 2 password, 4 bind phone. */
	static final String TYPE_REGISTER = "1";
	static final String TYPE_PASSWORD = "2";
	static final String TYPE_BIND = "4";

	static void register(ZendezoServer server) {
		server.on("sendCode", AccountHandlers::sendCode);
		server.on("getAuthCode", AccountHandlers::getAuthCode);
		server.on("register", AccountHandlers::register);
		server.on("login", AccountHandlers::login);
		server.on("convertToZendezoId", AccountHandlers::convertToZendezoId);
		server.on("getAuthSession", AccountHandlers::getAuthSession);
		server.on("logout", AccountHandlers::logout);
		server.on("renewPassword", AccountHandlers::renewPassword);
		server.on("updateDeviceToken", AccountHandlers::updateDeviceToken);
	}

	/** {no (else the caller's phone), type}: prints the code instead of sending an SMS. */
	static JSONObject sendCode(Request req) throws Exception {
		String type = req.require(req.body, "type");
		String phone = req.body.optString("no");
		JSONObject caller = req.caller();
		if (phone.isEmpty() && caller != null) {
			phone = caller.optString("mobilephoneno");
		}
		phone = checkPhone(phone);
		JSONObject owner = req.store.userByPhone(phone);
		if (type.equals(TYPE_PASSWORD) && owner == null) {
			throw new Request.Failure(NOT_REGISTERED, "该手机号未注册");
		}
		if (type.equals(TYPE_BIND) && owner != null) {
			throw new Request.Failure(ALREADY_REGISTERED, "该手机号已被其他账号使用");
		}
		String code = req.store.randomDigits(6);
		req.store.codes.put(phone + "#" + type, code);
		req.store.lastCodes.put(phone, code);
		System.out.println("[SMS] " + phone + " type " + type + " code " + code);
		return Request.ok();
	}

	/**
	 * Checks {no, vericode, type}. Type 1 marks the phone verified for register; when the phone
	 * already has an account and a qqopenid/wxopenid is sent, that openid is bound to it and the
	 * reply logs in. Type 2 lets renewPassword follow; type 4 binds the phone to the caller.
	 */
	static JSONObject getAuthCode(Request req) throws Exception {
		String phone = checkPhone(req.require(req.body, "no"));
		String type = req.require(req.body, "type");
		checkCode(req, phone, type, req.require(req.body, "vericode"));
		JSONObject owner = req.store.userByPhone(phone);
		if (type.equals(TYPE_REGISTER)) {
			if (owner != null) {
				String key = req.body.has("qqopenid") ? "qqopenid" : req.body.has("wxopenid") ? "wxopenid" : null;
				if (key == null) {
					throw new Request.Failure(ALREADY_REGISTERED, "该手机号已注册，请直接登录");
				}
				owner.put(key, req.body.getString(key));
				if (req.body.has("wxunionid")) {
					owner.put("wxunionid", req.body.getString("wxunionid"));
				}
				req.store.codes.remove(phone + "#" + type);
				return loginReply(req.store, owner);
			}
		} else if (type.equals(TYPE_PASSWORD)) {
			if (owner == null) {
				throw new Request.Failure(NOT_REGISTERED, "该手机号未注册");
			}
		} else if (type.equals(TYPE_BIND)) {
			JSONObject caller = req.requireCaller();
			if (owner != null && owner != caller) {
				throw new Request.Failure(ALREADY_REGISTERED, "该手机号已被其他账号使用");
			}
			caller.put("mobilephoneno", phone);
			req.store.codes.remove(phone + "#" + type);
			return Request.ok();
		} else {
			throw new Request.Failure(Request.BAD_PARAMS, "未知的验证类型：" + type);
		}
		req.store.verified.put(phone + "#" + type, true);
		return Request.ok();
	}

	/**
	 * {login_type, user{id (the phone), pwd, openid, openkey, unionid?}, richinfo{}, moreinfo{}}
	 * (RegisterInfoActivity). login_type 0 needs a phone verified by getAuthCode; 1 (QQ) and 2
	 * (WeChat) need an openid and may add a verified phone.
	 */
	static JSONObject register(Request req) throws Exception {
		String loginType = req.body.optString("login_type", "0");
		JSONObject user = req.body.optJSONObject("user");
		String pwd = req.require(user, "pwd");
		String phone = user.optString("id");
		String openidKey = openidKey(loginType);
		String openid = null;
		if (openidKey != null) {
			openid = req.require(user, "openid");
			if (req.store.userByOpenId(openidKey, openid) != null) {
				throw new Request.Failure(ALREADY_REGISTERED, "该账号已注册，请直接登录");
			}
		} else {
			req.require(user, "id");
		}
		if (!phone.isEmpty()) {
			if (req.store.userByPhone(phone) != null) {
				throw new Request.Failure(ALREADY_REGISTERED, "该手机号已注册，请直接登录");
			}
			if (req.store.verified.remove(phone + "#" + TYPE_REGISTER) == null) {
				throw new Request.Failure(WRONG_CODE, "请先验证手机号");
			}
			req.store.codes.remove(phone + "#" + TYPE_REGISTER);
		}
		JSONObject record = new JSONObject();
		record.put("qballid", req.store.newId());
		record.put("mobilephoneno", phone);
		record.put("pwd_hash", Store.hash(pwd));
		if (openidKey != null) {
			record.put(openidKey, openid);
			record.put("openkey", user.optString("openkey"));
			if (user.has("unionid")) {
				record.put("wxunionid", user.getString("unionid"));
			}
		}
		record.put("im_msg_push_flag", 1);
		record.put("group_msg_push_flag", 1);
		record.put("reg_time", System.currentTimeMillis() / 1000);
		UserHandlers.applyProfile(record, req.body.optJSONObject("richinfo"), req.body.optJSONObject("moreinfo"));
		req.store.users.put(record.getString("qballid"), record);
		for (int i = 0; i < req.store.seed.getJSONArray("red_points_for_new_users").length(); i++) {
			JSONObject point = new JSONObject(req.store.seed.getJSONArray("red_points_for_new_users").getJSONObject(i).toString());
			point.put("redid", point.getString("path"));
			req.store.redPointsOf(record.getString("qballid")).put(point.getString("path"), point);
		}
		return loginReply(req.store, record);
	}

	/**
	 * {login_type, user{id, pwd}}: id is the phone or the qballid. For login_type 1/2 (after
	 * convertToZendezoId) user{id = qballid, openid} must match the bound openid instead.
	 */
	static JSONObject login(Request req) throws Exception {
		String loginType = req.body.optString("login_type", "0");
		JSONObject user = req.body.optJSONObject("user");
		String id = req.require(user, "id");
		JSONObject target = req.store.userByPhone(id);
		if (target == null) {
			target = req.store.users.get(id);
		}
		if (target == null) {
			throw new Request.Failure(NOT_REGISTERED, "该账号未注册");
		}
		String openidKey = openidKey(loginType);
		if (openidKey != null) {
			if (!req.require(user, "openid").equals(target.optString(openidKey))) {
				throw new Request.Failure(NOT_REGISTERED, "该账号未绑定此登录方式");
			}
		} else if (!Store.hash(user.optString("pwd")).equals(target.optString("pwd_hash"))) {
			throw new Request.Failure(WRONG_PASSWORD, WRONG_PASSWORD_MSG);
		}
		return loginReply(req.store, target);
	}

	/** {login_type 1|2, openid} -> top-level qballid, empty when no account has that openid. */
	static JSONObject convertToZendezoId(Request req) throws Exception {
		String openidKey = openidKey(req.require(req.body, "login_type"));
		if (openidKey == null) {
			throw new Request.Failure(Request.BAD_PARAMS, "login_type只能是1或2");
		}
		JSONObject user = req.store.userByOpenId(openidKey, req.require(req.body, "openid"));
		return Request.ok().put("qballid", user == null ? "" : user.getString("qballid"));
	}

	/** sign{skey} (+ user{id}) of a live session -> tlssig; else code -1006 (SplashLoginCallback). */
	static JSONObject getAuthSession(Request req) throws Exception {
		JSONObject user = req.sessionUser();
		JSONObject sent = req.body.optJSONObject("user");
		if (user == null || (sent != null && sent.has("id") && !sent.getString("id").equals(user.getString("qballid")))) {
			throw new Request.Failure(Request.LOGIN_EXPIRED, "登录已失效，请重新登录");
		}
		return Request.ok().put("tlssig", tlssig(req.store, user));
	}

	static JSONObject logout(Request req) throws Exception {
		req.requireCaller();
		req.store.sessions.remove(req.body.getJSONObject("sign").getString("skey"));
		return Request.ok();
	}

	/**
	 * user{newpwd} with either oldpwd (the session's user) or no + vericode of a type 2 code
	 * (FindPwdResetActivity, ModifyPasswordActivity; no defaults to the caller's phone).
	 */
	static JSONObject renewPassword(Request req) throws Exception {
		JSONObject user = req.body.optJSONObject("user");
		String newpwd = req.require(user, "newpwd");
		JSONObject target;
		if (user.has("oldpwd")) {
			target = req.requireCaller();
			if (!Store.hash(user.getString("oldpwd")).equals(target.optString("pwd_hash"))) {
				throw new Request.Failure(WRONG_PASSWORD, "原密码错误");
			}
		} else {
			String phone = user.optString("no");
			JSONObject caller = req.caller();
			if (phone.isEmpty() && caller != null) {
				phone = caller.optString("mobilephoneno");
			}
			phone = checkPhone(phone);
			checkCode(req, phone, TYPE_PASSWORD, req.require(user, "vericode"));
			target = req.store.userByPhone(phone);
			if (target == null) {
				throw new Request.Failure(NOT_REGISTERED, "该手机号未注册");
			}
			req.store.codes.remove(phone + "#" + TYPE_PASSWORD);
			req.store.verified.remove(phone + "#" + TYPE_PASSWORD);
		}
		target.put("pwd_hash", Store.hash(newpwd));
		return Request.ok();
	}

	/** {dev_token}: the push token of the caller's device. */
	static JSONObject updateDeviceToken(Request req) throws Exception {
		req.requireCaller().put("dev_token", req.require(req.body, "dev_token"));
		return Request.ok();
	}

	static JSONObject loginReply(Store store, JSONObject user) throws Exception {
		return Request.ok()
				.put("user", new JSONObject().put("qballid", user.getString("qballid")))
				.put("sign", new JSONObject().put("skey", store.openSession(user)))
				.put("tlssig", tlssig(store, user));
	}

	/** The IM signature of a user: acctype and sdkappid come from the seed. */
	static JSONObject tlssig(Store store, JSONObject user) throws Exception {
		JSONObject im = store.seed.getJSONObject("im");
		return new JSONObject().put("sig", Store.hash(store.secret + user.getString("qballid")))
				.put("acctype", im.getString("acctype")).put("sdkappid", im.getInt("sdkappid"));
	}

	/** "1" QQ, "2" WeChat; null for phone login. */
	static String openidKey(String loginType) {
		return "1".equals(loginType) ? "qqopenid" : "2".equals(loginType) ? "wxopenid" : null;
	}

	private static String checkPhone(String phone) throws Request.Failure {
		if (!phone.matches("1\\d{10}")) {
			throw new Request.Failure(BAD_PHONE, "手机号格式不正确");
		}
		return phone;
	}

	private static void checkCode(Request req, String phone, String type, String code) throws Request.Failure {
		if (!code.equals(req.store.codes.get(phone + "#" + type))) {
			throw new Request.Failure(WRONG_CODE, "验证码错误");
		}
	}
}
