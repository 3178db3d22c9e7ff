/*
 * Parses the discovery page's league data into two lists, top leagues and the general list, with
 * each entry built by League.fromDetailJson. The raw JSON is cached under one fixed key, and
 * loadCache parses it back with caching off so reading never writes it again.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeagueList extends BaseCacheModel {
	private static final String CACHE_KEY = PageCache.discoveryLeague;
	/**
	 * Both lists stay null when their array key is absent, so the getters may return null.
	 */
	private ArrayList<League> topLeagues;
	private ArrayList<League> listLeagues;

	public static LeagueList loadCache() {
		String json_str = readCache(CACHE_KEY);
		if (!TextUtils.isEmpty(json_str)) {
			try {
				JSONObject profile_json = new JSONObject(json_str);
				return parse(profile_json, false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	public static LeagueList parse(JSONObject json, boolean cache) {
		if (json != null) {
			LeagueList list = new LeagueList();
			JSONArray arr = json.optJSONArray("top_league");
			if (arr != null) {
				list.topLeagues = new ArrayList<>();
				for (int i=0; i<arr.length(); i++) {
					// Non-object elements and those fromDetailJson returns null for are skipped,
					// so list positions need not match JSON indices.
					League league = League.fromDetailJson(arr.optJSONObject(i));
					if (league != null) {
						list.topLeagues.add(league);
					}
				}
			}
			arr = json.optJSONArray("list_league");
			if (arr != null) {
				list.listLeagues = new ArrayList<>();
				for (int i=0; i<arr.length(); i++) {
					League league = League.fromDetailJson(arr.optJSONObject(i));
					if (league != null) {
						list.listLeagues.add(league);
					}
				}
			}
			if (cache) {
				// The stored text is the full object, written only after both arrays have been
				// parsed.
				list.writeCache(CACHE_KEY, json.toString());
			}
			return list;
		}
		return null;
	}

	public ArrayList<League> getTopLeagues() {
		return topLeagues;
	}

	public ArrayList<League> getListLeagues() {
		return listLeagues;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("top_list:").append(topLeagues).append("\n");
		sb.append("league_list:").append(listLeagues);
		sb.append("}");
		return sb.toString();
	}
}
