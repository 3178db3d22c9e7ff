// Stand-in for the app's server: topics (news) of teams, leagues and ladders, their likes and comments.
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic in Store.feeds: {newsid, author (qballid), target_type (1 team, 2 league, 3 ladder),
 * target, publish_time (seconds), text, photo[], photo_attr[], likes[qballid],
 * replies[{replyid, author, replyto, text}]}.
 * Photos are kept as sent; each thumbnail is the photo itself.
 */
class FeedHandlers {

	static final int TEAM = 1, LEAGUE = 2, LADDER = 3;
	static final int PUBLISH = 1, LIKE = 3, COMMENT = 4, REPLY = 6;
	static final int NOT_ALLOWED = 1003;

	static void register(ZendezoServer server) {
		server.on("getTeamRichInfo", FeedHandlers::getTeamRichInfo);
		server.on("getLadderNewsList", FeedHandlers::getLadderNewsList);
		server.on("opFeeds", FeedHandlers::opFeeds);
	}

	/** {target, ts, count}: data = TeamInfo{team_simple, role, news}: the team's topics up to ts. */
	static JSONObject getTeamRichInfo(Request req) throws Exception {
		JSONObject team = req.store.teams.get(req.require(req.body, "target"));
		if (team == null) {
			throw new Request.Failure(Request.NOT_FOUND, "球队不存在");
		}
		JSONObject viewer = req.caller();
		JSONObject member = viewer == null ? null : TeamHandlers.memberOf(team, viewer.optString("qballid"));
		return Request.ok(new JSONObject().put("team_simple", team.getJSONObject("team_simple"))
				.put("role", member == null ? 0 : member.optInt("role"))
				.put("news", page(req, TEAM, team.optString("teamid"), viewer)));
	}

	/** {ladderid, ts, count}: data = {has_signin, news}: the ladder's topics up to ts. */
	static JSONObject getLadderNewsList(Request req) throws Exception {
		String ladderId = req.require(req.body, "ladderid");
		if (!req.store.ladders.containsKey(ladderId)) {
			throw new Request.Failure(Request.NOT_FOUND, "天梯不存在");
		}
		return Request.ok(new JSONObject().put("has_signin", 0).put("news", page(req, LADDER, ladderId, req.caller())));
	}

	/** The page that the request's ts and count ask for. */
	static JSONArray page(Request req, int type, String target, JSONObject viewer) throws Exception {
		return page(req.store, type, target, viewer, req.body.optLong("ts", Long.MAX_VALUE), req.body.optInt("count", 10));
	}

	/** The newest count topics of the target published at ts or before, newest first. */
	static JSONArray page(Store store, int type, String target, JSONObject viewer, long ts, int count) throws Exception {
		List<JSONObject> all = new ArrayList<>(store.feeds.values());
		JSONArray news = new JSONArray();
		for (int i = all.size() - 1; i >= 0 && news.length() < count; i--) {
			JSONObject feed = all.get(i);
			if (feed.optInt("target_type") == type && target.equals(feed.optString("target"))
					&& feed.optLong("publish_time") <= ts) {
				news.put(news(store, feed, viewer));
			}
		}
		return news;
	}

	/** A topic as News.parse reads it, for the viewer (has_like). */
	static JSONObject news(Store store, JSONObject feed, JSONObject viewer) throws Exception {
		JSONArray likes = feed.getJSONArray("likes");
		JSONArray likeUsers = new JSONArray();
		boolean liked = false;
		for (int i = likes.length() - 1; i >= 0; i--) {
			likeUsers.put(userSimple(store, likes.getString(i)));
			liked |= viewer != null && viewer.optString("qballid").equals(likes.getString(i));
		}
		JSONArray replies = new JSONArray();
		JSONArray kept = feed.getJSONArray("replies");
		for (int i = 0; i < kept.length(); i++) {
			JSONObject reply = kept.getJSONObject(i);
			replies.put(new JSONObject().put("replyid", reply.getString("replyid"))
					.put("author", userSimple(store, reply.getString("author")))
					.put("replyto", reply.has("replyto") ? userSimple(store, reply.getString("replyto")) : null)
					.put("text", reply.getString("text")));
		}
		return new JSONObject().put("newsid", feed.getString("newsid"))
				.put("author", userSimple(store, feed.getString("author")))
				.put("publish_time", feed.getLong("publish_time")).put("title", "").put("content", feed.optString("text"))
				.put("rich_url", "http://appsite.example/topic.html?newsid=" + feed.getString("newsid"))
				.put("forbid_reply", 0).put("likes", likes.length()).put("has_like", liked ? 1 : 0)
				.put("like", likeUsers).put("replies", kept.length()).put("reply", replies)
				.put("photo", feed.getJSONArray("photo")).put("thumb", feed.getJSONArray("photo"))
				.put("photo_attr", feed.getJSONArray("photo_attr"));
	}

