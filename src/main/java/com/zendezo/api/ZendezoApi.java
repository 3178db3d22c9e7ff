/*
 * A thin request layer: each public method hands a JSON string built by the caller to one named
 * endpoint and returns at once, and the answer arrives later through the given callback from
 * HttpRequestTask. Nothing here adds common parameters or parses the reply; callers build the body
 * themselves, for example with CommonParams, and read the result in their callback. Only
 * getAuthSession passes its own timeouts; every other endpoint goes through the three-argument
 * post.
 */
package com.zendezo.api;

import android.app.Activity;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.net.HttpRequestTask;
import com.zendezo.net.TaskCallback;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/**
 * 服务器接口：每个接口把JSON请求体POST到服务器地址（设置项R.string.server_base_url）加上与方法同名的路径，
 * 应答交给调用者的回调。Activity参数和getRequestList的boolean参数是调用者的写法，请求本身不用它们。
 */
public class ZendezoApi {

	private static String getServerBaseUrl() {
		// The path is appended with nothing in between, so the resource value must end with its
		// own separator for a path such as login to form a full address.
		return BaseApplication.getAppContext().getString(R.string.server_base_url);
	}

	private static void post(String path, String json, TaskCallback callback) {
		// Zero timeouts are at or below the 1000 ms limit, so these requests keep the task's
		// default timeouts.
		post(path, json, callback, 0, 0);
	}

