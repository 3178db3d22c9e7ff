/*
 * Keeps the shared selected day in DialogHelper in step with the day wheel while it scrolls.
 */
package com.zendezo.ui.dialog;

import com.zendezo.ui.widget.wheel.WheelView;

/**
 * Stores the day from the wheel's new value.
 */
final class DayScrolledListener implements WheelView.OnValueChangedListener {
    @Override
    public void onValueChanged(WheelView view, int oldValue, int newValue) {
        // The value is zero-based and the day is one-based, so 0 gives day 1.
        DialogHelper.selectedDay = newValue + 1;
    }
}
