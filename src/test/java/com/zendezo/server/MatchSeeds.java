package com.zendezo.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the match tests put into the server stand-in's store directly: teams (made in the teams
 * area's screens), follows (made on player pages) and ladder matches (made by the ladder), and
 * what they read back.
 */
public final class MatchSeeds {

	private MatchSeeds() {
	}

	/** A registered player (registration is the account screens' job); returns its id. */
	public static String user(ZendezoServer server, String nick, String phone) throws Exception {
		synchronized (server.store) {
			String id = server.store.newId();
			server.store.users.put(id, new JSONObject().put("qballid", id).put("nickname", nick).put("mobilephoneno", phone));
			return id;
		}
	}

	/** A team with the user as leader (role 1); returns its id. */
	public static String team(ZendezoServer server, String leader, String name) throws Exception {
		synchronized (server.store) {
			String id = server.store.newId();
			server.store.teams.put(id, new JSONObject().put("teamid", id).put("abbrname", name).put("compname", name + "足球队")
					.put("logo", "").put("region", "深圳").put("region_code", "440305")
					.put("members", new JSONArray().put(new JSONObject().put("qballid", leader).put("role", 1).put("jersey_no", 10))));
			return id;
		}
	}

	public static void join(ZendezoServer server, String teamId, String qballid, int role) throws Exception {
		synchronized (server.store) {
			server.store.teams.get(teamId).getJSONArray("members")
					.put(new JSONObject().put("qballid", qballid).put("role", role).put("jersey_no", 7));
		}
	}

	public static void leave(ZendezoServer server, String teamId, String qballid) throws Exception {
		synchronized (server.store) {
			JSONArray members = server.store.teams.get(teamId).getJSONArray("members");
			for (int i = members.length() - 1; i >= 0; i--) {
				if (qballid.equals(members.getJSONObject(i).getString("qballid"))) {
					members.remove(i);
				}
			}
		}
	}

	/** The result of a played match (entered on the match's web page). */
	public static void score(ZendezoServer server, String matchId, int home, int away) throws Exception {
		synchronized (server.store) {
			server.store.matches.get(matchId).put("home_score", home).put("away_score", away);
		}
	}

	public static void followTeam(ZendezoServer server, String follower, String teamId) throws Exception {
		synchronized (server.store) {
			server.store.follows.add(new JSONObject().put("follower", follower).put("target_type", 1).put("target", teamId));
		}
	}

	/** A match of the ladder between two teams, as the ladder schedules it; returns its id. */
	public static String ladderMatch(ZendezoServer server, String ladderId, String home, String away, long begin)
			throws Exception {
		synchronized (server.store) {
			String id = server.store.newId();
			server.store.matches.put(id, new JSONObject().put("matchid", id).put("type", 2).put("state", 0)
					.put("ladder", new JSONObject().put("ladderid", ladderId).put("laddername", "琅琊榜"))
					.put("home_team", MatchSupportHandlers.simple(server.store.teams.get(home)))
					.put("away_team", MatchSupportHandlers.simple(server.store.teams.get(away)))
					.put("begintime", begin).put("endtime", begin + MatchHandlers.LENGTH).put("fieldname", "大沙河体育场")
					.put("mmode", 1).put("pname", "A组").put("likes", 0)
					.put("votes", new JSONObject()).put("signins", new JSONArray()));
			return id;
		}
	}

	/** A copy of each stored match, oldest first. */
	public static JSONArray matches(ZendezoServer server) throws Exception {
		synchronized (server.store) {
			return new JSONArray(server.store.matches.values().toString());
		}
	}

	public static JSONArray invitations(ZendezoServer server) throws Exception {
		synchronized (server.store) {
			return new JSONArray(server.store.invitations.values().toString());
		}
	}
}
