package com.zendezo.ui.dialog;

import com.zendezo.ui.widget.wheel.WheelView;

/**
 * Keeps the hour wheel on the chosen item and stores the hour it stands for.
 */
final class HourWheelListener implements WheelView.OnItemSelectedListener {
    final WheelView wheelView;

    HourWheelListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void onItemSelected(WheelView view, int position) {
        wheelView.setCurrentItem(position);
        // The hour list starts at hour 0, so the position is the hour.
        DialogHelper.selectedHour = position;
    }
}
