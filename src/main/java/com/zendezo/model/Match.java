/*
 * Parses one fixture from JSON, whether it belongs to a league or a ladder. fromJson requires a
 * non-empty matchid, then reads both teams, the times, the field and its position. It uses type to
 * choose between a nested league object (type 1) and the ladder id and name (type 2). Scores and
 * mode start at -1 and are overwritten only when their keys exist, so -1 tells callers that a
 * value was absent rather than zero.
 */
package com.zendezo.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class Match extends BaseCacheModel {
	/**比赛ID */
	public String matchId;
	/**主队 */
	public TeamSimple homeTeam;
	/** 客队*/
	public TeamSimple awayTeam;
	/**开始时间 */
	public long beginTime;
	/**结束时间*/
	public long endTime;
	/**球场ID*/
	public String fieldId;
	/**球场名字 */
	public String fieldName;
	
	public int state;
	public String fieldNo;
	
	/** 比赛类型 1:联赛比赛 2:天梯比赛*/
	public int type;
	public League league;
	
	public String ladderId;
	public String ladderName;
	
	public double latitude;
	public double longitude;
	
	public String url;
	public int homeScore = -1;
	public int awayScore = -1;
	/**比赛模式*/
	public int mode = -1;
	//主客队球衣颜色
	public String homeColor;
	public String awayColor;
	
	public Match(){}
	
	public Match(String mid){
		matchId = mid;
	}
	
	public static Match fromJson(JSONObject json){
		Match match = null;
		if(json!=null){
			String matchId = json.optString("matchid");
			// A missing or empty matchid returns null without reading anything else.
			if(!TextUtils.isEmpty(matchId)){
				match = new Match(matchId);
				JSONObject homeObj = json.optJSONObject("home_team");
				if(homeObj!=null)
					match.homeTeam = TeamSimple.parse(homeObj);
				JSONObject awayObj = json.optJSONObject("away_team");
				if(awayObj!=null)
					match.awayTeam = TeamSimple.parse(awayObj);
				match.beginTime = json.optLong("begintime");
				match.endTime = json.optLong("endtime");
				match.fieldId = json.optString("fieldid");
				match.fieldName = json.optString("fieldname");
				match.fieldNo = json.optString("fieldno");
				// A missing coordinate becomes NaN through optDouble, not 0.
				match.latitude = json.optDouble("latitude");
				match.longitude = json.optDouble("longitude");
				match.state = json.optInt("state");
				match.type = json.optInt("type");
				//1-联赛 2-天梯
				if(match.type == 1 && json.has("league")){
					match.league = League.fromJson(json.optJSONObject("league"));
				}else if(match.type == 2){
					JSONObject ladderJson = json.optJSONObject("ladder");
					if(ladderJson!=null){
						match.ladderId = ladderJson.optString("ladderid");
						match.ladderName = ladderJson.optString("laddername");
					}
				}
				match.url = json.optString("url");
				// home_score wins over home_goals when both exist; for example, {"home_goals":2}
				// gives homeScore 2, and JSON with neither key keeps -1.
				if(json.has("home_score")){
					match.homeScore = json.optInt("home_score");
				}else if(json.has("home_goals")){
					match.homeScore = json.optInt("home_goals");
				}
				if(json.has("away_score")){	
					match.awayScore = json.optInt("away_score");
				}else if(json.has("away_goals")){
					match.awayScore = json.optInt("away_goals");
				}
				if(json.has("mmode")){
					match.mode = json.optInt("mmode");
				}
				match.homeColor=json.optString("homecolor");
				match.awayColor=json.optString("awaycolor");
				
			}
		}
		return match;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("matchid:").append(matchId).append("\n");
		sb.append("home_team:").append(homeTeam).append("\n");
		sb.append("away_team:").append(awayTeam).append("\n");
		sb.append("begintime:").append(beginTime).append("\n");
		sb.append("endtime:").append(endTime).append("\n");
		sb.append("fieldid:").append(fieldId).append("\n");
		sb.append("fieldname:").append(fieldName).append("\n");
		sb.append("state:").append(state).append("\n");
		sb.append("type:").append(type).append("\n");
		sb.append("url:").append(url);
		sb.append("}");
		return sb.toString();
	}
}
