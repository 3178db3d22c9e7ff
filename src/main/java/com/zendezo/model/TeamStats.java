/*
 * Parses a team's public stats: the team summary, fan count and leader id. The record is keyed by
 * the teamid inside the nested team_simple object.
 */
package com.zendezo.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 >> team_simple        -TeamSimple 队伍信息 (含teamid)
 >> fans               -Integer    粉丝数
 >> leader             -String     老大id
 */
public class TeamStats extends BaseCacheModel {
  public String teamId;
  public TeamSimple team;
  public int fans;
  public String leader;
  
  /**
   * Returns null when data or team_simple is missing or teamid is empty. A missing fans count
   * reads as 0, and a missing leader reads as an empty string.
   */
  public static TeamStats parse(JSONObject data) {
    TeamStats stats = null;
    if (data != null) {
      JSONObject json = data.optJSONObject("team_simple");
      if (json != null) {
        String teamid = json.optString("teamid");
        if (!TextUtils.isEmpty(teamid)) {
          stats = new TeamStats(teamid);
          stats.team = TeamSimple.parse(json);
          stats.fans = data.optInt("fans");
          stats.leader = data.optString("leader");
        }
      }
    }
    return stats;
  }
  
  public TeamStats(){}
  public TeamStats(String tid) {
    teamId = tid;
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    builder.append("teamid:").append(teamId).append("\n");
    builder.append("team_Simple:").append(team).append("\n");
    builder.append("fans:").append(fans).append("\n");
    builder.append("leader:").append(leader);
    builder.append("}");
    return builder.toString();
  }
}
