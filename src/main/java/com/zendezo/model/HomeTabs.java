/*
 * Holds the discovery page's top tabs and content list as BannerItem lists parsed from one JSON
 * object, and keeps the raw JSON in the page cache under one fixed key. loadCache re-parses the
 * stored text with cache set to false, so reading never rewrites it, while parse with cache true
 * stores fresh responses.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTabs extends BaseCacheModel {
    private static final String CACHE_KEY = PageCache.discoveryTop;
    /**
     * Null when the response had no tab array; empty when the array had no parseable objects.
     */
    public ArrayList<BannerItem> tabs;
    public ArrayList<BannerItem> list;

    public static HomeTabs loadCache() {
        String json_str = readCache(CACHE_KEY);
        if (!TextUtils.isEmpty(json_str)) {
            try {
                JSONObject profile_json = new JSONObject(json_str);
                // Any failure while parsing cached text is logged and turns into a null result.
                return parse(profile_json, false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static HomeTabs parse(JSONObject json, boolean cache) {
        if (json != null) {
            HomeTabs tabs = new HomeTabs();
            JSONArray arr = json.optJSONArray("tab");
            if (arr != null) {
                tabs.tabs = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    BannerItem tab = BannerItem.parse(arr.optJSONObject(i));
                    if (tab != null) {
                        tabs.tabs.add(tab);
                    }
                }
            }
            arr = json.optJSONArray("list");
            if (arr != null) {
                tabs.list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    BannerItem item = BannerItem.parse(arr.optJSONObject(i));
                    if (item != null) {
                        tabs.list.add(item);
                    }
                }
            }
            if (cache) {
                // The whole incoming JSON is stored, not only the parsed parts, so a reload
                // re-parses exactly what the server sent.
                tabs.writeCache(CACHE_KEY, json.toString());
            }
            return tabs;
        }
        return null;
    }
}
