/*
 * Holds one of three lists of ChatSessionSummary entries, each cached as a raw JSON array under
 * its own PageCache prefix plus a caller key. Each load method reads the cached string for its
 * prefix, parses it as a JSONArray and passes it to the matching fromJson method with refreshCache
 * false, so reading never rewrites the cache. Each fromJson method builds a new instance with only
 * its own list set, leaving the other two null, and writes the array back only when refreshCache
 * is true.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListCache extends BaseCacheModel {

    /**
     * Filled only by fromJsonRecent; it stays null on instances built by the other factories or by
     * the constructors.
     */
    private ArrayList<ChatSessionSummary> recent;
    private ArrayList<ChatSessionSummary> popular;
    private ArrayList<ChatSessionSummary> favorites;

    public String key;
    public ListCache() {

    }

    public ListCache(String k) {
        key = k;
    }

    private static final String recentKeyPrefix = PageCache.tabMsgPrefix;
    /**
     * Returns null when key is empty, nothing is cached, or the cached text does not parse as a
     * JSON array; the exception is printed and swallowed.
     */
    public static ListCache loadRecent(String key) {
        ListCache cache = null;

        if (!TextUtils.isEmpty(key)) {
            String cacheValue = readCache(recentKeyPrefix + key);
            if (!TextUtils.isEmpty(cacheValue)) {
                try {
                    JSONArray recentJaa = new JSONArray(cacheValue);
                    cache = fromJsonRecent(recentJaa, key, false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return cache;
    }

    /**
     * Returns null when the array is null or key is empty; an empty array gives an instance whose
     * recent list is empty rather than null.
     */
    public static ListCache fromJsonRecent(JSONArray recentJaa, String key, boolean refreshCache) {
        ListCache cache = null;

        if (recentJaa != null && !TextUtils.isEmpty(key)) {
            cache = new ListCache(key);
            cache.recent = new ArrayList<>();
            for (int i = 0; i < recentJaa.length(); i++) {
                JSONObject recentJso = recentJaa.optJSONObject(i);
                // Entries that are not objects, or that ChatSessionSummary.parse rejects with
                // null, are skipped, so the list can be shorter than the array: three entries with
                // one plain string among them give at most two items.
                if (recentJso != null) {
                    ChatSessionSummary userRecent = ChatSessionSummary.parse(recentJso);
                    if (userRecent != null) {
                        cache.recent.add(userRecent);
                    }
                }
            }

            if (refreshCache) {
                // The whole incoming array is written, skipped entries included, so a later load
                // parses them again and drops them again.
                cache.writeCache(recentKeyPrefix + key, recentJaa.toString());
            }
        }

        return cache;
    }

    private static final String popularKeyPrefix = PageCache.tabMsgTeam;
    /**
     * Same flow as loadRecent, using the popular prefix and fromJsonPopular.
     */
    public static ListCache loadPopular(String key) {
        ListCache cache = null;

        if (!TextUtils.isEmpty(key)) {
            String cacheValue = readCache(popularKeyPrefix + key);
            if (!TextUtils.isEmpty(cacheValue)) {
                try {
                    JSONArray popularJaa = new JSONArray(cacheValue);
                    cache = fromJsonPopular(popularJaa, key, false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return cache;
    }

    /**
     * Mirrors fromJsonRecent but fills only popular, and stores under the popular prefix when
     * refreshCache is true.
     */
    public static ListCache fromJsonPopular(JSONArray popularJaa, String key, boolean refreshCache) {
        ListCache cache = null;

        if (popularJaa != null && !TextUtils.isEmpty(key)) {
            cache = new ListCache(key);
            cache.popular = new ArrayList<>();
            for (int i = 0; i < popularJaa.length(); i++) {
                JSONObject popularJso = popularJaa.optJSONObject(i);
                if (popularJso != null) {
                    ChatSessionSummary userPopular = ChatSessionSummary.parse(popularJso);
                    if (userPopular != null) {
                        cache.popular.add(userPopular);
                    }
                }
            }

            if (refreshCache) {
                cache.writeCache(popularKeyPrefix + key, popularJaa.toString());
            }
        }

        return cache;
    }

    private static final String favoriteKeyPrefix = PageCache.tabMsgLeague;
    /**
     * Same flow as loadRecent, reading the favorites prefix and parsing with fromJsonFavorites.
     */
    public static ListCache loadFavorites(String key) {
        ListCache cache = null;

        if (!TextUtils.isEmpty(key)) {
            String cacheValue = readCache(favoriteKeyPrefix + key);
            if (!TextUtils.isEmpty(cacheValue)) {
                try {
                    JSONArray popularJaa = new JSONArray(cacheValue);
                    cache = fromJsonFavorites(popularJaa, key, false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return cache;
    }

    /**
     * Mirrors fromJsonRecent for favorites; a null array or an empty key gives null.
     */
    public static ListCache fromJsonFavorites(JSONArray favoritesJaa, String key, boolean refreshCache) {
        ListCache cache = null;

        if (favoritesJaa != null && !TextUtils.isEmpty(key)) {
            cache = new ListCache(key);
            cache.favorites = new ArrayList<>();
            for (int i = 0; i < favoritesJaa.length(); i++) {
                JSONObject favoritesJso = favoritesJaa.optJSONObject(i);
                if (favoritesJso != null) {
                    ChatSessionSummary userFavorites = ChatSessionSummary.parse(favoritesJso);
                    if (userFavorites != null) {
                        cache.favorites.add(userFavorites);
                    }
                }
            }

            if (refreshCache) {
                cache.writeCache(favoriteKeyPrefix + key, favoritesJaa.toString());
            }
        }

        return cache;
    }

    /**
     * Null unless this instance came from fromJsonRecent or loadRecent.
     */
    public ArrayList<ChatSessionSummary> getRecent() {
        return recent;
    }

    public ArrayList<ChatSessionSummary> getPopular() {
        return popular;
    }

    public ArrayList<ChatSessionSummary> getFavorites() {
        return favorites;
    }
}
