/*
 * Builds a user profile from one JSON object and can store that object in the cache under a
 * PageCache prefix plus the parsed user id. loadFromCache reads the cached string and parses it
 * through fromJson with refreshCache false. fromJson calls ItemGroup.fromJson for each config
 * entry, which in turn calls BannerItem.parse for each item.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile parsed from the "user_simple", "my_wallet", "user_rich" and "config" sections; userId
 * always equals brief.zendezoId, and that id also forms the cache key.
 */
public class UserProfile2 extends BaseCacheModel {
    public String userId;
    public UserSimple brief;

    public String myWallet;

    /**
     * These four counters stay 0 when user_rich is absent, and optInt also gives 0 for any missing
     * key inside it.
     */
    public int follows;
    public int fans;
    public int goals;
    public int assists;

    /**
     * Null when the config array is absent; an empty array gives an empty list.
     */
    public ArrayList<ItemGroup> itemGroups;
    public static class ItemGroup {
        public String itemName;
        public ArrayList<BannerItem> items;

        /**
         * Returns null only for a null json. A missing item_name becomes the empty string, a
         * missing item array leaves items null, and items for which BannerItem.parse returns null
         * are dropped.
         */
        public static ItemGroup fromJson(JSONObject json) {
            ItemGroup group = null;
            if (json != null) {
                group = new ItemGroup();
                group.itemName = json.optString("item_name");

                JSONArray itemsJaa = json.optJSONArray("item");
                if (itemsJaa != null) {
                    group.items = new ArrayList<>();
                    for (int i = 0; i < itemsJaa.length(); i++) {
                        JSONObject itemJso = itemsJaa.optJSONObject(i);
                        BannerItem item = BannerItem.parse(itemJso);
                        if (item != null) {
                            group.items.add(item);
                        }
                    }
                }
            }
            return group;
        }
    }

    private static final String cacheKeyPrefix = PageCache.mineMain;
    /**
     * An empty id, no cached text, or text that is not a JSON object all give null; parse errors
     * are printed and swallowed.
     */
    public static UserProfile2 loadFromCache(String userId) {
        UserProfile2 profile = null;
        if (!TextUtils.isEmpty(userId)) {
            String cacheValue = readCache(cacheKeyPrefix + userId);
            if (!TextUtils.isEmpty(cacheValue)) {
                try {
                    JSONObject json = new JSONObject(cacheValue);
                    profile = fromJson(json, false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return profile;
    }

    /**
     * Returns null when user_simple is absent or UserSimple.parse yields null; no other section is
     * required.
     */
    public static UserProfile2 fromJson(JSONObject json, boolean refreshCache) {
        UserProfile2 profile = null;
        if (json != null && json.has("user_simple")) {
            JSONObject simpleJso = json.optJSONObject("user_simple");
            UserSimple brief = UserSimple.parse(simpleJso);
            if (brief != null) {
                profile = new UserProfile2();
                profile.userId = brief.zendezoId;
                profile.brief = brief;

                profile.myWallet = json.optString("my_wallet");

                JSONObject richJso = json.optJSONObject("user_rich");
                if (richJso != null) {
                    profile.follows = richJso.optInt("follows");
                    profile.fans = richJso.optInt("fans");
                    profile.goals = richJso.optInt("goals");
                    profile.assists = richJso.optInt("assists");
                }

                JSONArray configJaa = json.optJSONArray("config");
                if (configJaa != null) {
                    profile.itemGroups = new ArrayList<>();
                    for (int i = 0; i < configJaa.length(); i++) {
                        JSONObject groupJso = configJaa.optJSONObject(i);
                        ItemGroup group = ItemGroup.fromJson(groupJso);
                        if (group != null) {
                            profile.itemGroups.add(group);
                        }
                    }
                }

                if (refreshCache) {
                    // The key uses the id parsed from the data, not any id the caller holds, so
                    // loadFromCache finds this entry only when called with that same id.
                    profile.writeCache(cacheKeyPrefix + profile.userId, json.toString());
                }
            }
        }
        return profile;
    }
}
