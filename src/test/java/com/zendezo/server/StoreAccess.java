/*
 * Lets tests put records straight into a ZendezoServer's store and read them back, without the
 * HTTP calls the app makes. Every helper except request holds the store's monitor for its whole
 * work, so each operation is atomic with respect to that lock. Where records have a shape, they
 * are built with the same TeamHandlers, PayHandlers, LadderHandlers, FollowHandlers and
 * MessageHandlers helpers. Most readers return the live stored objects or lists, which a test may
 * change and which can keep changing after the lock is released. Matches, invitations, a feed,
 * feed ids, field reports and feedback texts come back as copies instead.
 */
package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The job tests' one way into the server stand-in's store: what other areas' screens, other users'
 * devices or the web site would have made there (records in the shapes the handlers keep them),
 * and what the tests read back. Records returned are the stored ones unless said otherwise.
 */
public final class StoreAccess {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private StoreAccess() {
	}

	// ---- users ----

	/** A registered player (registration is the account screens' job), not logged in; its id. */
	public static String addUser(ZendezoServer server, String nick, String phone) throws Exception {
		synchronized (server.store) {
			// The same id becomes both the map key and the record's qballid, which is the key user
			// looks up first.
			String id = server.store.newId();
			// Holds only qballid, nickname and mobilephoneno, the fields that user lookups and
			// putLadderTeam read.
			server.store.users.put(id, new JSONObject().put("qballid", id).put("nickname", nick).put("mobilephoneno", phone));
			return id;
		}
	}

	/** The user with that qballid or phone, or null. */
	public static JSONObject user(ZendezoServer server, String idOrPhone) {
		synchronized (server.store) {
			JSONObject user = server.store.users.get(idOrPhone);
			// Falls back to a search by phone when no user has that id; null when neither matches.
			return user != null ? user : server.store.userByPhone(idOrPhone);
		}
	}

	/** Runs one call as the app sends it, e.g. from another user's device (body with sign{skey}). */
	public static JSONObject request(ZendezoServer server, String path, JSONObject body) throws Exception {
		// Unlike the other helpers, this one does not lock the store itself; the body goes through
		// dispatch as a request's would.
		return server.dispatch(path, body.toString());
	}

	// ---- teams ----

	/**
	 * A team as createTeam keeps it: members[0] created it, the others joined; the members' jersey
	 * numbers are 7, 8, ... in that order. Its id.
	 */
	public static String addTeam(ZendezoServer server, String compName, String abbrName, String... members)
			throws Exception {
		synchronized (server.store) {
			// members[0] must exist, since it is read before anything else; region and region_code
			// are the same fixed values for every team made here.
			JSONObject team = TeamHandlers.newTeam(server.store, members[0], new JSONObject().put("compname", compName)
					.put("abbrname", abbrName).put("region", "深圳").put("region_code", "440000 440300 440305"));
			// Starts at 1 because members[0] was handed to newTeam as the creator.
			for (int i = 1; i < members.length; i++) {
				TeamHandlers.addMember(server.store, team, members[i], TeamHandlers.MEMBER);
			}
			JSONArray list = team.getJSONArray("members");
			for (int i = 0; i < list.length(); i++) {
				// Numbers follow the members array as stored: with three members they get 7, 8 and
				// 9.
				list.getJSONObject(i).put("jersey_no", 7 + i);
			}
			return TeamHandlers.teamId(team);
		}
	}

	/** The user joins the team as a player (what joinTeam does). */
	public static void join(ZendezoServer server, String teamId, String qballid) throws Exception {
		synchronized (server.store) {
			// Uses the same MEMBER role as the non-creators in addTeam.
			TeamHandlers.addMember(server.store, server.store.teams.get(teamId), qballid, TeamHandlers.MEMBER);
		}
	}

	/** The member is taken off the team (what a manager's member list does), even its creator. */
	public static void leave(ZendezoServer server, String teamId, String qballid) throws Exception {
		synchronized (server.store) {
			JSONArray members = server.store.teams.get(teamId).getJSONArray("members");
			// Walks backwards so removing an entry doesn't shift the ones still to be checked;
			// every entry with that qballid is removed.
			for (int i = members.length() - 1; i >= 0; i--) {
				if (qballid.equals(members.getJSONObject(i).getString("qballid"))) {
					members.remove(i);
				}
			}
		}
	}

