package com.zendezo.server;

import org.json.JSONObject;

/** What the server stand-in holds, for the job tests' checks and the records the app can't make. */
public final class StoreAccess {

	private StoreAccess() {
	}

	public static JSONObject team(ZendezoServer server, String teamId) {
		synchronized (server.store) {
			return server.store.teams.get(teamId);
		}
	}

	/** The id of the team with this full name, or null. */
	public static String teamIdByName(ZendezoServer server, String compName) {
		synchronized (server.store) {
			for (JSONObject team : server.store.teams.values()) {
				if (compName.equals(team.optJSONObject("team_simple").optString("compname"))) {
					return team.optString("teamid");
				}
			}
			return null;
		}
	}

	public static JSONObject user(ZendezoServer server, String qballid) {
		synchronized (server.store) {
			return server.store.users.get(qballid);
		}
	}

	/** The team enrolled in a league, as the league screens enrol it. */
	public static void putEnroll(ZendezoServer server, String leagueId, String teamId) throws Exception {
		synchronized (server.store) {
			server.store.enrolls.add(new JSONObject().put("leagueid", leagueId).put("teamid", teamId));
		}
	}

	/** A match as createMatch keeps it (the match screens make these). */
	public static void putMatch(ZendezoServer server, JSONObject match) {
		synchronized (server.store) {
			server.store.matches.put(match.optString("matchid"), match);
		}
	}
}
