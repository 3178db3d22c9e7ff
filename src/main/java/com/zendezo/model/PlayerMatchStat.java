/*
 * Turns one entry of a player's match history into a row seen from that player's side. The nested
 * match is parsed, then ht_or_at decides which team is the player's and which is the opponent, so
 * scores read as own against opposing. Returns null when json is null, playerId is empty or the
 * match fails to parse.
 */
package com.zendezo.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayerMatchStat extends BaseCacheModel {
	public String matchId;
	public String playerId;
	public int goals;
	public int assists;
	public String teamName;
	public int teamScore;
	public String opponentName;
	public int opponentScore;
	public String venue;
	public long matchDate;
	public String status;

	public PlayerMatchStat() {
	}

	public PlayerMatchStat(String playerId, String matchId) {
		this.playerId = playerId;
		this.matchId = matchId;
	}

	public static PlayerMatchStat parse(JSONObject json, String playerId) {
		if (json != null && !TextUtils.isEmpty(playerId)) {
			Match match = Match.fromJson(json.optJSONObject("match"));
			if (match != null) {
				// matchId comes from the parsed match, not from the outer record.
				PlayerMatchStat stat = new PlayerMatchStat(playerId, match.matchId);
				stat.goals = json.optInt("goals");
				stat.assists = json.optInt("assists");
				// Only the value 2 selects the away side; any other value, including a missing key
				// read as 0, takes the home branch.
				if (json.optInt("ht_or_at") == 2) {
					// 作为客队
					stat.teamName = match.awayTeam.abbrName;
					stat.teamScore = match.awayScore;
					stat.opponentName = match.homeTeam.abbrName;
					stat.opponentScore = match.homeScore;
				} else {
					stat.teamName = match.homeTeam.abbrName;
					stat.teamScore = match.homeScore;
					stat.opponentName = match.awayTeam.abbrName;
					stat.opponentScore = match.awayScore;
				}
				stat.venue = match.fieldName;
				stat.matchDate = match.beginTime;
				stat.status = match.url;
				return stat;
			}
		}
		return null;
	}
}
