/*
 * Keeps an in-memory map from peer id to UserInfo2 for contacts and groups, plus a separate entry
 * for the current user. Entries come from direct updates, from the profile request whose
 * ProfileCallback writes straight into userInfoMap, and from loadCachedUsers, which reads locally
 * stored follows, fans and teams. LoginCallBack calls loadCachedUsers after every login outcome.
 * IMManager.logout2 calls clear, which empties the map and drops the self entry.
 */
package com.zendezo.im;

import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.model.FollowTarget;
import com.zendezo.model.MatchBoard;
import com.zendezo.model.TeamData;
import com.zendezo.model.TeamDetail;
import com.tencent.TIMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactCache {

	/**
	 * Package-private so that ProfileCallback can write into it directly; keys are user ids for
	 * people and TIM group ids for teams.
	 */
	Map<String, UserInfo2> userInfoMap = new HashMap<String, UserInfo2>();

	private static final String TAG = ContactCache.class.getSimpleName();

	private static ContactCache instance = null;

	private UserInfo2 selfInfo;

	private ContactCache() {
	}

	/**
	 * Creates the single instance on the first call and returns that instance afterwards.
	 */
	public static ContactCache getInstance() {
		if (instance == null)
			instance = new ContactCache();
		return instance;
	}

	public UserInfo2 getSelfInfo() {
		return selfInfo;
	}

	/**
	 * A null or empty id returns null without a map lookup.
	 */
	public UserInfo2 getUserInfo(String id) {
		if (!TextUtils.isEmpty(id))
			return userInfoMap.get(id);
		return null;
	}

	public void clear() {
		userInfoMap.clear();
		selfInfo = null;
		Logger.info(TAG, "clear data");
	}

	/**
	 * Ignores an empty id or null info; an existing entry under the same id is replaced.
	 */
	public void putUserInfo(String id, UserInfo2 info) {
		if (!TextUtils.isEmpty(id) && info != null)
			userInfoMap.put(id, info);
	}

	/**
	 * Creates the self entry on the first call and reuses it after that; the peer is reset to the
	 * application's id on every call.
	 */
	public void updateSelfInfo(String nickname, String avatar) {
		if (selfInfo == null) {
			selfInfo = new UserInfo2();
		}
		selfInfo.setAvatar(avatar);
		selfInfo.setGroup(false);
		selfInfo.setName(nickname);
		selfInfo.setPeer(BaseApplication.getInstance().getId());
	}

	/**
	 * Reuses any existing object, so anyone holding that reference sees the new values. The entry
	 * is always marked as a non-group.
	 */
	public void updateUserInfo(String id, String nickname, String avatar) {
		if (!TextUtils.isEmpty(id)) {
			UserInfo2 info = userInfoMap.get(id);
			if (info == null) {
				info = new UserInfo2();
			}
			info.setAvatar(avatar);
			info.setGroup(false);
			info.setName(nickname);
			info.setPeer(id);
			userInfoMap.put(id, info);
		}
	}

	/**
	 * Wraps the id in a one-element array, for example group=true gives [{"type":1,"id":id}]. With
	 * an empty id nothing is sent and cb is never called.
	 */
	public void requestProfile(String id, boolean group, TIMCallBack cb) {
		if (!TextUtils.isEmpty(id)) {
			JSONArray arr = new JSONArray();
			try {
				JSONObject obj = new JSONObject();
				obj.put("type", group ? 1 : 0);
				obj.put("id", id);
				arr.put(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestProfiles(arr, cb);
		}
	}

	/**
	 * A null or empty array sends nothing and cb is never called. If adding a parameter throws,
	 * the error is printed and the request still goes out with whatever was added. Results arrive
	 * asynchronously in ProfileCallback.
	 */
	public void requestProfiles(JSONArray arr, TIMCallBack cb) {
		if (arr != null && arr.length() > 0) {
			JSONObject post = new JSONObject();
			try {
				CommonParams.putUserInfo(post);
				CommonParams.putDeviceInfo(post);
				CommonParams.putAppInfo(post);
				post.put("id_list", arr);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			ZendezoApi.fetchProfiles(post.toString(), new ProfileCallback(this, cb));
		}
	}

	public void loadCachedUsers() {
		final String id = BaseApplication.getInstance().getId();
		MatchBoard follows = MatchBoard.loadFollows(id);
		if (follows != null) {
			ArrayList<FollowTarget> teams = follows.getInactiveFollows();
			if (teams != null) {
				// Follows overwrite existing entries; the display name comes from badgeUrl and the
				// avatar from imageUrl.
				for (FollowTarget temp : teams) {
					UserInfo2 userInfo = userInfoMap.get(temp.name);
					if (userInfo == null) {
						userInfo = new UserInfo2();
					}
					userInfo.setAvatar(temp.imageUrl);
					userInfo.setGroup(false);
					userInfo.setName(temp.badgeUrl);
					userInfo.setPeer(temp.name);
					userInfoMap.put(temp.name, userInfo);
				}
			}
		}
		MatchBoard fans = MatchBoard.loadFans(id);
		if (fans != null) {
			ArrayList<FollowTarget> teams = fans.getFans();
			if (teams != null) {
				for (FollowTarget temp : teams) {
					// Fans are added only when no entry exists yet, so data from follows, or from
					// earlier updates, wins for the same id.
					if (!userInfoMap.containsKey(temp.name)) {
						UserInfo2 userInfo = userInfoMap.get(temp.name);
						if (userInfo == null) {
							userInfo = new UserInfo2();
						}
						userInfo.setAvatar(temp.imageUrl);
						userInfo.setGroup(false);
						userInfo.setName(temp.badgeUrl);
						userInfo.setPeer(temp.name);
						userInfoMap.put(temp.name, userInfo);
					}
				}
			}
		}
		TeamData teams = TeamData.loadFromCache(id);
		if (teams != null && teams.teams != null) {
			if (teams.teams.size() > 0) {
				for (TeamDetail temp : teams.teams) {
					// Teams with no group id or no team detail are skipped. The others become
					// group entries keyed by timGroupId, with teamId stored as the remark.
					if (TextUtils.isEmpty(temp.timGroupId)) {
						continue;
					}
					if (temp.team == null) {
						continue;
					}
					UserInfo2 userInfo = userInfoMap.get(temp.timGroupId);
					if (userInfo == null) {
						userInfo = new UserInfo2();
					}
					userInfo.setAvatar(temp.team.thumbLogo);
					userInfo.setGroup(true);
					userInfo.setName(temp.team.abbrName);
					userInfo.setPeer(temp.timGroupId);
					userInfo.setRemark(temp.teamId);
					userInfoMap.put(temp.timGroupId, userInfo);
				}
			}
		}
	}
}
