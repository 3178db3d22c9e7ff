/*
 * Wraps a Match with per-match figures read from the same JSON; parse returns null unless the
 * nested match JSON yields a Match.
 */
package com.zendezo.model;

import org.json.JSONObject;

/**
 >> match           -Match      赛程
 >> has_dg          -Integer
 >> self_goal       -Integer    进球
 >> self_assist     -Integer    助攻
 */
public class MatchStat {
  public Match match;
  public int homeOrAway = 1; // 是主队还是客队
  public int matchThreshold;
  public boolean hasDg = false;
  public int selfGoal = -1; // 进球数 -1表示没有这件事
  public int selfAssist = -1; // 助攻数 -1表示没有这件事
  
  public static MatchStat parse(JSONObject data) {
    MatchStat stat = null;
    if (data != null) {
      Match match = Match.fromJson(data.optJSONObject("match"));
      if (match != null) {
        stat = new MatchStat();
        // parse always overwrites the default of 1, so a missing ht_or_at gives 0.
        stat.homeOrAway = data.optInt("ht_or_at");
        stat.matchThreshold = data.optInt("match_th");
        stat.hasDg = (data.optInt("has_dg") != 0);
        // has() keeps the -1 sentinel when the key is absent, so 0 goals and no data stay
        // distinguishable.
        if (data.has("self_goal")) {
          stat.selfGoal = data.optInt("self_goal");
        }
        if (data.has("self_assist")) {
          stat.selfAssist = data.optInt("self_assist");
        }
        stat.match = match;
      }
    }
    return stat;
  }
}
