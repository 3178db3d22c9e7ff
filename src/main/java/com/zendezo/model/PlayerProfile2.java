/*
 * Holds a player's full profile as parsed from the server: basic details and location, physical
 * data, a radar chart of skill scores, the point budget, labels and identity-verification fields.
 * The raw JSON is cached per player under a prefix plus the player id. loadProfile re-parses it
 * with caching off, parse with cache true stores fresh data, and removeCache clears it. The
 * readable region is derived during parse through AreaRepository, so it is null when area data is
 * not loaded yet.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;
import com.zendezo.util.AreaRepository;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 球员信息
 */
public class PlayerProfile2 extends BaseCacheModel {
    /**
     * Joined with playerId, this gives each player a separate cache key, shared by loadProfile,
     * parse and removeCache.
     */
    private static final String CACHE_PREFIX = PageCache.playerDetail;
    public String playerId;
    /**
     * Basic fields.
     */
    public String avatar;
    public String nickname;
    public String sex;
    public String birthday;
    /**
     * Space-separated area codes; region is derived from these by getRegion and is not read from
     * the JSON.
     */
    public String regionCode;
    public String region;
    public String residentField;    // 常驻球场
    public String fieldId;
    /**
     * Latitude and longitude are 0 when the JSON value was missing or empty.
     */
    public double latitude;
    public double longitude;
    /**
     * Ability
     */
    public int skilledPos;
    /**
     * -1 marks weight or height as absent from the JSON; a present but non-numeric value becomes
     * NaN through optDouble.
     */
    public double weight = -1;
    public double height = -1;
    public int heavyFoot;

    /**
     * Radar
     */
    public ArrayList<String> radarNames;
    /**
     * radarNames, radarAverages and radarMyData grow together, one entry per radar object, so one
     * index describes the same skill in all three.
     */
    public ArrayList<Double> radarAverages;
    public ArrayList<Integer> radarMyData;

    /**
     * 能力分是否已设定
     */
    public boolean hasSetAbility = false;
    /**
     * abilityPoint is the total budget; abilityLeft is what remains after every radar score is
     * subtracted, clamped at 0.
     */
    public int abilityPoint;
    public int abilityLeft;
    /**
     * 标签
     */
    public ArrayList<Integer> labelIds;
    /**
     * labelIds and labelNames are parallel lists filled from the same tags.
     */
    public ArrayList<String> labelNames;
    /**
     * 认证相关
     */
    public String realname; // 真实姓名
    public String idNo; // 身份证
    public String backPhoto;
    /**
     * bpValid, fpValid and faceValid are stored as raw strings next to their photo URLs, with no
     * interpretation here.
     */
    public String bpValid;
    public String frontPhoto;
    public String fpValid;
    public String facePhoto;
    public String faceValid;
    public String mobilePhone;
    public String realMobile;
    public PlayerProfile2() {
    }

    public PlayerProfile2(String playerId) {
        this.playerId = playerId;
    }