	public static JSONObject team(ZendezoServer server, String teamId) {
		synchronized (server.store) {
			// The live stored team, so changes a test makes to it reach the server.
			return server.store.teams.get(teamId);
		}
	}

	/** The id of the team with this full name, or null. */
	public static String teamIdByName(ZendezoServer server, String compName) {
		synchronized (server.store) {
			for (JSONObject team : server.store.teams.values()) {
				// Returns the first match in the map's iteration order, so with two teams of one
				// name, which one comes back depends on that order.
				if (compName.equals(team.optJSONObject("team_simple").optString("compname"))) {
					return TeamHandlers.teamId(team);
				}
			}
			return null;
		}
	}

	/** A follow of a player (0), team (1) or league (2), as the follow buttons make it. */
	public static void follow(ZendezoServer server, String follower, int targetType, String target) throws Exception {
		synchronized (server.store) {
			FollowHandlers.addFollow(server.store, follower, targetType, target);
		}
	}

	/** The follows held {follower, target_type, target}. */
	public static List<JSONObject> follows(ZendezoServer server) {
		synchronized (server.store) {
			// The stored list itself, not a copy, so a read after the lock is released may see
			// later changes.
			return server.store.follows;
		}
	}

	// ---- leagues ----

	public static JSONObject league(ZendezoServer server, String leagueId) {
		synchronized (server.store) {
			return server.store.leagues.get(leagueId);
		}
	}

	/** The team enrolled in a league with these players [{qballid, jersey_no}], as the league screens enrol it. */
	public static void putEnroll(ZendezoServer server, String leagueId, String teamId, JSONArray member) throws Exception {
		synchronized (server.store) {
			// Appended, never replacing, so enrolling a team twice leaves two records.
			server.store.enrolls.add(new JSONObject().put("leagueid", leagueId).put("teamid", teamId).put("member", member));
		}
	}

	/** The enrolments held. */
	public static List<JSONObject> enrolls(ZendezoServer server) {
		synchronized (server.store) {
			return server.store.enrolls;
		}
	}

	// ---- matches ----

	/** A match as createMatch keeps it (the match screens make these) or a ladder's scheduler. */
	public static void putMatch(ZendezoServer server, JSONObject match) {
		synchronized (server.store) {
			// Keyed by matchid, so a match with an id already kept replaces the earlier one.
			server.store.matches.put(match.optString("matchid"), match);
		}
	}

	/** The result of a played match (entered on the match's web page). */
	public static void score(ZendezoServer server, String matchId, int home, int away) throws Exception {
		synchronized (server.store) {
			// Only the two scores are set; the match's other fields stay as they were.
			server.store.matches.get(matchId).put("home_score", home).put("away_score", away);
		}
	}

	/**
	 * What the server's back office records of a played match: its scorers and assisters
	 * [{qballid, goals, assists}], kept with the match as "scorers" (replacing an earlier record).
	 */
	public static void putGoals(ZendezoServer server, String matchId, JSONArray scorers) throws Exception {
		synchronized (server.store) {
			// put replaces any earlier scorers array as a whole; goals are not merged.
			server.store.matches.get(matchId).put("scorers", scorers);
		}
	}

	/** The match page deletes its match on the server (through the web site, not the app). */
	public static void deleteMatch(ZendezoServer server, String matchId) {
		synchronized (server.store) {
			// Removed from the store outright; nothing else that refers to the match is touched
			// here.
			server.store.matches.remove(matchId);
		}
	}

	/** A copy of each stored match, oldest first. */
	public static JSONArray matches(ZendezoServer server) throws Exception {
		synchronized (server.store) {
			// Copied by printing the values and parsing them again, so changes to the result never
			// reach the store; the order is the map's iteration order.
			return new JSONArray(server.store.matches.values().toString());
		}
	}

