/*
 * Handles the HTTP reply to ContactCache.requestProfiles, writes each returned user or group into
 * the cache's map, then reports to the optional TIM callback. It reports errors as the server's
 * non-zero code, as -2 when handling throws, or as -1 when the request fails, each with a null
 * message.
 */
package com.zendezo.im;

import com.zendezo.api.HttpCallback;
import com.zendezo.model.TeamSimple;
import com.zendezo.model.UserSimple;
import com.zendezo.net.TaskResult;
import com.tencent.TIMCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfileCallback extends HttpCallback {

	final ContactCache cache;
	final TIMCallBack callback;

	ProfileCallback(ContactCache mgr, TIMCallBack cb) {
		cache = mgr;
		callback = cb;
	}

	@Override
	public void onSuccess(TaskResult tr) {
		try {
			JSONObject resp = new JSONObject(tr.content);
			int code = resp.optInt("code");
			// Code 0 counts as success even when the data array is missing or empty, so onSuccess
			// still runs.
			if (code == 0) {
				JSONArray arr = resp.optJSONArray("data");
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); ++i) {
						JSONObject single = arr.optJSONObject(i);
						if (single != null) {
							int type = single.optInt("target_type");
							// target_type 0 is a user keyed by its id. Type 1 is a group keyed by
							// tim_groupid, with the team id kept as the remark. Other types are
							// skipped.
							if (type == 0) {
								UserSimple user = UserSimple.parse(single.optJSONObject("user_simple"));
								if (user != null) {
									UserInfo2 userInfo = cache.userInfoMap.get(user.zendezoId);
									if (userInfo == null) {
										userInfo = new UserInfo2();
									}
									userInfo.setAvatar(user.avatar);
									userInfo.setGroup(false);
									userInfo.setName(user.nickname);
									userInfo.setPeer(user.zendezoId);
									cache.userInfoMap.put(user.zendezoId, userInfo);
								}
							} else if (type == 1) {
								String timGroupId = single.optString("tim_groupid");
								if (timGroupId != null) {
									TeamSimple team = TeamSimple.parse(single.optJSONObject("team_simple"));
									if (team != null) {
										UserInfo2 userInfo = cache.userInfoMap.get(team.teamId);
										if (userInfo == null) {
											userInfo = new UserInfo2();
										}
										userInfo.setAvatar(team.thumbLogo);
										userInfo.setGroup(true);
										userInfo.setName(team.abbrName);
										userInfo.setPeer(timGroupId);
										userInfo.setRemark(team.teamId);
										cache.userInfoMap.put(timGroupId, userInfo);
									}
								}
							}
						}
					}
				}
				if (callback != null) {
					callback.onSuccess();
				}
			} else {
				if (callback != null) {
					callback.onError(code, null);
				}
			}
		} catch (Throwable e) {
			// Anything thrown, including from the callback's own onSuccess, ends here and is
			// reported as -2.
			e.printStackTrace();
			if (callback != null) {
				callback.onError(-2, null);
			}
		}
	}

	@Override
	public void onFailure(TaskResult tr) {
		if (callback != null) {
			callback.onError(-1, null);
		}
	}
}