	/**
	 * A null json sends an empty body. Timeouts of 1000 ms or less keep the task's defaults.
	 */
	private static void post(String path, String json, TaskCallback callback, int connectTimeout, int socketTimeout) {
		// A new HttpPost and a new task are built for each call.
		HttpPost request = new HttpPost(getServerBaseUrl() + path);
		if (json != null) {
			try {
				// The body is encoded and labelled as UTF-8; on UnsupportedEncodingException the
				// error is printed and the request still goes out, with no body.
				StringEntity entity = new StringEntity(json, "UTF-8");
				entity.setContentType("application/json; charset=UTF-8");
				request.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// HttpRequestTask is an AsyncTask, and an AsyncTask can execute only once, so every
		// request needs its own task.
		HttpRequestTask task = new HttpRequestTask(callback);
		task.setTimeouts(connectTimeout, socketTimeout);
		// 原始类型的AsyncTask：传入HttpRequestBase[]，doInBackground才能按这个类型取到请求
		task.execute(new HttpRequestBase[] { request });
	}

	/** 检查保存的登录是否仍然有效，应答带tlssig */
	public static void getAuthSession(String json, HttpCallback callback, int connectTimeout, int socketTimeout) {
		// The caller's timeouts pass straight through; values of 1000 ms or less behave like every
		// other endpoint.
		post("getAuthSession", json, callback, connectTimeout, socketTimeout);
	}

	/** 发送短信验证码 */
	public static void sendCode(String json, TaskCallback callback) {
		// This is the one endpoint that takes any TaskCallback, so a caller can use a callback
		// without HttpCallback's failure toast.
		post("sendCode", json, callback);
	}

	public static void getRequestList(Activity activity, boolean flag, String json, HttpCallback callback) {
		// Neither activity nor flag reaches the request, so two calls that differ only in flag
		// send identical bodies.
		post("getRequestList", json, callback);
	}

	/** 上报比赛的点赞数（matchid, count） */
	public static void addMatchLikes(String json, HttpCallback callback) {
		post("addMatchLikes", json, callback);
	}

	public static void adjustTeamOrder(String json, HttpCallback callback) {
		// The endpoint name is the literal string passed to post, so renaming a Java method here
		// does not change the address it calls.
		post("adjustTeamOrder", json, callback);
	}

	public static void cancelEnroll(String json, HttpCallback callback) {
		post("cancelEnroll", json, callback);
	}

	public static void clearRedPoint(String json, HttpCallback callback) {
		// The body is forwarded unchanged; whatever selects the red point must already be inside
		// json.
		post("clearRedPoint", json, callback);
	}

	/** 由第三方登录的openid取对应的qballid */
	public static void convertToZendezoId(String json, HttpCallback callback) {
		post("convertToZendezoId", json, callback);
	}

	public static void createMatch(String json, HttpCallback callback) {
		post("createMatch", json, callback);
	}

	public static void createTeam(String json, HttpCallback callback) {
		post("createTeam", json, callback);
	}

	public static void detachRedpack(String json, HttpCallback callback) {
		post("detachRedpack", json, callback);
	}

	public static void enrollMatch(String json, HttpCallback callback) {
		post("enrollMatch", json, callback);
	}

	public static void fetchField(String json, HttpCallback callback) {
		post("fetchField", json, callback);
	}

	public static void fetchProfiles(String json, HttpCallback callback) {
		// As with every endpoint here, a null json sends a POST with no body rather than failing.
		post("fetchProfiles", json, callback);
	}

	public static void findLeague(String json, HttpCallback callback) {
		post("findLeague", json, callback);
	}

	public static void findRecommend(String json, HttpCallback callback) {
		post("findRecommend", json, callback);
	}

	public static void findTeam(String json, HttpCallback callback) {
		post("findTeam", json, callback);
	}

	/** 校验短信验证码 */
	public static void getAuthCode(String json, HttpCallback callback) {
		post("getAuthCode", json, callback);
	}

	public static void getFans(String json, HttpCallback callback) {
		post("getFans", json, callback);
	}

	public static void getFollows(String json, HttpCallback callback) {
		post("getFollows", json, callback);
	}

	public static void getIndividualData(String json, HttpCallback callback) {
		post("getIndividualData", json, callback);
	}

	public static void getJoinedTeamList(String json, HttpCallback callback) {
		post("getJoinedTeamList", json, callback);
	}

	public static void getLadderAllMatch(String json, HttpCallback callback) {
		post("getLadderAllMatch", json, callback);
	}

	public static void getLadderMain(String json, HttpCallback callback) {
		post("getLadderMain", json, callback);
	}

	public static void getLadderMyMatch(String json, HttpCallback callback) {
		post("getLadderMyMatch", json, callback);
	}

	public static void getLadderNewsList(String json, HttpCallback callback) {
		post("getLadderNewsList", json, callback);
	}

	public static void getLadderTeamPlayers(String json, HttpCallback callback) {
		post("getLadderTeamPlayers", json, callback);
	}

	public static void getLeagueMain(String json, HttpCallback callback) {
		post("getLeagueMain", json, callback);
	}

	/** 赛事的参赛球队列表，应答data.team[] */
	public static void getLeagueTeams(String json, HttpCallback callback) {
		post("getLeagueTeams", json, callback);
	}

	public static void getMatches(String json, HttpCallback callback) {
		post("getMatches", json, callback);
	}

	public static void getMessageSessions(String json, HttpCallback callback) {
		post("getMessageSessions", json, callback);
	}

	public static void getMineMain(String json, HttpCallback callback) {
		post("getMineMain", json, callback);
	}

	public static void getMineTeam(String json, HttpCallback callback) {
		post("getMineTeam", json, callback);
	}

	public static void getMyEnrollInfo(String json, HttpCallback callback) {
		post("getMyEnrollInfo", json, callback);
	}

	public static void getParticipatedLeagueList(String json, HttpCallback callback) {
		post("getParticipatedLeagueList", json, callback);
	}

	public static void getParticipatedMatchList(String json, HttpCallback callback) {
		post("getParticipatedMatchList", json, callback);
	}

	public static void getPoolMain(String json, HttpCallback callback) {
		post("getPoolMain", json, callback);
	}

	public static void getPoolTeamList(String json, HttpCallback callback) {
		post("getPoolTeamList", json, callback);
	}

	public static void getRedPoint(String json, HttpCallback callback) {
		post("getRedPoint", json, callback);
	}

	public static void getSessionList(String json, HttpCallback callback) {
		post("getSessionList", json, callback);
	}

	public static void getTeamEnrollInfo(String json, HttpCallback callback) {
		post("getTeamEnrollInfo", json, callback);
	}

	public static void getTeamInfos(String json, HttpCallback callback) {
		post("getTeamInfos", json, callback);
	}

	public static void getTeamMembers(String json, HttpCallback callback) {
		post("getTeamMembers", json, callback);
	}

	public static void getTeamPage(String json, HttpCallback callback) {
		post("getTeamPage", json, callback);
	}

	public static void getTeamRichInfo(String json, HttpCallback callback) {
		post("getTeamRichInfo", json, callback);
	}

	public static void getUserAssistList(String json, HttpCallback callback) {
		post("getUserAssistList", json, callback);
	}

	public static void getUserGoalList(String json, HttpCallback callback) {
		post("getUserGoalList", json, callback);
	}

	public static void getUserRichInfo(String json, HttpCallback callback) {
		post("getUserRichInfo", json, callback);
	}

	public static void getUserSetting(String json, HttpCallback callback) {
		post("getUserSetting", json, callback);
	}

	public static void ladderSignup(String json, HttpCallback callback) {
		// The body is forwarded unchanged; any common groups the server expects must already have
		// been added by the caller.
		post("ladderSignup", json, callback);
	}

	/** 手机号和密码登录（第三方登录时为qballid和openid），应答带user.qballid、sign.skey和tlssig */
	public static void login(String json, HttpCallback callback) {
		post("login", json, callback);
	}

	/** 注销当前登录 */
	public static void logout(String json, HttpCallback callback) {
		post("logout", json, callback);
	}

	/** 提交场地：没有field_id时新建场地，有field_id时是对该场地资料的纠错反馈 */
	public static void noteField(String json, HttpCallback callback) {
		post("noteField", json, callback);
	}

	public static void opTeamEval(String json, HttpCallback callback) {
		post("opTeamEval", json, callback);
	}

	public static void queryTrade(String json, HttpCallback callback) {
		post("queryTrade", json, callback);
	}

	/** 注册新用户，应答同login */
	public static void register(String json, HttpCallback callback) {
		post("register", json, callback);
	}

	/** 用验证码或旧密码设置新密码 */
	public static void renewPassword(String json, HttpCallback callback) {
		post("renewPassword", json, callback);
	}

	public static void requestFollowers(String json, HttpCallback callback) {
		post("requestFollowers", json, callback);
	}

	public static void requestPlayerPage(String json, HttpCallback callback) {
		post("requestPlayerPage", json, callback);
	}

	public static void requestTeamLeagues(String json, HttpCallback callback) {
		post("requestTeamLeagues", json, callback);
	}

	public static void search(String json, HttpCallback callback) {
		post("search", json, callback);
	}

	public static void tradePrepay(String json, HttpCallback callback) {
		post("tradePrepay", json, callback);
	}

	public static void updateDeviceToken(String json, HttpCallback callback) {
		post("updateDeviceToken", json, callback);
	}

	public static void updateUser(String json, HttpCallback callback) {
		// The body is sent as given; nothing here merges it with earlier user data.
		post("updateUser", json, callback);
	}

	public static void followTarget(Activity activity, String json, HttpCallback callback) {
		// From here on, the Activity argument is never passed to post, so a caller that finishes
		// does not change or cancel the request.
		post("followTarget", json, callback);
	}

	public static void joinTeam(Activity activity, String json, HttpCallback callback) {
		post("joinTeam", json, callback);
	}

	public static void opFeeds(Activity activity, String json, HttpCallback callback) {
		post("opFeeds", json, callback);
	}

	public static void opFollow(Activity activity, String json, HttpCallback callback) {
		post("opFollow", json, callback);
	}

	public static void opInvitation(Activity activity, String json, HttpCallback callback) {
		post("opInvitation", json, callback);
	}

	public static void requestFollow(Activity activity, String json, HttpCallback callback) {
		post("requestFollow", json, callback);
	}

	public static void sendFeedback(Activity activity, String json, HttpCallback callback) {
		post("sendFeedback", json, callback);
	}

	public static void signInMatch(Activity activity, String json, HttpCallback callback) {
		// Like the other Activity-taking methods, only path, json and callback reach the request.
		post("signInMatch", json, callback);
	}

	public static void updateCertificate(Activity activity, String json, HttpCallback callback) {
		post("updateCertificate", json, callback);
	}

	public static void updateMatch(Activity activity, String json, HttpCallback callback) {
		post("updateMatch", json, callback);
	}

	public static void voteSurvey(Activity activity, String json, HttpCallback callback) {
		post("voteSurvey", json, callback);
	}

	public static void getHotCities(HttpCallback callback) {
		// Passing null skips the entity, so these three requests carry no body and therefore no
		// common parameters at all.
		post("getHotCities", null, callback);
	}

	public static void getLabels(HttpCallback callback) {
		post("getLabels", null, callback);
	}

	public static void getStartConfig(HttpCallback callback) {
		// Like getHotCities and getLabels, this request has no body; its only input is the
		// endpoint name.
		post("getStartConfig", null, callback);
	}
}
