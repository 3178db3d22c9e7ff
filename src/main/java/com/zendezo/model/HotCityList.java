/*
 * Parses the "hot_city" array of a JSON object into AreaRepository.AreaNode entries and stores the
 * raw JSON under one fixed cache key. load re-parses that cached string with caching off, and
 * fromJson with cache true writes it.
 */
package com.zendezo.model;

import android.text.TextUtils;

import com.zendezo.manager.PageCache;
import com.zendezo.util.AreaRepository;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotCityList extends BaseCacheModel {

    /**
     * The key is fixed, so each write replaces the previous hot city list.
     */
    private static final String cacheKey = PageCache.hotCity;
    public ArrayList<AreaRepository.AreaNode> hotCities;

    public static HotCityList load(){
        String jsonStr = readCache(cacheKey);
        if(!TextUtils.isEmpty(jsonStr)){
            try{
                return fromJson(new JSONObject(jsonStr),false);
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
        return null;
    }

    public static HotCityList fromJson(JSONObject jo, boolean cache){
        HotCityList list = null;
        if(jo != null){
            list = new HotCityList();
            JSONArray hotArr = jo.optJSONArray("hot_city");
            // Without a "hot_city" array, hotCities stays null; an empty array gives an empty
            // list. Entries that are not JSON objects are skipped.
            if(hotArr != null){
                list.hotCities = new ArrayList<>();
                for(int i = 0;i < hotArr.length(); i++){
                    JSONObject city = hotArr.optJSONObject(i);
                    if(city != null){
                        AreaRepository.AreaNode node = new AreaRepository.AreaNode();
                        node.name = city.optString("name");
                        node.id = city.optString("id");
                        node.lat = city.optDouble("lat");
                        node.lng = city.optDouble("lng");
                        list.hotCities.add(node);
                    }
                }
            }

            if(cache){
                list.writeCache(cacheKey,jo.toString());
            }
        }

        return list;
    }

}
