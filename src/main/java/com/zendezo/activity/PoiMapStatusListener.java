package com.zendezo.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Follows the map centre while the user drags (type 0). A list choice (type 1) is left
 * untouched.
 */
class PoiMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final ChoosePoiLocationActivity owner;
    
    PoiMapStatusListener(ChoosePoiLocationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {
        // 正在调整地图时，更新selectedLocation数据
        if(owner.selectedLocation.type == 0) {
            // Dragging clears fieldId, because the centre is no longer a known venue.
            owner.selectedLocation.fieldId = null;
            owner.selectedLocation.latLng = owner.baiduMap.getMapStatus().target;
            
            owner.moveToLocation(owner.selectedLocation.latLng, false, true);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {
        // 调整地图完成后，搜索该位置的详细信息
        if(owner.selectedLocation.type == 0) {
            owner.selectedLocation.fieldId = null;
            owner.selectedLocation.latLng = owner.baiduMap.getMapStatus().target;
            
            owner.moveToLocation(owner.selectedLocation.latLng, false, true);
            // 用反编码查找新位置的名字、详细地址
            owner.reverseGeocode();
            // 搜索新位置附近的地点
            owner.searchAroundSelected(true);
        }
        
        // Cleared after every finished move, including ones made in code, whatever the type.
        owner.firstLocation = false;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {
        // 正在调整地图时，更新selectedLocation数据
        if(owner.selectedLocation.type == 0) {
            owner.selectedLocation.fieldId = null;
            owner.selectedLocation.latLng = owner.baiduMap.getMapStatus().target;
            
            owner.moveToLocation(owner.selectedLocation.latLng, false, true);
        }
    }

}
