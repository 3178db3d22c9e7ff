/*
 * Opens the field detail screen's map chooser whenever a marker on its Baidu map is tapped.
 */
package com.zendezo.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * Any marker tap opens the choice of navigation map.
 */
class FieldMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final FieldDetailActivity activity;

    FieldMarkerClickListener(FieldDetailActivity paramFieldDetailActivity) {
        this.activity = paramFieldDetailActivity;
    }

    @Override
    public boolean onMarkerClick(Marker paramMarker) {
        this.activity.showMapChooser();
        // Returning false lets the map go on with its own marker handling.
        return false;
    }
}
