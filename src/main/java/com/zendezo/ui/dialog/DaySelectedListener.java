/*
 * Handles a tap on the day wheel: it moves that wheel to the tapped position and writes the
 * matching day to the shared DialogHelper state.
 */
package com.zendezo.ui.dialog;

import com.zendezo.ui.widget.wheel.WheelView;

/**
 * Keeps the wheel on the chosen item and stores the day it stands for.
 */
final class DaySelectedListener implements WheelView.OnItemSelectedListener {
    /**
     * The wheel moved on selection; it is the one given to the constructor, not the view passed to
     * the callback.
     */
    final WheelView wheelView;

    DaySelectedListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void onItemSelected(WheelView view, int position) {
        wheelView.setCurrentItem(position);
        // Position is zero-based and the day is one-based, so position 0 gives day 1.
        DialogHelper.selectedDay = position + 1;
    }
}
