/*
 * Wraps the discovery page's venue list, built with Venue.parse from each element of a top-level
 * JSON array, and caches that array text under one fixed key. The cache holds an array rather than
 * an object, so loadCache rebuilds it with new JSONArray and parses it with caching off.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;

public class StadiumList extends BaseCacheModel {
	private static final String CACHE_KEY = PageCache.discoveryStadium;
	private ArrayList<Venue> stadiums;

	public static StadiumList loadCache() {
		String json_str = readCache(CACHE_KEY);
		if (!TextUtils.isEmpty(json_str)) {
			try {
				JSONArray profile_json = new JSONArray(json_str);
				// Cached text that is not a valid array is logged and yields null.
				return parse(profile_json, false);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static StadiumList parse(JSONArray arr, boolean cache) {
		if (arr != null) {
			StadiumList list = new StadiumList();
			// The list is created whenever arr is non-null, so an empty array gives an empty list
			// rather than null.
			list.stadiums = new ArrayList<>();
			for (int i=0; i<arr.length(); i++) {
				Venue venue = Venue.parse(arr.optJSONObject(i));
				if (venue != null) {
					list.stadiums.add(venue);
				}
			}
			if (cache) {
				list.writeCache(CACHE_KEY, arr.toString());
			}
			return list;
		}
		return null;
	}

	public ArrayList<Venue> getStadiums() {
		return stadiums;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("stadium_list:").append(stadiums);
		sb.append("}");
		return sb.toString();
	}
}
