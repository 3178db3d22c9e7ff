/*
 * Reacts to a month being picked on a wheel by recording it, rebuilding the day list for the
 * selected year and month, and moving the day wheel back if its position no longer fits. The
 * selection state is kept in DialogHelper's static fields, so selectedYear must already be set
 * when this runs.
 */
package com.zendezo.ui.dialog;

import com.zendezo.ui.adapter.WheelTextAdapter;
import com.zendezo.ui.widget.wheel.WheelView;
import com.zendezo.util.DateUtil;

final class MonthSelectedListener implements WheelView.OnItemSelectedListener {
    final WheelView view, dependentWheel;
    final WheelTextAdapter adapter;

    MonthSelectedListener(
            WheelView view,
            WheelView dependentWheel, WheelTextAdapter adapter) {
        this.view = view;
        this.dependentWheel = dependentWheel;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(WheelView wheel, int index) {
        view.setCurrentItem(index);
        // Wheel indexes start at 0, so index 1 stores month 2; this assignment must come before
        // the rebuild, which reads selectedMonth.
        DialogHelper.selectedMonth = index + 1;
        DialogHelper.dayList.clear();
        DialogHelper.dayList.addAll(DateUtil.getDaysOfMonth(
                DialogHelper.selectedYear, DialogHelper.selectedMonth));
        // keep the day wheel within the new month's length
        if (dependentWheel.getCurrentItem() >= DialogHelper.dayList.size()) {
            // For example, if the day wheel is at index 30 and the rebuilt list has 28 entries, it
            // moves to index 27.
            dependentWheel.setCurrentItem(DialogHelper.dayList.size() - 1);
        }
        // The adapter is told about the change only after the list is rebuilt and the day index
        // clamped.
        adapter.notifyDataChanged();
    }
}
