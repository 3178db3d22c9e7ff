package com.zendezo.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * A tap on any marker starts the location action.
 */
class StadiumMarkerClickListener implements BaiduMap.OnMarkerClickListener {

    private final StadiumMapActivity activity;

    StadiumMarkerClickListener(StadiumMapActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        activity.onLocationClick();
        // Returning true consumes the click, so the map does not run its default marker handling.
        return true;
    }
}
