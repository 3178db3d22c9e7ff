/*
 * Builds a follow-list entry for a user, team or league from one JSON record. target_type chooses
 * which nested object to parse, and that object's image, label and region-like values are copied
 * into one flat shape. The caller's playerId becomes the id, and the nested object's own
 * identifier goes into name.
 */
package com.zendezo.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class FollowTarget extends BaseCacheModel {
	public String id;
	public String name;
	public int type;	// 0: user,1: team,2: league
	public String imageUrl;
	public String badgeUrl;
	public int fans;
	public String teamName;
	public int level;
	public String pinyin;

	public FollowTarget() {
	}

	public FollowTarget(String id, int type, String name) {
		this.id = id;
		this.type = type;
		this.name = name;
	}

	public static FollowTarget parse(JSONObject json, String playerId) {
		// Null is returned when json is null, playerId is empty, target_type is outside 0 to 2, or
		// the nested object fails to parse.
		if (json != null && !TextUtils.isEmpty(playerId)) {
			FollowTarget target = null;

			// A missing target_type reads as 0, so the record is treated as a user.
			int type = json.optInt("target_type");
			if (type == 0) {
				UserSimple user = UserSimple.parse(json.optJSONObject("user_simple"));
				if (user != null) {
					target = new FollowTarget(playerId, type, user.zendezoId);
					target.imageUrl = user.avatar;
					target.badgeUrl = user.nickname;
					target.level = user.skilledPos;
					// For users, teamName comes from the outer record; for teams and leagues it
					// holds the nested region instead.
					target.teamName = json.optString("team_name");
				}
			} else if (type == 1) {
				TeamSimple team = TeamSimple.parse(json.optJSONObject("team_simple"));
				if (team != null) {
					target = new FollowTarget(playerId, type, team.teamId);
					target.imageUrl = team.thumbLogo;
					target.badgeUrl = team.abbrName;
					target.teamName = team.region;
				}
			} else if (type == 2) {
				League league = League.fromJson(json.optJSONObject("league_simple"));
				if (league != null) {
					target = new FollowTarget(playerId, type, league.leagueId);
					target.imageUrl = league.thumbnail;
					target.badgeUrl = league.leagueName;
					target.teamName = league.region;
				}
			}
			if (target != null) {
				// fans and pinyin come from the outer record for all three kinds.
				target.fans = json.optInt("fans");
				target.pinyin = json.optString("pinyin");
				return target;
			}
		}
		return null;
	}
}
