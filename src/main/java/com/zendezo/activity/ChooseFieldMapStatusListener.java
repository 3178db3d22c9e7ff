package com.zendezo.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * While mode is 0, follows the map centre as the selected point.
 */
class ChooseFieldMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    
    final ChooseFieldActivity activity;
    
    ChooseFieldMapStatusListener(ChooseFieldActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onMapStatusChange(MapStatus status) {
        // Any other mode means a field was picked, so map movement leaves the selection alone.
        if (activity.selection.mode == 0) {
            activity.selection.field = null;
            activity.selection.latLng = activity.baiduMap.getMapStatus().target;
            activity.showLocation(activity.selection.latLng, false, true);
        }
    }
    
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (activity.selection.mode == 0) {
            activity.selection.field = null;
            activity.selection.latLng = activity.baiduMap.getMapStatus().target;
            activity.showLocation(activity.selection.latLng, false, true);
            // Reverse geocoding runs only once movement stops, not on every frame.
            activity.reverseGeocode();
            
            // Nearby fields reload only after moving far enough from the last query point.
            if (activity.hasMovedFar(activity.selection.latLng)) {
                activity.loadNearbyFields(true);
            }
        }
        // Cleared after any settle, whatever the mode.
        activity.firstLocation = false;
    }
    
    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        if (activity.selection.mode == 0) {
            activity.selection.field = null;
            activity.selection.latLng = activity.baiduMap.getMapStatus().target;
            activity.showLocation(activity.selection.latLng, false, true);
        }
    }
    
}