	/** A copy of each invitation made, oldest first. */
	public static JSONArray invitations(ZendezoServer server) throws Exception {
		synchronized (server.store) {
			// Copied the same way as matches, so the stored invitations stay untouched.
			return new JSONArray(server.store.invitations.values().toString());
		}
	}

	// ---- the ladder and payments ----

	public static JSONObject ladder(ZendezoServer server, String ladderId) {
		synchronized (server.store) {
			return server.store.ladders.get(ladderId);
		}
	}

	/**
	 * A team in a ladder's pool whose sign-up fee was paid (the payment stand-ins never pay one),
	 * its creator the contact; prevPoolIdx >= 0 is the pool the team moved from.
	 */
	public static void putLadderTeam(ZendezoServer server, String ladderId, String teamId, int poolIdx, int prevPoolIdx)
			throws Exception {
		synchronized (server.store) {
			// The team's leader field names the user who pays and becomes the contact, so that
			// user must already be in the store.
			JSONObject leader = server.store.users.get(server.store.teams.get(teamId).optString("leader"));
			// A paid trade of 20000 is made first, so the sign-up can point at it by trade_id.
			JSONObject trade = PayHandlers.newTrade(server.store, leader.optString("qballid"), 20000)
					.put("ladderid", ladderId).put("teamid", teamId).put("order_state", PayHandlers.PAID);
			// state, region, field, mmode and coordinates are the same fixed values for every team
			// put this way.
			JSONObject signup = new JSONObject().put("ladderid", ladderId).put("teamid", teamId).put("pool_idx", poolIdx)
					.put("state", 0).put("region_code", "440000 440300 440305").put("region", "深圳 南山区").put("mmode", 3)
					.put("field_name", "南山体育场").put("latitude", 22.541).put("longitude", 113.95)
					.put("trade_id", trade.getString("trade_id"));
			signup.put("contact", new JSONArray().put(new JSONObject().put("qballid", leader.optString("qballid"))
					.put("mobileno", leader.optString("mobilephoneno")).put("contactname", leader.optString("nickname"))));
			// For a negative prevPoolIdx the key prev_pool_idx is left out altogether rather than
			// stored as that number.
			if (prevPoolIdx >= 0) {
				signup.put("prev_pool_idx", prevPoolIdx);
			}
			server.store.ladderSignups.add(signup);
		}
	}

	/** The team's sign-up in the ladder, or null. */
	public static JSONObject ladderSignup(ZendezoServer server, String ladderId, String teamId) {
		synchronized (server.store) {
			// Uses the same lookup the handlers use, so a team with no sign-up gives null.
			return LadderHandlers.signup(server.store, ladderId, teamId);
		}
	}

	/** A trade of the user to pay, as the server makes one when something is sold; its trade_id. */
	public static String addTrade(ZendezoServer server, String owner, int cashFee) throws Exception {
		synchronized (server.store) {
			// Only the id comes back; trade reads the full record.
			return PayHandlers.newTrade(server.store, owner, cashFee).getString("trade_id");
		}
	}

	/** The payment's notice reached the server: the trade is paid. */
	public static void markPaid(ZendezoServer server, String tradeId) throws Exception {
		synchronized (server.store) {
			// Sets order_state to the same PAID value that paid checks through isPaid.
			server.store.trades.get(tradeId).put("order_state", PayHandlers.PAID);
		}
	}

	/** A trade by its id (a ladder's sign-up fee among them), or null. */
	public static JSONObject trade(ZendezoServer server, String tradeId) {
		synchronized (server.store) {
			return server.store.trades.get(tradeId);
		}
	}

	/** Whether the server holds the trade as paid. */
	public static boolean paid(ZendezoServer server, String tradeId) {
		synchronized (server.store) {
			return PayHandlers.isPaid(server.store.trades.get(tradeId));
		}
	}

	// ---- fields, topics, messages, feedback, files ----

	/** A field {id, name, location, latitude?, longitude?, ...} as noteField keeps it. */
	public static void addField(ZendezoServer server, JSONObject field) {
		synchronized (server.store) {
			// Keyed by the field's id, so a field whose id is already kept replaces the earlier
			// one.
			server.store.fields.put(field.optString("id"), field);
		}
	}

