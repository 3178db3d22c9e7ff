/*
 * Two-level string cache for page responses: an in-memory HashMap in front of PrefsManager. put
 * writes to both levels. get serves from memory first; on a miss it reads preferences and copies
 * any value it finds back through put. clearCache empties only memory, so later gets reload from
 * preferences. The map is emptied all at once when it grows past 512 entries.
 */
package com.zendezo.manager;

import android.text.TextUtils;

import com.zendezo.util.PrefsManager;

import java.util.HashMap;
import java.util.Map;

public class PageCache {
	/**
	 * Key strings used by callers. Some are prefixes meant to take an appended id, as
	 * RedPointManager does with redPointPrefix plus the player id.
	 */
	public static String defaultLogo = "default_logo";
	public static String defaultLabel = "default_lebal";
	public static String redPointPrefix = "redpoint_";
	public static String discoveryLeague = "discovery_league";
	public static String discoveryTeam = "discovery_team";
	public static String discoveryStadium = "discovery_stadium";
	public static String discoveryTop = "discovery_top";
	public static String tabMsgPrefix = "tab_msg_";
	public static String tabMsgTeam = "tab_msg_team_";
	public static String tabMsgLeague = "tab_msg_league_";
	public static String tabMsgRecommend = "tab_msg_recommand_";
	public static String tabMsgSession = "tab_msg_session_";
	public static String playerPage = "player_page_";
	public static String playerDetail = "player_detail_";
	public static String playerDataTeam = "player_data_team_";
	public static String playerDataGoal = "player_data_goal_";
	public static String playerDataAssist = "player_data_assist_";
	public static String playerDataFollow = "player_data_follow_";
	public static String playerDataFan = "player_data_fan_";
	public static String playerDataLeague = "player_data_league_";
	public static String playerDataMatch = "player_data_match_";
	public static String leaguePage = "league_page_";
	public static String leagueDataTeam = "league_data_team_";
	public static String leagueDataFan = "league_data_fan_";
	public static String teamPage = "team_page_";
	public static String teamDetail = "team_detail_";
	public static String teamDataMatch = "team_data_match_";
	public static String teamDataLeague = "team_data_league";
	public static String teamDataMember = "team_data_member_";
	public static String teamDataFan = "team_data_fan_";
	public static String teamEval = "team_eval_";
	public static String enrollData = "enroll_data_";
	public static String mineTeam = "mine_team_";
	public static String mineMain = "mine_main_";
	public static String personalData = "personal_dadta_";
	public static String hotCity = "hotcity";
	public static String langyaMain = "langya_main_";
	public static String langyaEnroll = "langya_enroll_";
	public static String langyaMyRace = "langya_my_race_";
	public static String langyaAllRace = "langya_all_race";
	public static String langyaTopic = "langya_topic";
	public static String langyaPoolMain = "langya_pool_main_";
	public static String langyaTeam = "langya_team_";
	public static String langyaTeamly = "langya_teamly_";
	public static String splashPage = "splash";
	
	private Map<String, String> cache;
	
	private static class SingletonHolder {
		private static final PageCache instance = new PageCache();
	}
	
	public static PageCache getInstance() {
		return SingletonHolder.instance;
	}
	
	private PageCache() {
		cache = new HashMap<String, String>();
	}
	
	/**
	 * Returns null for an empty key, or when neither memory nor preferences holds the key. A hit
	 * in preferences goes through put, which writes the same value back to preferences and may
	 * first empty the map.
	 */
	public String get(String cacheKey) {
		if(TextUtils.isEmpty(cacheKey))
			return null;
		String response = null;
		if(cache.containsKey(cacheKey)) {
			response = cache.get(cacheKey);
		} else {
			response = PrefsManager.getInstance().getString(cacheKey, null);
			if(response != null) {
				put(cacheKey, response);
				return response;
			}
		}
		return response;
	}
	
	public void clearCache() {
		if(cache != null && !cache.isEmpty()) {
			cache.clear();
		}
	}
	
	/**
	 * Drops the key from memory, then writes its stored value twice, first as an empty string and
	 * then as null.
	 */
	public void remove(String cacheKey) {
		if(!TextUtils.isEmpty(cacheKey) && cache != null) {
			cache.remove(cacheKey);
			PrefsManager.getInstance().putString2(cacheKey, "");
		}
		if(cache == null) {
			cache = new HashMap<String, String>();
		}
		PrefsManager.getInstance().putString2(cacheKey, null);
	}
	
	/**
	 * Ignores an empty key or a null response, but still stores an empty response string. Memory
	 * is cleared when it already holds 513 or more entries, so it never exceeds 513. The
	 * preference copy is written in every case that gets past the first check.
	 */
	public void put(String cacheKey, String response) {
		if(!TextUtils.isEmpty(cacheKey) && response != null) {
			if(cache == null) {
				cache = new HashMap<String, String>();
			} else if(cache.size() > 512) {
				cache.clear();
			}
			cache.put(cacheKey, response);
			PrefsManager.getInstance().putString2(cacheKey, response);
		}
	}
}
