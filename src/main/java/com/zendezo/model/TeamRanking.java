/*
 * Parses a team's ranking within a pool, including a recent-results curve ready for CurveDataView,
 * and caches the source JSON. fromJson needs a team_simple object that TeamSimple.parse accepts.
 * It then reads rank, score, level, win rate, pool name and link, and turns each history entry
 * into a colored, labeled data point. loadFromCache reads the text stored under the prefix plus
 * poolId and reparses it with caching off. Colors come from app resources, so parsing needs the
 * application context to be available.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.manager.PageCache;
import com.zendezo.ui.widget.view.CurveDataView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联赛内球队的排名信息
 */
public class TeamRanking extends BaseCacheModel{
	private static final String cacheKeyPrefix = PageCache.langyaTeamly;
	public TeamSimple team;
	public int rank;
	public int score;
	public String tmUrl;
	public int level;
	public int winrate;
	public ArrayList<CurveDataView.DataPoint> history;
	public String poolName;
	
	public TeamRanking(){}
	
	public static TeamRanking loadFromCache(String poolId){
		TeamRanking teamRanking = null;
		if(!TextUtils.isEmpty(poolId)){
			String jsonStr = readCache(cacheKeyPrefix+poolId);
			if(!TextUtils.isEmpty(jsonStr)){
				try {
					JSONObject json = new JSONObject(jsonStr);
					teamRanking = fromJson(json,false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return teamRanking;
	}
	
	public static TeamRanking fromJson(JSONObject json,boolean cacheJson){
		TeamRanking teamRanking = null;
		if(json != null){
			TeamRanking ranking = new TeamRanking();
			ranking.team = TeamSimple.parse(json.optJSONObject("team_simple"));
			if(ranking.team!=null){
				ranking.rank = json.optInt("rank");
				ranking.score = json.optInt("score");
				ranking.level = json.optInt("level");
				ranking.winrate = json.optInt("winrate");
				ranking.poolName = json.optString("pool_name");
				ranking.tmUrl = json.optString("tmurl");
				JSONArray hisArray = json.optJSONArray("history");
				// An empty or missing history array leaves history null rather than an empty list.
				if(hisArray!=null && hisArray.length()>0){
					ranking.history = new ArrayList<CurveDataView.DataPoint>();
					for(int i = 0; i < hisArray.length(); i++){
						JSONObject hisJson = hisArray.optJSONObject(i);
						if(hisJson!=null){
							int hisResult = hisJson.optInt("result");
							int hisScore = hisJson.optInt("score");
							CurveDataView.DataPoint dp = new CurveDataView.DataPoint();
							// For example, score 3 gives "+3", 0 gives "+0" and -2 gives "-2".
							dp.label = hisScore >= 0 ? "+"+hisScore : ""+hisScore;
							dp.index = hisResult;
							// Results of 2 or more are green, 0 or below are red, and exactly 1 is
							// yellow.
							if(dp.index>=2){
								dp.color = BaseApplication.getAppContext().getResources().getColor(R.color.card_green);
							}else if(dp.index<=0){
								dp.color = BaseApplication.getAppContext().getResources().getColor(R.color.card_red);;
							}else{
								dp.color = BaseApplication.getAppContext().getResources().getColor(R.color.card_yellow);;
							}
							ranking.history.add(dp);
						}
					}
				}
				if(cacheJson){
					// The cache key suffix here is the parsed team's teamId.
					ranking.writeCache(cacheKeyPrefix + ranking.team.teamId, json.toString());
				}
				teamRanking = ranking;
			}
		}
		return teamRanking;
	}
}
