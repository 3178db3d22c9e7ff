/*
 * Value-change listener for the year wheel of a date dialog. When the position really changes, it
 * writes the new year into DialogHelper's shared state, rebuilds the shared day list for that year
 * and month, keeps the day wheel it was given inside the new range, and refreshes the day adapter.
 */
package com.zendezo.ui.dialog;

import com.zendezo.ui.adapter.WheelTextAdapter;
import com.zendezo.ui.widget.wheel.WheelView;
import com.zendezo.util.DateUtil;

final class YearScrolledListener implements WheelView.OnValueChangedListener {
	final WheelView wheel;
	final WheelTextAdapter adpater;

	YearScrolledListener(WheelView _wheel, WheelTextAdapter adapter) {
		this.wheel = _wheel;
		this.adpater = adapter;
	}

	@Override
	public void onValueChanged(WheelView parent, int oldPosition,
			int newPosition) {
		// Unchanged positions are ignored. newPosition indexes yearList, and the first four
		// characters give the year.
		if (newPosition != oldPosition) {
			// Throws if a label is shorter than four characters or does not start with four
			// digits.
			DialogHelper.selectedYear = Integer.parseInt(DialogHelper.yearList.get(newPosition).substring(0,4));
			// The list is cleared and refilled in place rather than replaced, so anything holding
			// this same list instance sees the new days.
			DialogHelper.dayList.clear();
			DialogHelper.dayList.addAll(DateUtil.getDaysOfMonth(
					DialogHelper.selectedYear, DialogHelper.selectedMonth));

			// Here wheel is the day wheel, whose index is checked against the rebuilt list.
			int currentDay = wheel.getCurrentItem();
			// Clamps the day to the last valid day when the new month is shorter.
			if (currentDay >= DialogHelper.dayList.size()) {
				currentDay = DialogHelper.dayList.size() - 1;
				wheel.setCurrentItem(currentDay);
			}
			// Called after the clamp, so the day wheel redraws with the new number of days and a
			// valid current item.
			adpater.notifyDataChanged();
		}
	}
}
