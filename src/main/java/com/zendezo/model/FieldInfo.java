/*
 * Turns a field JSON object into a FieldInfo with its region, contacts, position, state and period
 * entries, and keeps the raw JSON in the BaseCacheModel cache under cachePrefix plus a
 * caller-given key. fromJson does the parsing and, when asked, the cache write. load rebuilds an
 * instance from the stored string by calling fromJson with caching off, so a loaded object is not
 * written back. clearCache removes the entry under the same prefix plus cacheKey, so cacheKey must
 * match the key used at write time.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FieldInfo extends BaseCacheModel {

    /**
     * Shared by load, fromJson and clearCache. A key is this prefix followed by the field id, so
     * all three must use the same id for the entry to be found.
     */
    private static final String cachePrefix = PageCache.langyaEnroll;
    public String cacheKey;
    public String region;
    public String regionCode;
    /**
     * contactIds, contactNames and contactPhones are parallel lists: index i in each holds the
     * same contact, because fromJson appends to all three together or to none. They stay null when
     * the "contact" array is absent or empty.
     */
    public ArrayList<String> contactIds;
    public ArrayList<String> contactNames;
    public ArrayList<String> contactPhones;
    public int mmode;
    public String fieldId;
    public String fieldName;
    public double longitude;
    public double latitude;
    public int state;
    /**
     * Parallel with periodBeginTimes. Both stay null unless period_type is non-zero and a "period"
     * array is present.
     */
    public ArrayList<Integer> periodDays;
    public ArrayList<String> periodBeginTimes;

    /**
     * Returns null for an empty id, a cache miss, or a stored string that fails to parse as JSON.
     * The parse error is printed, not thrown.
     */
    public static FieldInfo load(String fieldId){
        if(!TextUtils.isEmpty(fieldId)){
            String cache = readCache(cachePrefix + fieldId);
            if(!TextUtils.isEmpty(cache)){
                try{
                    // The result's cacheKey becomes fieldId, so a later clearCache removes this
                    // same entry.
                    return fromJson(new JSONObject(cache),fieldId,false);
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }
        return null;
    }

    public static FieldInfo fromJson(JSONObject jo, String fCacheKey, boolean cache){
        FieldInfo info = null;
        if(jo != null){
            info = new FieldInfo();
            info.cacheKey = fCacheKey;

            info.region = jo.optString("region");
            info.regionCode = jo.optString("region_code");

            JSONArray contactArr = jo.optJSONArray("contact");
            if(contactArr != null && contactArr.length() > 0){
                info.contactIds = new ArrayList<>();
                info.contactNames = new ArrayList<>();
                info.contactPhones = new ArrayList<>();

                for(int i = 0;i < contactArr.length(); i++){
                    JSONObject contact = contactArr.optJSONObject(i);
                    if(contact != null){
                        String name = contact.optString("contactname");
                        String id = contact.optString("qballid");
                        String phone = contact.optString("mobileno");
                        if(name != null && id != null && phone != null){
                            info.contactIds.add(id);
                            info.contactNames.add(name);
                            info.contactPhones.add(phone);
                        }
                    }
                }

            }


            info.mmode = jo.optInt("mmode");


            info.fieldId = jo.optString("fieldid");
            info.fieldName = jo.optString("field_name");
            // With org.json a missing coordinate reads as NaN, not 0.
            info.longitude = jo.optDouble("longitude");
            info.latitude = jo.optDouble("latitude");
            info.state = jo.optInt("state");

            // When period_type is 0 or missing, no period list is read, even if "period" is
            // present.
            if(jo.optInt("period_type") != 0){
                JSONArray periodArr = jo.optJSONArray("period");
                if(periodArr != null){
                    info.periodDays = new ArrayList<>();
                    info.periodBeginTimes = new ArrayList<>();

                    for(int i = 0;i < periodArr.length(); i++){
                        JSONObject period = periodArr.optJSONObject(i);
                        if(period != null){
                            String begintime = period.optString("begintime");
                            if(begintime != null){
                                info.periodDays.add(period.optInt("day"));
                                info.periodBeginTimes.add(begintime);
                            }
                        }
                    }
                }
            }

            if(cache){
                info.writeCache(cachePrefix + fCacheKey,jo.toString());
            }
        }

        return info;
    }

    public void clearCache(){
        clearCache(cachePrefix + cacheKey);
    }

}
