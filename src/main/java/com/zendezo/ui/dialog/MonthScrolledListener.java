/*
 * Reacts to the month wheel by recomputing the day list for the selected year and month, which are
 * kept in DialogHelper's shared static fields. It then keeps the day wheel's position within the
 * new list and refreshes its adapter.
 */
package com.zendezo.ui.dialog;

import com.zendezo.ui.adapter.WheelTextAdapter;
import com.zendezo.ui.widget.wheel.WheelView;
import com.zendezo.util.DateUtil;

final class MonthScrolledListener implements WheelView.OnValueChangedListener {
    private final WheelView wvDay;
    private final WheelTextAdapter adapter;

    MonthScrolledListener(WheelView wvDay, WheelTextAdapter adapter) {
        this.wvDay = wvDay;
        this.adapter = adapter;
    }

    /**
     * @param oldVal 之前滚轮值 [0-n]
     * @param value  当前滚轮值 [0-n]
     */
    @Override
    public void onValueChanged(WheelView wheel, int oldVal, int value) {
        if (oldVal != value) {
            // The wheel index is zero-based, so index 0 becomes month 1 and index 11 becomes month
            // 12.
            DialogHelper.selectedMonth = value + 1;
            DialogHelper.dayList.clear();
            DialogHelper.dayList.addAll(DateUtil.getDaysOfMonth(DialogHelper.selectedYear, DialogHelper.selectedMonth));

            // Example: the day wheel at index 30 and a new list of 30 entries gives 30 >= 30, so
            // the wheel moves to index 29; this clamp runs before the adapter is notified.
            if (wvDay.getCurrentItem() >= DialogHelper.dayList.size()) {
                wvDay.setCurrentItem(DialogHelper.dayList.size() - 1);
            }
            adapter.notifyDataChanged();
        }
    }
};
