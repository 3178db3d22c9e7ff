package com.zendezo.activity;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Marks the location as user-driven once a finger touches the map.
 */
class PoiMapTouchListener implements BaiduMap.OnMapTouchListener {
    final ChoosePoiLocationActivity owner;
    
    PoiMapTouchListener(ChoosePoiLocationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // 用户触摸了地图
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // Setting type to 0 lets the map status listener follow drags again after a list
            // choice.
            owner.selectedLocation.type = 0;
        }
    }

}
