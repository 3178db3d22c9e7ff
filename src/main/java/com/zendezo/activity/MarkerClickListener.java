package com.zendezo.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * Any marker tap runs the back handling.
 */
class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final FieldDetailActivity activity;

    MarkerClickListener(FieldDetailActivity paramFieldDetailActivity) {
        this.activity = paramFieldDetailActivity;
    }

    @Override
    public boolean onMarkerClick(Marker paramMarker) {
        this.activity.handleBack();
        // Returning false lets the map go on with its own marker handling.
        return false;
    }
}