    /**
     * 读取本地cache
     */
    public static PlayerProfile2 loadProfile(String playerId) {
        // An empty id returns null without reading the cache.
        if (!TextUtils.isEmpty(playerId)) {
            String json_str = readCache(CACHE_PREFIX + playerId);
            if (!TextUtils.isEmpty(json_str)) {
                try {
                    JSONObject profile_json = new JSONObject(json_str);
                    return parse(profile_json, playerId, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static PlayerProfile2 parse(JSONObject json, String playerId, boolean cache) {
        if (json != null) {
            // playerId comes from the caller, not from the JSON.
            PlayerProfile2 roster = new PlayerProfile2(playerId);

            /**
             * Basic infos.
             */
            roster.avatar = json.optString("avatar");
            roster.nickname = json.optString("nickname");
            roster.sex = json.optString("sex");
            roster.birthday = json.optString("birthday");
            roster.regionCode = json.optString("region_code");
            // Needs regionCode to be set first. The result is a snapshot and does not change if
            // area data loads later.
            roster.region = roster.getRegion();
            roster.residentField = json.optString("resident_field");
            roster.fieldId = json.optString("field_id");
            if (!TextUtils.isEmpty(json.optString("latitude"))) {
                // Coordinates arrive as strings; a non-numeric value throws NumberFormatException
                // out of parse, which loadProfile catches and turns into null.
                roster.latitude = Double.parseDouble(json.optString("latitude"));
            } else {
                roster.latitude = 0;
            }
            if (!TextUtils.isEmpty(json.optString("longitude"))) {
                roster.longitude = Double.parseDouble(json.optString("longitude"));
            } else {
                roster.longitude = 0;
            }


            /**
             * Ability
             */
            roster.skilledPos = json.optInt("skilled_pos");
            if (json.has("weight")) {
                roster.weight = json.optDouble("weight");
            }
            if (json.has("height")) {
                roster.height = json.optDouble("height");
            }
            roster.heavyFoot = json.optInt("heavy_foot");

            /**
             * Radar
             */
            JSONArray arr = json.optJSONArray("radar");
            if (arr != null) {
                roster.radarNames = new ArrayList<>();
                roster.radarAverages = new ArrayList<>();
                roster.radarMyData = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject radar = arr.optJSONObject(i);
                    // A non-object element adds nothing to any of the three lists, so radar
                    // indices count only valid objects.
                    if (radar != null) {
                        String name = radar.optString("name");
                        double myData = radar.optDouble("my_data");
                        // A missing average stays NaN in radarAverages.
                        double avg = radar.optDouble("average");
                        roster.radarNames.add(name != null ? name : "");
                        roster.radarAverages.add(avg);
                        // The score is truncated toward zero, so 7.9 becomes 7; a missing my_data
                        // is NaN, which casts to 0.
                        roster.radarMyData.add((int) myData);
                    }
                }
            }

            /**
             * 能力分
             */
            roster.hasSetAbility = json.optInt("has_set_ability") != 0;
            roster.abilityPoint = json.optInt("ability_point");
            // Example: ability_point 20 with radar scores 5, 6 and 4 leaves 20 - 15 = 5, while
            // scores totalling 25 would give -5, clamped to 0. Without a radar array, abilityLeft
            // equals abilityPoint.
            roster.abilityLeft = roster.abilityPoint;
            if (roster.radarMyData != null) {
                for (int d : roster.radarMyData) {
                    roster.abilityLeft -= d;
                }
                if (roster.abilityLeft < 0) {
                    roster.abilityLeft = 0;
                }
            }

            /**
             * Tags.
             */
            arr = json.optJSONArray("label");
            if (arr != null) {
                roster.labelIds = new ArrayList<>();
                roster.labelNames = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    // Tags that fail to parse are skipped in both lists, which keeps ids and names
                    // aligned.
                    PlayerTags.Tag tag = PlayerTags.Tag.parseTag(arr.optJSONObject(i));
                    if (tag != null) {
                        roster.labelIds.add(tag.value);
                        roster.labelNames.add(tag.name);
                    }
                }
            }
            /**
             * 验证相关信息。
             */
            roster.realname = json.optString("realname");
            roster.idNo = json.optString("id_no");
            roster.backPhoto = json.optString("back_photo");
            roster.bpValid = json.optString("bp_valid");
            roster.fpValid = json.optString("fp_valid");
            roster.frontPhoto = json.optString("front_photo");
            roster.facePhoto = json.optString("face_photo");
            roster.faceValid = json.optString("face_valid");
            roster.mobilePhone = json.optString("mobilephoneno");
            roster.realMobile = json.optString("realmobile");
            if (cache) {
                // Only the raw JSON is cached, so derived fields such as region and abilityLeft
                // are recomputed on each load.
                roster.writeCache(CACHE_PREFIX + playerId, json.toString());
            }
            return roster;
        }
        return null;
    }

    public static void removeCache(String playerId) {
        // An empty id is ignored and no cache entry is cleared.
        if (!TextUtils.isEmpty(playerId)) {
            clearCache(CACHE_PREFIX + playerId);
        }
    }

    /**
     * Needs at least three space-separated codes and resolves only the third, which fills city and
     * province; e.g. "A B C" uses "C". Output is city then district, as ChooseRegionActivity shows it.
     */
    public String getRegion() {
        String region = null;
        // Returns null when regionCode is empty, area data is not loaded, fewer than three codes
        // are present, or locate fails.
        if (!TextUtils.isEmpty(regionCode) && !AreaRepository.isNotLoaded()) {
            String[] rgs = TextUtils.split(regionCode, " ");
            if (rgs != null && rgs.length >= 3) {
                AreaRepository.AreaNode district = new AreaRepository.AreaNode();
                AreaRepository.AreaNode city = new AreaRepository.AreaNode();
                AreaRepository.AreaNode province = new AreaRepository.AreaNode();
                // locate writes its results into the three nodes passed in; province is filled but
                // not used here.
                if (AreaRepository.locate(rgs[2], district, city, province)) {
                    region = city.name + " " + district.name;
                }
            }
        }
        return region;
    }
}
