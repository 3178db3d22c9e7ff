/*
 * Logs each drag event that reaches a seek bar and returns false, which declines the drag instead
 * of handling it.
 */
package com.zendezo.ui.adapter;

import android.view.DragEvent;
import android.view.View;

import com.zendezo.log.Logger;

class SeekBarDragListener implements View.OnDragListener {

    final AbilitySettingAdapter.AbilitySettingHolder holder;

    SeekBarDragListener(AbilitySettingAdapter.AbilitySettingHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        Logger.debug("seekbar", "onDrag, event:" + dragEvent.toString());
        return false;
    }
}
