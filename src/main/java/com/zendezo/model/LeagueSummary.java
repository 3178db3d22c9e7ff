/*
 * Holds either a league's team statistics or its match list, each parsed from a JSON array and
 * cached under its own key suffixed with the league id. fromTeamsJson fills only teams and
 * fromMatchesJson fills only matches, so the other list stays null on any one instance. loadTeams
 * and loadMatches reread the cached text and reparse it without caching it again. Every entry
 * point returns null when the league id is empty, and the loaders also return null when nothing is
 * cached or parsing throws.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;

public class LeagueSummary extends BaseCacheModel{
	public String leagueId;
	private ArrayList<TeamStats> teams;
	public ArrayList<FollowTarget> matches;
	private static final String teamsKey = PageCache.leagueDataTeam;
	private static final String matchesKey = PageCache.leagueDataFan;
	
	public LeagueSummary(){}
	
	public LeagueSummary(String lgid){
		this.leagueId = lgid;
	}
	
	public static LeagueSummary loadTeams(String lgid){
		LeagueSummary result = null;
		if(!TextUtils.isEmpty(lgid)){
			String jsonStr = readCache(teamsKey+lgid);
			if(!TextUtils.isEmpty(jsonStr)){
				try {
					result = fromTeamsJson(new JSONArray(jsonStr),lgid, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	public static LeagueSummary fromTeamsJson(JSONArray json,String lgid,boolean cacheJson){
		LeagueSummary result = null;
		if(json!=null && !TextUtils.isEmpty(lgid)){
			result = new LeagueSummary(lgid);
			result.teams = new ArrayList<TeamStats>();
			for(int i = 0; i < json.length(); i++){
				// Entries for which TeamStats.parse returns null are dropped, so the list can be
				// shorter than the array.
				TeamStats ts = TeamStats.parse(json.optJSONObject(i));
				if(ts!=null){
					result.teams.add(ts);
				}
			}
			if(cacheJson){
				result.writeCache(teamsKey+lgid, json.toString());
			}
		}
		return result;
	}
	
	public static LeagueSummary loadMatches(String lgid){
		LeagueSummary result = null;
		if(!TextUtils.isEmpty(lgid)){
			String jsonStr = readCache(matchesKey+lgid);
			if(!TextUtils.isEmpty(jsonStr)){
				try {
					result = fromMatchesJson(new JSONArray(jsonStr),lgid, false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	public static LeagueSummary fromMatchesJson(JSONArray json,String lgid,boolean cacheJson){
		LeagueSummary result = null;
		if(json!=null && !TextUtils.isEmpty(lgid)){
			result = new LeagueSummary(lgid);
			result.matches = new ArrayList<FollowTarget>();
			for(int i = 0; i < json.length(); i++){
				// Unlike the team path, this parser also receives the league id; entries it
				// rejects with null are dropped.
				FollowTarget ft = FollowTarget.parse(json.optJSONObject(i),lgid);
				if(ft!=null){
					result.matches.add(ft);
				}
			}
			if(cacheJson){
				result.writeCache(matchesKey+lgid, json.toString());
			}
		}
		return result;
	}

	public ArrayList<TeamStats> getTeams() {
		return teams;
	}
	
}
