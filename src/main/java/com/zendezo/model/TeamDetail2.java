/*
 * Parses a team's summary and member roster and caches it per viewing player and team. The key
 * joins the enrollData prefix, the player id, an underscore and the team id. When no team id is
 * given, both methods use the fixed id 'myteam' so that their keys match. Records without a
 * parseable team_simple yield null and are never cached.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamDetail2 extends BaseCacheModel {
	private static final String CACHE_KEY = PageCache.enrollData;
	public TeamSimple teamSimple;
	public ArrayList<TeamPlayer> members;

	public static TeamDetail2 loadCache(String teamId, String playerId) {
		if (!TextUtils.isEmpty(playerId)) {
			if (TextUtils.isEmpty(teamId)) {
				// This must match the substitution in parse, or an entry cached there would never
				// be found here.
				teamId = "myteam";
			}
			// For player p1 and no team id, the key is the prefix followed by 'p1_myteam'.
			String json_str = readCache(CACHE_KEY + playerId + "_" + teamId);
			if (!TextUtils.isEmpty(json_str)) {
				try {
					JSONObject detail_json = new JSONObject(json_str);
					return parse(detail_json, teamId, playerId, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static TeamDetail2 parse(JSONObject json, String teamId, String playerId, boolean cache) {
		if (json != null && !TextUtils.isEmpty(playerId)) {
			if (TextUtils.isEmpty(teamId)) {
				teamId = "myteam";
			}
			TeamDetail2 detail2 = new TeamDetail2();
			detail2.teamSimple = TeamSimple.parse(json.optJSONObject("team_simple"));
			if (detail2.teamSimple != null) {
				JSONArray arr = json.optJSONArray("member");
				// members stays null when the member key is absent.
				if (arr != null) {
					detail2.members = new ArrayList<>();
					for (int i=0; i<arr.length(); i++) {
						// Each member gets the resolved teamId, which is 'myteam' when none was
						// given.
						TeamPlayer player = TeamPlayer.parse(arr.optJSONObject(i), teamId);
						if (player != null) {
							detail2.members.add(player);
						}
					}
				}
				if (cache) {
					detail2.writeCache(CACHE_KEY + playerId + "_" + teamId, json.toString());
				}
				return detail2;
			}
		}
		return null;
	}
}
