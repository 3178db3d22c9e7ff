/*
 * Parses a team's detail: its summary, member count, role and group id. The record is keyed by the
 * teamid found inside the nested team_simple object.
 */
package com.zendezo.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 >> team_simple        -TeamSimple 队伍简介 (含teamid)
 >> members            -Integer    成员数
 >> role               -Integer    角色
 >> tim_groupid        -String
 */
public class TeamDetail extends BaseCacheModel {
  public String teamId;
  public TeamSimple team;
  public int memberCount;
  public int role; // 角色
  public String timGroupId;
  
  public TeamDetail(){
    
  }
  
  public TeamDetail(String teamId) {
    this.teamId = teamId;
  }
  
  /**
   * Returns null when data or team_simple is missing or teamid is empty. The same team_simple
   * object is then passed whole to TeamSimple.parse.
   */
  public static TeamDetail parse(JSONObject data) {
    TeamDetail detail = null;
    if (data != null) {
      JSONObject json = data.optJSONObject("team_simple");
      if (json != null) {
        String teamid = json.optString("teamid");
        if (!TextUtils.isEmpty(teamid)) {
          detail = new TeamDetail(teamid);
          detail.team = TeamSimple.parse(json);
          detail.memberCount = data.optInt("members");
          detail.role = data.optInt("role");
          detail.timGroupId = data.optString("tim_groupid");
        }
      }
    }
    return detail;
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    builder.append("teamid:").append(teamId).append("\n");
    builder.append("team_Simple:").append(team).append("\n");
    builder.append("members:").append(memberCount).append("\n");
    builder.append("role:").append(role);
    builder.append("}");
    return builder.toString();
  }
}
