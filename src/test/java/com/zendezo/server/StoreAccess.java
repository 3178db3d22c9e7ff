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

	/**
	 * A team in a ladder's pool whose sign-up fee was paid (the payment stand-ins never pay one),
	 * its creator the contact; prevPoolIdx >= 0 is the pool the team moved from.
	 */
	public static void putLadderTeam(ZendezoServer server, String ladderId, String teamId, int poolIdx, int prevPoolIdx)
			throws Exception {
		synchronized (server.store) {
			String tradeId = server.store.newId();
			server.store.ladderTrades.put(tradeId, new JSONObject().put("trade_id", tradeId).put("ladderid", ladderId)
					.put("teamid", teamId).put("cash_fee", 20000).put("order_state", LadderHandlers.PAID));
			JSONObject signup = new JSONObject().put("ladderid", ladderId).put("teamid", teamId).put("pool_idx", poolIdx)
					.put("state", 0).put("region_code", "440000 440300 440305").put("region", "深圳 南山区").put("mmode", 3)
					.put("field_name", "南山体育场").put("latitude", 22.541).put("longitude", 113.95).put("trade_id", tradeId);
			JSONObject leader = server.store.users.get(server.store.teams.get(teamId).optString("leader"));
			signup.put("contact", new org.json.JSONArray().put(new JSONObject().put("qballid", leader.optString("qballid"))
					.put("mobileno", leader.optString("mobilephoneno")).put("contactname", leader.optString("nickname"))));
			if (prevPoolIdx >= 0) {
				signup.put("prev_pool_idx", prevPoolIdx);
			}
			server.store.ladderSignups.add(signup);
		}
	}

	public static JSONObject ladder(ZendezoServer server, String ladderId) {
		synchronized (server.store) {
			return server.store.ladders.get(ladderId);
		}
	}

	/** The team's sign-up in the ladder, or null. */
	public static JSONObject ladderSignup(ZendezoServer server, String ladderId, String teamId) {
		synchronized (server.store) {
			return LadderHandlers.signup(server.store, ladderId, teamId);
		}
	}

	/** A sign-up fee by its trade id, or null. */
	public static JSONObject trade(ZendezoServer server, String tradeId) {
		synchronized (server.store) {
			return server.store.ladderTrades.get(tradeId);
		}
	}
}
