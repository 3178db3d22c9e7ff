/*
 * Parses one team ranking entry and accepts two JSON layouts: the team under "info" or under
 * "team", and the region under ladder_region/ladder_regionstr or under region_code/region.
 */
package com.zendezo.model;

import org.json.JSONObject;

public class TeamRank extends BaseCacheModel {
    public TeamSimple team;
    public int rank;
    public int rankTrend;
    public int role;
    public int score;
    public int level;
    public String ladderRegion;
    public String ladderRegionStr;
    public int ladderMmode;
    public int state;
    public boolean hasPeriod;

    public static TeamRank fromJson(JSONObject jo){
        TeamRank r = null;
        if(jo != null){
            r = new TeamRank();

            r.team = TeamSimple.parse(jo.optJSONObject("info"));
            // Falls back to "team" only when parsing "info" yields null.
            if(r.team == null){
                r.team = TeamSimple.parse(jo.optJSONObject("team"));
            }
            r.rank = jo.optInt("rank");
            r.rankTrend = jo.optInt("rank_trend");
            r.role = jo.optInt("role");
            r.score = jo.optInt("score");
            r.level = jo.optInt("level");
            // The presence of "ladder_region", even with an empty value, selects the first pair of
            // keys.
            if(jo.has("ladder_region")){
                r.ladderRegion = jo.optString("ladder_region");
                r.ladderRegionStr = jo.optString("ladder_regionstr");
            } else {
                r.ladderRegion = jo.optString("region_code");
                r.ladderRegionStr = jo.optString("region");
            }
            r.ladderMmode = jo.optInt("ladder_mmode");
            r.state = jo.optInt("state");
            // Any non-zero period_type sets hasPeriod.
            r.hasPeriod = jo.optInt("period_type") != 0;
        }

        return r;
    }

}