	/** The user_simple of a user by id (one no longer known: its id with an empty name). */
	static JSONObject userSimple(Store store, String qballid) throws Exception {
		JSONObject user = store.users.get(qballid);
		return user == null ? new JSONObject().put("qballid", qballid).put("nickname", "").put("avatar", "")
				: PlayerHandlers.userSimple(user);
	}

	/**
	 * cmd 1 publishes {teamid | leagueid | ladderid, text, photo[], photo_attr[]}; cmd 3 likes
	 * {newsid}; cmd 4 comments {newsid, text}; cmd 6 replies {newsid, replyid, text}.
	 */
	static JSONObject opFeeds(Request req) throws Exception {
		JSONObject caller = req.requireCaller();
		String me = caller.getString("qballid");
		int cmd = req.body.optInt("cmd");
		if (cmd == PUBLISH) {
			publish(req, me);
			return Request.ok();
		}
		JSONObject feed = req.store.feeds.get(req.require(req.body, "newsid"));
		if (feed == null) {
			throw new Request.Failure(Request.NOT_FOUND, "话题不存在");
		}
		if (cmd == LIKE) {
			JSONArray likes = feed.getJSONArray("likes");
			for (int i = 0; i < likes.length(); i++) {
				if (me.equals(likes.getString(i))) {
					throw new Request.Failure(NOT_ALLOWED, "已经赞过了");
				}
			}
			likes.put(me);
		} else if (cmd == COMMENT || cmd == REPLY) {
			JSONObject reply = new JSONObject().put("replyid", req.store.newId()).put("author", me)
					.put("text", req.require(req.body, "text"));
			if (cmd == REPLY) {
				reply.put("replyto", replyOf(feed, req.require(req.body, "replyid")).getString("author"));
			}
			feed.getJSONArray("replies").put(reply);
		} else {
			throw new Request.Failure(Request.BAD_PARAMS, "不支持的cmd：" + cmd);
		}
		return Request.ok();
	}

	static JSONObject replyOf(JSONObject feed, String replyId) throws Exception {
		JSONArray replies = feed.getJSONArray("replies");
		for (int i = 0; i < replies.length(); i++) {
			if (replyId.equals(replies.getJSONObject(i).getString("replyid"))) {
				return replies.getJSONObject(i);
			}
		}
		throw new Request.Failure(Request.NOT_FOUND, "评论不存在");
	}

	/** A team's topics are its members'; league and ladder topics any user's. */
	static void publish(Request req, String me) throws Exception {
		int type;
		String target;
		if (req.body.has("teamid")) {
			type = TEAM;
			target = req.body.getString("teamid");
			JSONObject team = req.store.teams.get(target);
			if (team == null) {
				throw new Request.Failure(Request.NOT_FOUND, "球队不存在");
			}
			if (TeamHandlers.memberOf(team, me) == null) {
				throw new Request.Failure(NOT_ALLOWED, "只有球队成员才能发表话题");
			}
		} else if (req.body.has("leagueid")) {
			type = LEAGUE;
			target = req.body.getString("leagueid");
			if (!req.store.leagues.containsKey(target)) {
				throw new Request.Failure(Request.NOT_FOUND, "赛事不存在");
			}
		} else {
			type = LADDER;
			target = req.require(req.body, "ladderid");
			if (!req.store.ladders.containsKey(target)) {
				throw new Request.Failure(Request.NOT_FOUND, "天梯不存在");
			}
		}
		JSONArray photos = req.body.optJSONArray("photo") == null ? new JSONArray() : req.body.getJSONArray("photo");
		if (req.body.optString("text").trim().isEmpty() && photos.length() == 0) {
			throw new Request.Failure(Request.BAD_PARAMS, "话题内容不能为空");
		}
		long time = System.currentTimeMillis() / 1000;
		String newsId = req.store.newId();
		req.store.feeds.put(newsId, new JSONObject().put("newsid", newsId).put("author", me).put("target_type", type)
				.put("target", target).put("publish_time", time).put("text", req.body.optString("text").trim())
				.put("photo", photos)
				.put("photo_attr", req.body.optJSONArray("photo_attr") == null ? new JSONArray() : req.body.getJSONArray("photo_attr"))
				.put("likes", new JSONArray()).put("replies", new JSONArray()));
	}
}
