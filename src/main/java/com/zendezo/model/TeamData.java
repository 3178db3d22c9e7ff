/*
 * Parses a user's team list and default team from JSON and caches the raw object under a PageCache
 * prefix plus the user id. loadFromCache reads that string and passes it to fromJson with no
 * copier and refreshCache false. fromJson can instead update an existing instance in place, and
 * getDefaultTeam looks up the stored default id in teamMap.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamData extends BaseCacheModel {

    public ArrayList<TeamDetail> teams;
    public String defaultTeamId;
    /**
     * Only gains entries, from default_team; fromJson never clears it, so with a reused copier,
     * earlier default teams stay in the map.
     */
    public HashMap<String, TeamInfo> teamMap;

    private static final String cacheKeyPrefix = PageCache.mineTeam;
    public static TeamData loadFromCache(String userId) {
        TeamData teams = null;
        if (!TextUtils.isEmpty(userId)) {
            String cacheValue = readCache(cacheKeyPrefix + userId);
            if (!TextUtils.isEmpty(cacheValue)) {
                try {
                    JSONObject json = new JSONObject(cacheValue);
                    teams = fromJson(json, userId, null, false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return teams;
    }

    /**
     * With a copier, the same object is updated and returned. A JSON object without a teams array
     * keeps the copier's old list, while defaultTeamId is always reset and is set again only if
     * default_team parses. A null json returns the copier untouched, which may itself be null.
     */
    public static TeamData fromJson(JSONObject json, String userId, TeamData copier, boolean refreshCache) {
        if (json != null) {
            TeamData teams = copier == null ? new TeamData() : copier;

            // 解析 teams 列表，替换 teams 中原有内容。
            JSONArray teamsJaa = json.optJSONArray("teams");
            if (teamsJaa != null) {
                if (teams.teams != null) {
                    teams.teams.clear();
                    teams.teams = null;
                }
                teams.teams = new ArrayList<>();

                for (int i = 0; i < teamsJaa.length(); i++) {
                    JSONObject teamJso = teamsJaa.optJSONObject(i);
                    if (teamJso != null) {
                        TeamDetail teamObj = TeamDetail.parse(teamJso);
                        if (teamObj != null) {
                            teams.teams.add(teamObj);
                        }
                    }
                }
            }

            // 解析 default_team
            teams.defaultTeamId = null;
            JSONObject defaultJso = json.optJSONObject("default_team");
            if (defaultJso != null) {
                if (teams.teamMap == null) {
                    teams.teamMap = new HashMap<>();
                }
                TeamInfo defaultTms = TeamInfo.parse(defaultJso, true);
                if (defaultTms != null) {
                    // teamMap is keyed by teamId, so getDefaultTeam finds this entry through
                    // defaultTeamId.
                    teams.defaultTeamId = defaultTms.teamId;
                    teams.teamMap.put(defaultTms.teamId, defaultTms);
                }
            }

            // 更新缓存
            if (refreshCache) {
                // The full incoming object is stored, so loadFromCache later rebuilds both the
                // teams and the default team from it.
                teams.writeCache(cacheKeyPrefix + userId, json.toString());
            }

            return teams;
        } else {
            return copier;
        }
    }

    /**
     * An empty userId does nothing.
     */
    public static void removeCache(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            clearCache(cacheKeyPrefix + userId);
        }
    }

    public TeamInfo getDefaultTeam() {
        TeamInfo tms = null;
        if (teamMap != null && !TextUtils.isEmpty(defaultTeamId)) {
            tms = teamMap.get(defaultTeamId);
        }
        return tms;
    }
}
