/*
 * Parses one entry of a session list into a flat summary. The summary holds the id, type, display
 * name and avatar, the latest detail text, the last activity time, and the related team and league
 * ids.
 */
package com.zendezo.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 >> sessionid          -String     消息会话id
 >> session_type       -Integer    会话类型
 >> avatar             -String     会话图标
 >> name               -String     会话名称
 >> detail             -String     最新消息
 >> last_time          -Long       最后活动
 >> teamid             -String     teamId
 >> league_id / leagueid -String   league Id
 */
public class ChatSessionSummary extends BaseCacheModel {

  public String sessionId;
  public int sessionType;
  public String avatar;
  public String name;
  public String detail;
  public long lastTime;
  public String teamId;
  public String leagueId;
  
  /**
   * Returns null for null data or an empty sessionid; the other keys default to 0 or an empty
   * string.
   */
  public static ChatSessionSummary parse(JSONObject data) {
    ChatSessionSummary session = null;
    if (data != null) {
      String sid = data.optString("sessionid");
      if (!TextUtils.isEmpty(sid)) {
        session = new ChatSessionSummary(sid);
        session.sessionType = data.optInt("session_type");
        session.avatar = data.optString("avatar");
        session.name = data.optString("name");
        session.detail = data.optString("detail");
        session.lastTime = data.optLong("last_time");
        session.teamId = data.optString("teamid");
        session.leagueId = data.optString("league_id");
        // league_id wins; leagueid is read only when league_id is missing or empty, e.g.
        // {"leagueid":"7"} gives leagueId 7.
        if (TextUtils.isEmpty(session.leagueId)) {
          session.leagueId = data.optString("leagueid");
        }
      }
    }
    return session;
  }
  
  public ChatSessionSummary() {
    
  }
  
  public ChatSessionSummary(String sid) {
    sessionId = sid;
  }
}
