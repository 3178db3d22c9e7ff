/*
 * Wraps the discovery page's team list: each element of a top-level JSON array becomes a
 * TeamStats, and the raw array text is cached under one fixed key. loadCache parses that text back
 * with caching off, so reading never rewrites the cache.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;

public class TeamList extends BaseCacheModel {
	private static final String CACHE_KEY = PageCache.discoveryTeam;
	private ArrayList<TeamStats> teams;

	public static TeamList loadCache() {
		String json_str = readCache(CACHE_KEY);
		if (!TextUtils.isEmpty(json_str)) {
			try {
				JSONArray profile_json = new JSONArray(json_str);
				return parse(profile_json, false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static TeamList parse(JSONArray arr, boolean cache) {
		if (arr != null) {
			TeamList list = new TeamList();
			// Created for any non-null array, so an empty response gives an empty list rather than
			// null; entries TeamStats.parse returns null for are dropped.
			list.teams = new ArrayList<>();
			for (int i = 0; i< arr.length(); i++) {
				TeamStats team = TeamStats.parse(arr.optJSONObject(i));
				if (team != null) {
					list.teams.add(team);
				}
			}
			if (cache) {
				list.writeCache(CACHE_KEY, arr.toString());
			}
			return list;
		}
		return null;
	}

	public ArrayList<TeamStats> getTeams() {
		return teams;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("team_list:").append(teams);
		sb.append("}");
		return sb.toString();
	}
}
