/*
 * Represents one team member, combining a nested user summary with team fields such as jersey
 * number, goals and role. parse needs both a team id and a non-empty qballid in user_simple. copy
 * and toJson produce a detached duplicate and a JSON form of a subset of the fields.
 */
package com.zendezo.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 >> user_simple        -userSimple 球员信息
 >> mobileno           -String     手机号
 >> goals              -Integer    进球
 >> role               -Integer    角色
 >> jersey_no          -Integer    球衣号码
 >> complete           -Integer    是否信息完整
 >> certificard_url    -String     证件照url
 */
public class TeamPlayer extends BaseCacheModel {
  public String teamId;
  public String mobileNo;
  public int jerseyNo;
  public int goals;
  public int role;
  
  public UserSimple user;
  public String userId;
  
  public int complete;
  public String certificateUrl;
  
  /**
   * Returns null if json is null, teamId is empty, user_simple is missing, or qballid is empty.
   * Because qballid was checked first, UserSimple.parse also succeeds, so user is non-null after a
   * successful parse.
   */
  public static TeamPlayer parse(JSONObject json, String teamId) {
    TeamPlayer player = null;
    if (json != null && !TextUtils.isEmpty(teamId)) {
      JSONObject data = json.optJSONObject("user_simple");
      if (data != null) {
        String userId = data.optString("qballid");
        if (!TextUtils.isEmpty(userId)) {
          player = new TeamPlayer(teamId, userId);
          player.user = UserSimple.parse(data);
          player.mobileNo = json.optString("mobileno");
          player.goals = json.optInt("goals");
          player.role = json.optInt("role");
          player.jerseyNo = json.optInt("jersey_no");
          player.complete = json.optInt("complete");
          player.certificateUrl = json.optString("certificard_url");
        }
      }
    }
    return player;
  }
  
  public TeamPlayer() {
  }
  
  public TeamPlayer(String teamId, String userId) {
    this.teamId = teamId;
    this.userId = userId;
  }
  
  /**
   * Copies user through UserSimple.copy, so the two players do not share a UserSimple; user must
   * be non-null here.
   */
  public TeamPlayer copy() {
    TeamPlayer player = new TeamPlayer();
    player.complete = complete;
    player.goals = goals;
    player.jerseyNo = jerseyNo;
    player.userId = userId;
    player.role = role;
    player.teamId = teamId;
    player.user = user.copy();
    return player;
  }
  
  /**
   * Each put is wrapped separately, so one failure does not drop the other keys; with a null user,
   * only user_simple is skipped.
   */
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("goals", goals);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    try {
      json.put("role", role);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    try {
      json.put("jersey_no", jerseyNo);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    try {
      json.put("user_simple", user.toJson());
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return json;
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return this.copy();
  }
}
