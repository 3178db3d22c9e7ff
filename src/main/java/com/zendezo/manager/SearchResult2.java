/*
 * Holds the latest search results in one shared instance: suggested words and lists of leagues,
 * teams, players and venues. loadFromJson replaces these from a reply's data object. It builds
 * each list only when its array is non-empty and drops entries that the model parsers return as
 * null. Callers read the public fields directly and use isEmpty to decide whether anything was
 * found.
 */
package com.zendezo.manager;

import android.text.TextUtils;

import com.zendezo.log.Logger;
import com.zendezo.model.FollowTarget;
import com.zendezo.model.League;
import com.zendezo.model.TeamStats;
import com.zendezo.model.Venue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult2 {
	public String keyword;
	public ArrayList<String> words;
	public ArrayList<League> leagues; // 赛事
	public ArrayList<TeamStats> teams; // 队伍
	public ArrayList<FollowTarget> players; // 球员
	public ArrayList<Venue> fields; // 场地
	private String logTag = getClass().getSimpleName();
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SearchResult2 instance;
	private SearchResult2(){}
	public static SearchResult2 getInstance() {
		if(instance == null) {
			instance = new SearchResult2();
		}
		return instance;
	}
	
	/**
	 * Lists are emptied before being nulled, so any caller still holding an old list reference
	 * sees it empty.
	 */
	public void clear() {
		if(words != null) {
			words.clear();
			words = null;
		}
		if(leagues != null) {
			leagues.clear();
			leagues = null;
		}
		if(teams != null) {
			teams.clear();
			teams = null;
		}
		if(players != null) {
			players.clear();
			players = null;
		}
		if(fields != null) {
			fields.clear();
			fields = null;
		}
	}
	
	/**
	 * 从json解析
	 * @param json 获得code=0情况下的结果
	 */
	public void loadFromJson(String key, JSONObject json) {
		// An empty key or null json returns without changing the previous results.
		if(TextUtils.isEmpty(key) || json == null) {
			return;
		}
		// keyword is set before clear, which resets only the lists.
		keyword = key;
		clear();
		JSONArray words_list = json.optJSONArray("words");
		// A missing or empty array leaves the list null rather than empty, so readers must check
		// for null.
		if(words_list != null && words_list.length() > 0) {
			words = new ArrayList<String>();
			for(int i=0;i<words_list.length();i++) {
				String word = words_list.optString(i);
				// Empty strings are skipped, so words can hold fewer items than the array.
				if(!TextUtils.isEmpty(word)) {
					words.add(word);
				}
			}
		}
		
		JSONArray field_list = json.optJSONArray("fields");
		if(field_list != null && field_list.length() > 0) {
			fields = new ArrayList<Venue>();
			for(int i=0;i<field_list.length();i++) {
				// optJSONObject yields null for entries that are not objects; an entry is kept
				// only when Venue.parse returns non-null.
				JSONObject field_json = field_list.optJSONObject(i);
				Venue venue = Venue.parse(field_json);
				if(venue != null) {
					fields.add(venue);
				}
			}
		}
		
		JSONArray league_list = json.optJSONArray("leagues");
		if(league_list != null && league_list.length() > 0) {
			leagues = new ArrayList<League>();
			for(int i=0;i<league_list.length();i++) {
				JSONObject league_json = league_list.optJSONObject(i);
				League league = League.fromDetailJson(league_json);
				if(league != null) {
					leagues.add(league);
				}
			}
		}
		JSONArray team_list = json.optJSONArray("teams");
		if(team_list != null && team_list.length() > 0) {
			teams = new ArrayList<TeamStats>();
			for(int i=0;i<team_list.length();i++) {
				JSONObject team_json = team_list.optJSONObject(i);
				TeamStats team = TeamStats.parse(team_json);
				if(team != null) {
					teams.add(team);
				}
			}
		}
		
		// Players come from the users array.
		JSONArray player_list = json.optJSONArray("users");
		if(player_list != null && player_list.length() > 0) {
			players = new ArrayList<FollowTarget>();
			for(int i=0;i<player_list.length();i++) {
				JSONObject player_json = player_list.optJSONObject(i);
				if(player_json != null) {
					try {
						// Each user object is tagged with target_type 0 before FollowTarget.parse
						// reads it; this changes the reply JSON in place.
						player_json.put("target_type", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The search source tag is passed through to each parsed player.
				FollowTarget player = FollowTarget.parse(player_json, "search");
				if(player != null) {
					players.add(player);
				}
			}
		}
		
		// Logs the keyword, the words and the sizes of three of the lists, printing null for any
		// list left unset.
		Logger.info(logTag, "search result, key:" + keyword + " \n words:" + words
				+ " \n league_list:" + (leagues ==null?"null":leagues.size())
				+ " \n team_List:" + (teams==null?"null":teams.size())
				+ " \n player_list:" + (players==null?"null":players.size()));
	}

	/**
	 * 搜索结果是否为空
	 */
	public boolean isEmpty() {
		// Words are ignored, so a reply with two words and no other arrays still counts as empty.
		return (leagues == null || leagues.size() <= 0)
				&& (teams == null || teams.size() <= 0)
				&& (players == null || players.size() <= 0)
				&& (fields == null || fields.size() <= 0);
	}
	
}