	/** The data-error reports on fields {field_id, reporter, field} (a copy). */
	public static List<JSONObject> fieldReports(ZendezoServer server) {
		synchronized (server.store) {
			// A new list over the same report objects: adding to it leaves the store alone, but
			// the reports themselves are shared.
			return new ArrayList<>(server.store.fieldReports);
		}
	}

	/** A topic of text alone, without likes or replies, as opFeeds keeps it (target_type 1 team, 2 league, 3 ladder). */
	public static void addFeed(ZendezoServer server, String newsId, String author, int targetType, String target,
			long publishTime, String text) throws Exception {
		synchronized (server.store) {
			// Empty photo, photo_attr, likes and replies arrays are stored, so readers of the
			// topic find each key present.
			server.store.feeds.put(newsId, new JSONObject().put("newsid", newsId).put("author", author)
					.put("target_type", targetType).put("target", target).put("publish_time", publishTime).put("text", text)
					.put("photo", new JSONArray()).put("photo_attr", new JSONArray()).put("likes", new JSONArray())
					.put("replies", new JSONArray()));
		}
	}

	/** A copy of the topic as the server keeps it (FeedHandlers), or null. */
	public static JSONObject feed(ZendezoServer server, String newsId) throws Exception {
		synchronized (server.store) {
			JSONObject feed = server.store.feeds.get(newsId);
			// Round-tripped through its text, so the caller can't change the stored topic.
			return feed == null ? null : new JSONObject(feed.toString());
		}
	}

	/** The ids of the topics kept, oldest first. */
	public static List<String> feedIds(ZendezoServer server) {
		synchronized (server.store) {
			// Copied into a list, so topics added later don't show up in it; the order is the
			// map's key order.
			return new ArrayList<>(server.store.feeds.keySet());
		}
	}

	/** Makes every topic kept seconds older (for tests that need topics published apart). */
	public static void ageFeeds(ZendezoServer server, long seconds) throws Exception {
		synchronized (server.store) {
			for (JSONObject feed : server.store.feeds.values()) {
				// Subtracts from every topic alike: with seconds 60, a topic at 1000 moves to 940,
				// and the gaps between topics stay the same.
				feed.put("publish_time", feed.getLong("publish_time") - seconds);
			}
		}
	}

	/**
	 * What the server's back office does: a message card {title, abstract, click_type, click_param,
	 * send_time (seconds; now if left out), ...} to the user in a session ("ST_OFFICIAL",
	 * "TEAM#teamid", "LEAGUE#leagueid"). Its messageid.
	 */
	public static String deliver(ZendezoServer server, String to, String sessionId, JSONObject card) throws Exception {
		synchronized (server.store) {
			return MessageHandlers.deliver(server.store, to, sessionId, card);
		}
	}

	/** Whether the user has read the message (its session's red point was cleared). */
	public static boolean isRead(ZendezoServer server, String messageId) {
		synchronized (server.store) {
			// optBoolean gives false when no read flag was ever set.
			return server.store.messages.get(messageId).optBoolean("read");
		}
	}

	/** The feedback texts received, oldest first. */
	public static List<String> feedbacks(ZendezoServer server) {
		// Filled under the lock but owned by the caller, so later feedback doesn't change it.
		List<String> texts = new ArrayList<>();
		synchronized (server.store) {
			for (JSONObject feedback : server.store.feedbacks) {
				// Only the text of each feedback is returned, not the rest of its record.
				texts.add(feedback.optString("text"));
			}
		}
		return texts;
	}

	/** Keeps a file as the UpYun stand-in does; its address here (GET files/<key>). */
	public static String keepFile(ZendezoServer server, String key, byte[] bytes) throws Exception {
		synchronized (server.store) {
			// A key already kept is overwritten by the new bytes.
			server.store.uploads.put(key, bytes);
		}
		// Built from the setting's port, outside the lock because it reads no store state.
		return "http://localhost:" + ZendezoServer.settingPort() + "/files/" + key;
	}
}
