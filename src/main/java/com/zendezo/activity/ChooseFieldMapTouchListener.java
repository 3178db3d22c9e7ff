package com.zendezo.activity;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;

/**
 * A touch on the map resets selection.mode to 0, so drags move the selected point again.
 */
class ChooseFieldMapTouchListener implements BaiduMap.OnMapTouchListener {
    
    final ChooseFieldActivity activity;
    
    ChooseFieldMapTouchListener(ChooseFieldActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.selection.mode = 0;
        }
    }
    
}
