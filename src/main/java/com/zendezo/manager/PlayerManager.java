/*
 * Holds the logged-in user's player profile, main page and team as one shared instance. Each piece
 * is filled first from a local cache and then from the network through ZendezoApi. The requests
 * carry common app and device parameters, and the result goes to a callback class (UserCallback,
 * PlayerPageCallback, MineTeamCallback) that writes back through the setters and loaded flags.
 * Login state is derived from the id and skey kept by BaseApplication. logout and clearSession
 * drop the held data so ensureLoaded starts over.
 */
package com.zendezo.manager;

import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.activity.BaseActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.HttpCallback;
import com.zendezo.api.ZendezoApi;
import com.zendezo.im.IMManager;
import com.zendezo.log.Logger;
import com.zendezo.model.PlayerProfile2;
import com.zendezo.model.TeamData;
import com.zendezo.model.UserProfile2;
import com.zendezo.ui.dialog.DialogHelper2;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerManager {
	String logTag = PlayerManager.class.getSimpleName();
	private PlayerManager(){};
	/**
	 * The instance is created once, when getInstance first loads this holder class.
	 */
	private static class PlayerManagerHolder {
		private static final PlayerManager instance = new PlayerManager();
	}
	public static PlayerManager getInstance() {
		return PlayerManagerHolder.instance;
	}
	
	/**
	 * Set to true by PlayerPageCallback and MineTeamCallback after a reply parses; cleared when
	 * the matching setter receives null.
	 */
	public boolean playerPageLoaded, mineTeamLoaded;
	
	PlayerProfile2 player;
	private UserProfile2 playerPage;
	private TeamData mineTeam;
	/**
	 * Stops loadUser from sending a second request while one is outstanding; UserCallback clears
	 * it on both success and failure.
	 */
	boolean loadingUser = false;

	/**
	 * Builds the loadUser request body: app and device info plus the current user id as target,
	 * without the sign info the other requests add. A JSONException returns whatever fields were
	 * put before it.
	 */
	private JSONObject buildCommonParams() {
		JSONObject json = new JSONObject();
		try {
			CommonParams.putAppInfo(json);
			CommonParams.putDeviceInfo(json);
			CommonParams.putAppInfo(json);
			json.put("target", BaseApplication.getInstance().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 解析从服务器返回的球员数据
	 * 
	 * @param response
	 */
	boolean parseUserJson(JSONObject response) {
		// Takes the whole reply and parses its data object. If parsing throws, it returns false
		// and keeps the previous player; a parser that returns null without throwing sets a null
		// player and returns true.
		try {
			JSONObject data = response.optJSONObject("data");
			PlayerProfile2 localPlayer = PlayerProfile2.parse(data, BaseApplication.getInstance().getId(), true);
			setPlayer(localPlayer);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Clearing the team and page to null makes the next ensureLoaded read the cache and refetch
	 * both.
	 */
	private void reset() {
		player = null;
		playerPage = null;
		mineTeam = null;
		loadingUser = false;
		playerPageLoaded = false;
	}

	public PlayerProfile2 getPlayer() {
		return player;
	}
	
	public UserProfile2 getPlayerPage() {
		return playerPage;
	}
	
	public TeamData getMineTeam() {
		return mineTeam;
	}
	
	
	/**
	 * 照片上传状态
	 */
	public String getPhotoStatusText() {
		if (player == null) {
			return "未上传";
		}
		// Bit 1 marks a missing front photo and bit 2 a missing back photo. For example, front
		// present and back empty gives 2, the back-missing text; both present gives 0, which falls
		// to the uploaded text.
		int status = 0;
		if(TextUtils.isEmpty(player.frontPhoto)) {
			status = status + 1;
		}
		if(TextUtils.isEmpty(player.backPhoto)) {
			status = status + 2;
		}
		switch (status) {
		case 1:
			return "正面照未上传";
		case 2:
			return "背面照未上传";
		case 3:
			return "未上传";
		default:
			return "已上传";
		}
	}

	/**
	 * 已登录时先用缓存填充球队和球员主页，再从网络加载
	 */
	public void ensureLoaded() {
		// Each piece loads only while it is null, so calls after the first do nothing. The cached
		// copy is available at once, and the network reply replaces it later.
		if(!isLoggedIn()) return;
		if(mineTeam == null) {
			// A null cache result also resets mineTeamLoaded through setMineTeam.
			this.setMineTeam(TeamData.loadFromCache(BaseApplication.getInstance().getId()));
			// A null teamid sends no teamid field, and the null callback means only the manager's
			// state is updated.
			loadMineTeam(null, null);
		}
		if(playerPage == null) {
			this.setPlayerPage(UserProfile2.loadFromCache(BaseApplication.getInstance().getId()));
			loadPlayerPage(null);	
		}
	}
	
	/**
	 * Fetches the logged-in user's main page; PlayerPageCallback stores the parsed page and then
	 * forwards the reply to callback, which may be null.
	 */
	public void loadPlayerPage(HttpCallback callback) {
		JSONObject requestJson = new JSONObject();
		try {
			// CommonParams
			CommonParams.putAppInfo(requestJson);
			CommonParams.putDeviceInfo(requestJson);
			CommonParams.putAppInfo(requestJson);
			CommonParams.putSignInfo(requestJson);
			requestJson.put("target", BaseApplication.getInstance().getId());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(logTag, "get playerpage, request : " + requestJson.toString());
		ZendezoApi.getMineMain(requestJson.toString(), new PlayerPageCallback(this, callback));
	}
	
	public void setPlayer(PlayerProfile2 player) {
		this.player = player;
	}
	
	public void setPlayerPage(UserProfile2 playerPage) {
		this.playerPage = playerPage;
		// A null page also clears playerPageLoaded; a non-null page with a brief pushes its
		// nickname and avatar to IMManager.
		if(playerPage == null) {
			playerPageLoaded = false;
		} else {
			// 更新IM数据
			if(playerPage.brief != null) {
				IMManager.getInstance().updateUserInfo(playerPage.brief.nickname, playerPage.brief.avatar);
			}
		}
	}

	public void setMineTeam(TeamData mineTeam) {
		this.mineTeam = mineTeam;
		if(mineTeam == null) {
			mineTeamLoaded = false;
		}
	}
		
	/**
	 * teamid is added only when non-empty, and count is always 1.
	 */
	public void loadMineTeam(String teamid, HttpCallback callback) {
		JSONObject data = new JSONObject();
		try {
			// CommonParams
			CommonParams.putAppInfo(data);
			CommonParams.putDeviceInfo(data);
			CommonParams.putAppInfo(data);
			CommonParams.putSignInfo(data);

			if(!TextUtils.isEmpty(teamid)) {
				data.put("teamid", teamid);
			}
			// ts is in whole seconds, e.g. 12345678 ms becomes 12345.
			data.put("ts", System.currentTimeMillis() / 1000L);
			data.put("count", 1);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(logTag, "doLoadMineTeam, request : " + data.toString());
		ZendezoApi.getMineTeam(data.toString(), new MineTeamCallback(this, callback));
	}
	
	/**
	 * 判断是否已经登录
	 */
	public boolean isLoggedIn() {
		String userid = BaseApplication.getInstance().getId();
		String skey = BaseApplication.getInstance().getSkey();
		// Both the user id and skey must be non-empty; MineTeamCallback clears both when the
		// server returns -1006.
		return !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(skey);
	}
	
	/**
	 * 检查当前是否已登录/注册，如果没有就弹框，提示用户进行登录/注册<br>
	 * 典型的用法是用户没登录，进行某个需要登录的操作，就可以<br>
	 * 调用这个function，传入对应的提示先进行登录
	 * @param activity 调用的Activity
	 * @param toastMsg 弹框提示的信息，可空
	 * @return 返回true，表示已登录，否则弹出提示框进行登录
	 */
	public boolean requireLogin(BaseActivity activity, String toastMsg) {
		// A null activity skips the prompt and returns true.
		if(!isLoggedIn() && activity != null) {
			// An empty toastMsg uses the default message; otherwise toastMsg is appended after the
			// not-logged-in line.
			DialogHelper2.showCommonTextDialog(activity, "温馨提示",
					(TextUtils.isEmpty(toastMsg)) ? "你尚未登陆/注册球宝\n无法完成该操作" : ("你尚未登录/注册球宝\n" + toastMsg),
							null, "立即登录", new LoginClickListener(this, activity), null, true);
			return false;
		}
		return true;
	}

	/**
	 * 证件上传状态
	 */
	public String getUploadStatusText() {
		// Only facePhoto decides the status, unlike getPhotoStatusText, which checks the front and
		// back photos.
		if (player == null
				|| TextUtils.isEmpty(player.facePhoto)) {
			return "未上传";
		}
		return "已上传";
	}
	
	/**
	 * 请求user接口，成功后回调会通过UserInfoHandler发消息
	 */
	public void loadUser() {
		// A call made while a request is outstanding is dropped, and no callback fires for it.
		if(loadingUser) {
			Logger.debug(logTag, "doLoadUser ing.");
			return;
		}
		loadingUser = true;
		JSONObject param = buildCommonParams();
		Logger.info(logTag, "doGetUser request: " + param.toString());
		ZendezoApi.getUserRichInfo(param.toString(), new UserCallback(this));
	}
	
	/**
	 * 退出登录的时候调用
	 */
	public void logout() {
		// Unlike clearSession, logout also clears the red points.
		reset();
		RedPointManager.getInstance().clearRedPoints();
		PageCache.getInstance().clearCache();
	}
	
	/**
	 * 清除登录会话的登录信息
	 */
	public void clearSession() {
		reset();
		PageCache.getInstance().clearCache();
	}
}
