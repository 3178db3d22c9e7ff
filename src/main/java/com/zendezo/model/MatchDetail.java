/*
 * Builds a match detail from a JSON object, wrapping the parsed match and adding quiz counts,
 * survey and sign-in users, and sign-in fields. When ht_or_at is 2, home and away values are
 * exchanged in both the match and the quiz counts.
 */
package com.zendezo.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDetail {
    
    public Match match;
    public int ctrlRate;
    public boolean hasQuiz = false;
    public int awayWins;
    public int homeWins;
    public int ties;
    public String goal;
    public String assist;
    public ArrayList<UserSimple>signins;
    public int signinCount;
    public ArrayList<UserSimple>surveys;
    public int surveyCount;
    public int enrollShowState;
    public String sid;
    //签到id
    public String signinId;
    public RedPacket signRedPacket;
    //1-home, 2-away
    public int homeOrAway = 1;
    
    /**
     * Returns null when json is null or its match object fails to parse; every other field is
     * optional.
     */
    public static MatchDetail fromJson(JSONObject json) {
        MatchDetail detail = null;
        if (json != null) {
            Match match = Match.fromJson(json.optJSONObject("match"));
            if (match != null) {
                detail = new MatchDetail();
                detail.homeOrAway = json.optInt("ht_or_at");
                detail.match = match;
                
                // swap home and away data
                if (detail.homeOrAway == 2 && detail.match != null) {
                    // The swap changes the parsed Match in place, so a home 2, away 1 score reads
                    // home 1, away 2 afterwards, with teams and colors moved the same way.
                    int score = detail.match.awayScore;
                    TeamSimple simple = detail.match.awayTeam;
                    String color = detail.match.awayColor;
                    
                    detail.match.awayScore = detail.match.homeScore;
                    detail.match.awayTeam = detail.match.homeTeam;
                    detail.match.awayColor = detail.match.homeColor;
                    
                    detail.match.homeScore = score;
                    detail.match.homeTeam = simple;
                    detail.match.homeColor = color;
                }
                
                JSONObject quiz = json.optJSONObject("quiz");
                if (quiz != null) {
                    // Wins are exchanged to follow the swapped teams; ties need no change.
                    if (detail.homeOrAway == 2) {
                        detail.homeWins = quiz.optInt("away_wins");
                        detail.awayWins = quiz.optInt("home_wins");
                    }else {
                        detail.homeWins = quiz.optInt("home_wins");
                        detail.awayWins = quiz.optInt("away_wins");
                    }
                    
                    detail.ties = quiz.optInt("ties");
                    // Set only when a quiz object is present; otherwise the counts stay 0.
                    detail.hasQuiz = true;
                }
                
                JSONArray sureyvJsonArray = json.optJSONArray("survey");
                if (sureyvJsonArray != null) {
                    detail.surveys = new ArrayList<UserSimple>();
                    for (int i=0; i<sureyvJsonArray.length(); ++i) {
                        JSONObject sureyvJsonObject = sureyvJsonArray.optJSONObject(i);
                        UserSimple user = UserSimple.parse(sureyvJsonObject);
                        if (user != null) {
                            detail.surveys.add(user);
                        }
                    }
                    // Counts parsed users, not array entries, so rejected entries are not counted.
                    detail.surveyCount = detail.surveys.size();
                }
                
                JSONArray signinJsonArray = json.optJSONArray("signin");
                if (signinJsonArray != null) {
                    detail.signins = new ArrayList<UserSimple>();
                    for (int i=0; i<signinJsonArray.length(); ++i) {
                        JSONObject signinJsonObject = signinJsonArray.optJSONObject(i);
                        UserSimple user = UserSimple.parse(signinJsonObject);
                        if (user != null) {
                            detail.signins.add(user);
                        }
                    }
                    detail.signinCount = detail.signins.size();
                }
                
                detail.enrollShowState = json.optInt("enroll_show_state");
                detail.goal = json.optString("goal");
                // The assist text comes from the key assit.
                detail.assist = json.optString("assit");
                // has is checked so that an absent ctrlrate gives -1, distinct from a real 0.
                if(json.has("ctrlrate")) {
                    detail.ctrlRate = json.optInt("ctrlrate");
                } else {
                    detail.ctrlRate = -1;
                }
                detail.sid = json.optString("sid");
                detail.signinId = json.optString("signin_id");
                // RedPacket.parse receives null when sign_redpk is absent or not an object.
                detail.signRedPacket = RedPacket.parse(json.optJSONObject("sign_redpk"));
            }
        }
        return detail;
    }
    
}
