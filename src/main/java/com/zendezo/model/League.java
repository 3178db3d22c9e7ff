/*
 * Parses a league summary from JSON and converts between match-format names and their integer
 * codes. fromJson needs a non-empty leagueid, copies the remaining fields and derives a thumbnail
 * address from the logo. fromDetailJson runs it on the nested league_simple object and adds the
 * team count and participation flag from the outer object. typeFromName and typeName are inverse
 * lookups over the same six pairs, while allTypeNames lists the names ordered by player count
 * rather than by code.
 */
package com.zendezo.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class League extends BaseCacheModel {
	/** 联赛ID */
	public String leagueId;
	/** 联赛名字 */
	public String leagueName;
	/** 比赛类型 */
	public int ltype;
	/** 联赛logo地址 */
	public String logo;
	/**收缩后的缩略图地址*/
	public String thumbnail;
	/** 比赛开始时间 */
	public long beginTime;
	/** 比赛结束时间 */
	public long endTime;
	/** 积分赛制 */
	public int lmode;
	/** 联赛地区*/
	public String region;
	/** 联赛状态*/
	public int leagueState;
	public String photo;			//联赛图片
	public int teamCount;			//参赛球队数
	public int hasParti;
	public ArrayList<Integer> info;
	
	public League(){
		
	}
	
	public League(String leagueId){
		this.leagueId = leagueId;
	}
	
	/**
	 * Unknown names, including null, give -1; for example "8人制" gives 5, and typeName(5) gives it
	 * back.
	 */
	public static int typeFromName(String name){
		int type = -1;
		if("5人制".equals(name)){
			type = 0;
		}else if("7人制".equals(name)){
			type = 1;
		}else if("8人制".equals(name)){
			type = 5;
		}else if("9人制".equals(name)){
			type = 2;
		}else if("11人制".equals(name)){
			type = 3;
		}else if("3人制".equals(name)){
			type = 4;
		}
		return type;
	}
	
	public static League fromJson(JSONObject json){
		League league = null;
		if(json!=null){
			String leagueId = json.optString("leagueid");
			// Without a leagueid no object is built and null is returned, so callers must handle a
			// null league.
			if(!TextUtils.isEmpty(leagueId)){
				league = new League(leagueId);
				league.leagueName = json.optString("league_name");
				league.logo = json.optString("logo");
				// A logo path ending in a.png on an upaiyun.com host gets the thumbnail a.png!200,
				// while a path already holding !show is kept as it is; logos on other hosts are
				// copied unchanged.
				if(league.logo!=null && league.logo.contains("upaiyun.com")){
					//upaiyun图片未带尺寸后缀时追加!200作为缩略图
					if(league.logo.contains("!200") || league.logo.contains("!show")){
						league.thumbnail = league.logo;
					}else{
						league.thumbnail = league.logo + "!200";
					}
				}else{
					league.thumbnail = league.logo;
				}
				league.beginTime = json.optLong("begintime"); 
				league.endTime = json.optLong("endtime");
				league.lmode = json.optInt("lmode");
				league.region = json.optString("region");
				league.leagueState = json.optInt("league_state");
				league.ltype = json.optInt("ltype");
				league.photo = json.optString("photo");
				JSONArray info=json.optJSONArray("info");
				if(info!=null){
					league.info=new ArrayList<Integer>();
				        for(int i=0;i<info.length();i++){
				        	// Non-numeric entries become 0 through optInt, so the list always has
				        	// the same length as the array.
				        	league.info.add(info.optInt(i));
				  
				       }
				}
			}
		}
		return league;
	}
	
	public static String typeName(int type){
		String name = "";
		// Codes outside 0 to 5 fall through and return the empty string.
		switch (type) {
		case 0:
			name = "5人制";
			break;
		case 1:
			name = "7人制";
			break;
		case 2:
			name = "9人制";
			break;
		case 3:
			name = "11人制";
			break;
		case 4:
			name = "3人制";
			break;
		case 5:
			name = "8人制";
			break;
		}
		return name;
	}
	
	public static ArrayList<String> allTypeNames(){
		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add("3人制");
		typeList.add("5人制");
		typeList.add("7人制");
		typeList.add("8人制");
		typeList.add("9人制");
		typeList.add("11人制");
		return typeList;
	}
	
	public static League fromDetailJson(JSONObject json){
		League result = null;
		if(json!=null){
			result = fromJson(json.optJSONObject("league_simple"));
			if(result!=null){
				result.teamCount = json.optInt("teams");
				result.hasParti = json.optInt("has_parti");
			}
		}
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("leagueid:").append(leagueId).append("\n");
		sb.append("league_name:").append(leagueName).append("\n");
		// The logo entry prints the thumbnail, not the raw logo.
		sb.append("logo:").append(thumbnail).append("\n");
		sb.append("begintime:").append(beginTime).append("\n");
		sb.append("endtime:").append(endTime).append("\n");
		sb.append("lmode:").append(lmode).append("\n");
		sb.append("league_state:").append(leagueState).append("\n");
		sb.append("region:").append(region);
		sb.append("}");
		return sb.toString();
	}
	
}
