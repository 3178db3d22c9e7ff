/*
 * Parses a user's profile page JSON into a summary, statistics, radar and label lists, and teams,
 * keyed by the qballid inside user_simple. When the summary parses, a UserInfo2 with that id,
 * avatar and nickname is also put into ContactCache, so even loading from PageCache refreshes that
 * contact entry. With the cache flag set, the raw object is saved under the playerPage prefix plus
 * the parsed qballid, which loadCached reads back with a caller-given key.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.im.ContactCache;
import com.zendezo.im.UserInfo2;
import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile extends BaseCacheModel {
    
    private static final String cacheKey = PageCache.playerPage;

    public String zendezoId;
    public UserSimple summary;
    public int goals;
    public int assists;
    public int matches;
    
    public ArrayList<String> radarNames;
    public ArrayList<Double> radarAverages;
    public ArrayList<Integer> radarMyData;
    
    public ArrayList<Integer> labelIds;
    public ArrayList<String> labelNames;
    
    public ArrayList<TeamDetail>teams;
    public int teamCount;
    
    public int state;
    /**
     * -1 marks height, weight and age as not provided; fromJson replaces each only when user_rich
     * has that key.
     */
    public int height = -1;
    public int weight = -1;
    public int age = -1;
    public int heavyFoot;
    public int fans;
    public String url;
    public String dataUrl;
    public String region;
    public League league;
    public int totalLeagues;
    
    public UserProfile() {}
    public UserProfile(String id) {
        this.zendezoId = id;
    }
    
    /**
     * Finds the entry only when key equals the qballid fromJson used when writing it; returns null
     * on an empty key, no entry, or text that fails to parse.
     */
    public static UserProfile loadCached(String key) {
        UserProfile info = null;
        if (!TextUtils.isEmpty(key)) {
            String data = readCache(cacheKey+key);
            if (!TextUtils.isEmpty(data)) {
                try {
                    info = UserProfile.fromJson(new JSONObject(data), false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }
    
    /**
     * Returns null unless user_simple exists with a non-empty qballid; everything after that is
     * optional, so a profile holding only an id is possible.
     */
    public static UserProfile fromJson(JSONObject json, boolean cache) {
        if (json != null) {
            JSONObject userInfoJson = json.optJSONObject("user_simple");
            if (userInfoJson != null) {
                String qballid = userInfoJson.optString("qballid");
                if (!TextUtils.isEmpty(qballid)) {
                    UserProfile info = new UserProfile(qballid);
                    info.summary = UserSimple.parse(userInfoJson);
                    // Contact caching depends only on the summary, so it runs whether or not the
                    // cache flag is set.
                    if (info.summary != null) {
                        // cache contact info for this user
                        UserInfo2 userInfo = new UserInfo2();
                        userInfo.setPeer(qballid);
                        userInfo.setAvatar(info.summary.avatar);
                        userInfo.setGroup(false);
                        userInfo.setName(info.summary.nickname);
                        ContactCache.getInstance().putUserInfo(qballid, userInfo);
                    }
                    
                    // Without user_rich, counts stay 0, region stays null, and the -1 defaults
                    // remain.
                    JSONObject infoRichJson = json.optJSONObject("user_rich");
                    if (infoRichJson != null) {
                        info.goals = infoRichJson.optInt("goals");
                        info.assists = infoRichJson.optInt("assists");
                        info.fans = infoRichJson.optInt("fans");
                        info.region = infoRichJson.optString("region");
                        info.matches = infoRichJson.optInt("matches");
                        
                        if(infoRichJson.has("age")) {
                            info.age = infoRichJson.optInt("age");
                        }
                        if(infoRichJson.has("weight")) {
                            info.weight = infoRichJson.optInt("weight");
                        }
                        if(infoRichJson.has("height")) {
                            info.height = infoRichJson.optInt("height");
                        }
                        info.heavyFoot = infoRichJson.optInt("heavy_foot");
                        
                        // Radar lists are built as in PlayerProfile: parallel by index,
                        // non-objects skipped, and my_data truncated to int with a missing value
                        // becoming 0.
                        JSONArray jsonArray = infoRichJson.optJSONArray("radar"); 
                        if (jsonArray != null) {
                            info.radarNames = new ArrayList<String>();
                            info.radarAverages = new ArrayList<Double>();
                            info.radarMyData = new ArrayList<Integer>();
                            for (int i=0; i<jsonArray.length(); ++i) {
                                JSONObject obj = jsonArray.optJSONObject(i);
                                if (obj != null) {
                                    String name = obj.optString("name");
                                    double myData = obj.optDouble("my_data");
                                    double average = obj.optDouble("average");
                                    info.radarNames.add((name == null ? "" : name));
                                    info.radarAverages.add(average);
                                    info.radarMyData.add(Integer.valueOf((int)myData));
                                }
                            }
                        }
                        
                        // Label ids and names are parallel lists; a tag that
                        // PlayerTags.Tag.parseTag rejects is left out of both, keeping indexes
                        // aligned.
                        JSONArray labelJsonArray = infoRichJson.optJSONArray("label");
                        if (labelJsonArray != null) {
                            info.labelIds = new ArrayList<Integer>();
                            info.labelNames = new ArrayList<String>();
                            for (int j = 0; j < labelJsonArray.length(); j++) {
                                PlayerTags.Tag tag = PlayerTags.Tag.parseTag(labelJsonArray.optJSONObject(j));
                                if (tag != null) {
                                    info.labelIds.add((tag.value));
                                    info.labelNames.add((tag.name));
                                }
                            }
                        }
                        
                    }
                    
                    JSONArray teamJsonArray = json.optJSONArray("team");
                    if (teamJsonArray != null) {
                        info.teams = new ArrayList<TeamDetail>();
                        for (int i=0; i<teamJsonArray.length(); ++i) {
                            JSONObject teamJsonObject = teamJsonArray.optJSONObject(i);
                            TeamDetail team = TeamDetail.parse(teamJsonObject);
                            if (team != null) {
                                info.teams.add(team);
                            }
                        }
                        // Counts parsed teams, not array entries; when the team array is absent,
                        // teams stays null and teamCount stays 0.
                        info.teamCount = info.teams.size();
                    }
                    
                    info.state = json.optInt("state");
                    info.url = json.optString("url");
                    info.dataUrl = json.optString("data_url");
                    // League.fromJson receives null when league is absent.
                    info.league = League.fromJson(json.optJSONObject("league"));
                    info.totalLeagues = json.optInt("total_leagues");
                    // The write key uses the qballid from the JSON, not any key the caller used to
                    // load.
                    if (cache) {
                        info.writeCache(cacheKey+qballid, json.toString());
                    }
                    return info;
                }
            }
        }
        return null;
    }
    
    
    /**
     * Text form of the profile; a null summary or url prints as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("qballid:").append(zendezoId).append("\n");
        b.append("player_sample:").append(summary).append("\n");
        b.append("fans:").append(fans).append("\n");
        b.append("total_leagues:").append(totalLeagues).append("\n");
        b.append("state:").append(state);
        b.append("url:").append(url);
        b.append("}");
        return b.toString();
    }
    
}
