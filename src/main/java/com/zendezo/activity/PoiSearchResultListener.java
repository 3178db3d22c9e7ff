/*
 * Receives nearby-place search results and rebuilds the activity's poi list from them. The list is
 * cleared first. Each returned place then becomes a Venue with its uid, its coordinates when
 * present, name, phone, raw address, and a location string of city followed by address. Detail
 * results are ignored. The adapter is notified in both branches, so the list view matches the
 * cleared or refilled data.
 */
package com.zendezo.activity;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.zendezo.log.Logger;
import com.zendezo.model.Venue;

import java.util.List;

class PoiSearchResultListener implements OnGetPoiSearchResultListener {
    final ChoosePoiLocationActivity owner;
    
    PoiSearchResultListener(ChoosePoiLocationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // 重置数据
        owner.poiList.clear();
        
        // If the search has been released, nothing was found, or no places were returned, the
        // list is left empty.
        if (owner.poiSearch == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND
                || result.getAllPoi() == null) {
            // 附近地点没有找到
            Logger.debug(owner.TAG, "附近poi未找到结果");
            // Notifying is needed here because the clear above has already emptied the list.
            owner.poiAdapter.notifyDataSetChanged();
            
        } else {
            List<PoiInfo> searchedList = result.getAllPoi();
            Venue venue;
            for(PoiInfo info : searchedList) {
                venue = new Venue(info.uid);
                // A place without a location is still added, just without its coordinates set.
                if(info.location != null) {
                    venue.latitude = info.location.latitude;
                    venue.longitude = info.location.longitude;
                }
                // Missing parts become empty strings, so a place with only a city gets just the
                // city, never the text null.
                venue.location = (info.city == null ? "" : info.city) + (info.address == null ? "" : info.address);
                venue.address = info.address;
                venue.name = info.name;
                venue.contactPhone = info.phoneNum;
                
                owner.poiList.add(venue);
            }
            
            owner.poiAdapter.notifyDataSetChanged();
        }
    }

}
