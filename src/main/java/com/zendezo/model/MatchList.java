/*
 * Holds match lists in two shapes, each with its own cache entry. loadList and fromJsonArray
 * handle a flat JSON array of entries, each wrapping a match with its day and pname, cached under
 * one fixed key. load and fromJson handle an object split into "notover" and "over" arrays, cached
 * under a prefix plus the given tid. Both shapes parse each match through the nested
 * Match.fromJson, which accepts the match data either wrapped in a "match" object or given inline.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchList extends BaseCacheModel {

    /**
     * Per-tid key prefix for the object form. listCacheKey is the single key for the array form.
     */
    private static final String cachePrefix = PageCache.langyaMyRace;
    private static final String listCacheKey = PageCache.langyaAllRace;

    /**
     * Only fromJsonArray fills matches, and only fromJson fills notOverMatches and overMatches, so
     * one instance has one of the two shapes.
     */
    public ArrayList<Match> matches;

    public ArrayList<Match> notOverMatches;
    public ArrayList<Match> overMatches;

    /**
     * Returns null on a miss or when the cached string is not a JSON array.
     */
    public static MatchList loadList() {
        String cacheStr = readCache(listCacheKey);
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                return fromJsonArray(new JSONArray(cacheStr), false);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null for an empty tid, a miss or unparsable JSON. The key is prefix + tid.
     */
    public static MatchList load(String tid){
        if(!TextUtils.isEmpty(tid)){
            String cacheStr = readCache(cachePrefix + tid);
            if(!TextUtils.isEmpty(cacheStr)){
                try{
                    return fromJson(new JSONObject(cacheStr),tid,false);
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }
        return null;
    }

    public static MatchList fromJsonArray(JSONArray jArr, boolean cache) {
        MatchList l = null;
        if (jArr != null) {
            l = new MatchList();
            l.matches = new ArrayList<Match>();
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jo = jArr.optJSONObject(i);
                if (jo != null) {
                    // Each entry is read as {"match": {...}, "day": ..., "pname": ...}. Entries
                    // without a "match" object are dropped, because Match.fromJson returns null
                    // for null.
                    Match match = Match.fromJson(jo.optJSONObject("match"));
                    if (match != null) {
                        match.day = jo.optString("day");
                        // Overwrites the pname that Match.fromJson read, so the entry-level value
                        // wins; a missing value gives "".
                        match.pname = jo.optString("pname");
                        l.matches.add(match);
                    }
                }
            }
            if (cache) {
                l.writeCache(listCacheKey, jArr.toString());
            }
        }
        return l;
    }

    public static MatchList fromJson(JSONObject jo, String tid, boolean cache){
        MatchList l = null;
        // An empty tid returns null even when jo is present, since tid is part of the cache key.
        if(!TextUtils.isEmpty(tid) && jo != null){
            l = new MatchList();
            JSONArray notOverArr = jo.optJSONArray("notover");
            if(notOverArr != null){
                l.notOverMatches = new ArrayList<Match>();
                for(int i = 0;i < notOverArr.length(); i++){
                    Match match = Match.fromJson(notOverArr.optJSONObject(i));
                    if(match != null){
                        l.notOverMatches.add(match);
                    }
                }
            }

            JSONArray overArr = jo.optJSONArray("over");
            if(overArr != null){
                l.overMatches = new ArrayList<Match>();
                for(int i = 0;i < overArr.length(); i++){
                    Match match = Match.fromJson(overArr.optJSONObject(i));
                    if(match != null){
                        l.overMatches.add(match);
                    }
                }
            }

            if(cache){
                l.writeCache(cachePrefix + tid,jo.toString());
            }

        }

        return l;
    }

    /**
     * One match row with rank and score data for both sides. The ht fields come from ht_rank_info
     * and the at fields from at_rank_info.
     */
    public static class Match {

        public String pname;
        public com.zendezo.model.Match info;
        public int htRank;
        public int atRank;
        /**
         * Stays -1 when the JSON has no "winner" key, so a real winner value of 0 can be told
         * apart from a missing one.
         */
        public int winner = -1;
        public int popularity;
        public int likes;
        public String quizUrl;
        public int processState;
        public int htCurrScore;
        public int htScoreIncrement;
        public int htCurrLevel;
        public int htPrevLevel;

        public int atCurrScore;
        public int atScoreIncrement;
        public int atCurrLevel;
        public int atPrevLevel;

        public String day;

        public static Match fromJson(JSONObject jo){
            Match match = null;
            if(jo != null){
                match = new Match();
                // pname is always read from the outer object, even when the rest of the data is
                // wrapped.
                match.pname = jo.optString("pname");

                // match data is either wrapped in a "match" object or given inline
                JSONObject mInfo = jo.optJSONObject("match");
                JSONObject htRankInfo;
                JSONObject atRankInfo;
                if(mInfo != null){
                    match.info = com.zendezo.model.Match.fromJson(mInfo.optJSONObject("info"));
                    match.htRank = mInfo.optInt("ht_rank");
                    match.atRank = mInfo.optInt("at_rank");
                    if(mInfo.has("winner")){
                        match.winner = mInfo.optInt("winner");
                    }
                    match.popularity = mInfo.optInt("popularity");
                    match.likes = mInfo.optInt("likes");
                    match.quizUrl = mInfo.optString("quiz_url");
                    match.processState = mInfo.optInt("process_state");

                    htRankInfo = mInfo.optJSONObject("ht_rank_info");
                    atRankInfo = mInfo.optJSONObject("at_rank_info");

                } else {
                    match.info = com.zendezo.model.Match.fromJson(jo.optJSONObject("info"));
                    match.htRank = jo.optInt("ht_rank");
                    match.atRank = jo.optInt("at_rank");
                    if(jo.has("winner")){
                        match.winner = jo.optInt("winner");
                    }
                    match.popularity = jo.optInt("popularity");
                    match.likes = jo.optInt("likes");
                    match.quizUrl = jo.optString("quiz_url");
                    match.processState = jo.optInt("process_state");

                    htRankInfo = jo.optJSONObject("ht_rank_info");
                    atRankInfo = jo.optJSONObject("at_rank_info");
                }

                // When a side's rank info object is missing, its four score and level fields stay
                // 0.
                if(htRankInfo != null){
                    match.htCurrScore = htRankInfo.optInt("curr_score");
                    match.htScoreIncrement = htRankInfo.optInt("score_increment");
                    match.htCurrLevel = htRankInfo.optInt("curr_level");
                    match.htPrevLevel = htRankInfo.optInt("prev_level");
                }

                if(atRankInfo != null){
                    match.atCurrScore = atRankInfo.optInt("curr_score");
                    match.atScoreIncrement = atRankInfo.optInt("score_increment");
                    match.atCurrLevel = atRankInfo.optInt("curr_level");
                    match.atPrevLevel = atRankInfo.optInt("prev_level");
                }

            }

            return match;
        }
    }
}
