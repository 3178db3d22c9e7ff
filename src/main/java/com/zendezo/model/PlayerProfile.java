/*
 * Parses a player's personal statistics JSON into counts, a radar chart's parallel name, average
 * and own-value lists, and per-year seasons, optionally caching the raw object in PageCache under
 * the personalData prefix plus the key. loadCached reads that entry back and runs the same parse
 * with caching off.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerProfile extends BaseCacheModel {
    
    private static final String cacheKey = PageCache.personalData;

    public double age = 0;

    public double height = 0;

    public double weight = 0;

    public int matches = 0;

    public int goals = 0;

    public int assists = 0;

    public ArrayList<String> radarNames;
    public ArrayList<Double> radarAverages;
    public ArrayList<Integer> radarMyData;

    public boolean hasSetAbility = false;

    public HashMap<Integer, PlayerSeason> seasons;

    

    /**
     * Returns null for an empty key, no cache entry, or unparsable text, which is caught and
     * logged.
     */
    public static PlayerProfile loadCached(String key) {
        PlayerProfile player = null;
        if (!TextUtils.isEmpty(key)) {
            String data = readCache(cacheKey+key);
            if (!TextUtils.isEmpty(data)) {
                try {
                    player = PlayerProfile.fromJson(new JSONObject(data), key, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return player;
    }

    /**
     * Returns a profile for any non-null json, even an empty one; age, height and weight are read
     * with optInt, so 175.5 is stored as 175.0, and each stays 0 when absent.
     */
    public static PlayerProfile fromJson(JSONObject json, String key, boolean cache) {
        PlayerProfile player = null;
        if (json != null) {
            player = new PlayerProfile();
            if (json.has("age")) {
                player.age = json.optInt("age");
            }
            if (json.has("height")) {
                player.height = json.optInt("height");
            }
            if (json.has("weight")) {
                player.weight = json.optInt("weight");
            }
            player.matches = json.optInt("matches");
            player.goals = json.optInt("goals");
            player.assists = json.optInt("assists");

            // The three radar lists are filled together, one item per object entry, so index i in
            // each refers to the same axis; non-object entries are skipped in all three.
            JSONArray jsonArray = json.optJSONArray("radar");
            if (jsonArray != null) {
                player.radarNames = new ArrayList<String>();
                player.radarAverages = new ArrayList<Double>();
                player.radarMyData = new ArrayList<Integer>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj != null) {
                        String name = obj.optString("name");
                        // optDouble gives NaN for a missing value; the int cast turns NaN into 0
                        // and truncates others, so 7.8 becomes 7, while a missing average stays
                        // NaN.
                        double myData = obj.optDouble("my_data");
                        double average = obj.optDouble("average");
                        player.radarNames.add((name == null ? "" : name));
                        player.radarAverages.add(average);
                        player.radarMyData.add(Integer.valueOf((int) myData));
                    }
                }
            }

            // Any nonzero value, including negatives, counts as set.
            player.hasSetAbility = json.optInt("has_set_ability") != 0;

            JSONArray seasonJSONArray = json.optJSONArray("season");
            if (seasonJSONArray != null) {
                player.seasons = new HashMap<Integer, PlayerSeason>();
                for (int i = 0; i < seasonJSONArray.length(); ++i) {
                    PlayerSeason season = PlayerSeason.fromJson(seasonJSONArray
                            .optJSONObject(i));
                    if (season != null) {
                        // Keyed by year, so a later entry with the same year replaces an earlier
                        // one, and entries without a year share key 0.
                        player.seasons.put(season.year, season);
                    }
                }
            }
            if (cache) {
                player.writeCache(cacheKey+key, json.toString());
            }
        }
        return player;
    }

    /**
     * One year's result totals and match entries.
     */
    public static class PlayerSeason {

        public int totalMatches;
        public int winMatches;
        public int loseMatches;
        public int tieMatches;
        public int notRecordedMatches;

        public int year;
        public ArrayList<MatchStat> entries;

        public static PlayerSeason fromJson(JSONObject json) {
            PlayerSeason season = null;
            if (json != null) {
                season = new PlayerSeason();
                // Without a rich object all five totals stay 0.
                JSONObject rich = json.optJSONObject("rich");
                if (rich != null) {
                    season.totalMatches = rich.optInt("total_matches");
                    season.winMatches = rich.optInt("win_matches");
                    season.loseMatches = rich.optInt("lose_matches");
                    season.tieMatches = rich.optInt("tie_matches");
                    season.notRecordedMatches = rich.optInt("notrecorded_matches");
                }
                season.year = json.optInt("year");

                JSONArray entriesJSONArray = json.optJSONArray("list");
                if (entriesJSONArray != null) {
                    // entries stays null when list is absent, and entries MatchStat.parse rejects
                    // are dropped.
                    season.entries = new ArrayList<MatchStat>();
                    for (int j = 0; j < entriesJSONArray.length(); j++) {
                        MatchStat entry = MatchStat.parse(entriesJSONArray.optJSONObject(j));
                        if (entry != null) {
                            season.entries.add(entry);
                        }
                    }
                }
            }
            return season;
        }
    }
}
