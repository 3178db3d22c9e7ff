/*
 * Item-selected listener that ties the year wheel to the day wheel. Selecting a year moves the
 * year wheel to that item, parses the year into DialogHelper.selectedYear, and rebuilds the shared
 * dayList from that year and the month already held in DialogHelper.selectedMonth. It then clamps
 * the day wheel and refreshes the day adapter, repeating the work YearScrolledListener does when
 * the wheel is scrolled.
 */
package com.zendezo.ui.dialog;

import com.zendezo.ui.adapter.WheelTextAdapter;
import com.zendezo.ui.widget.wheel.WheelView;
import com.zendezo.util.DateUtil;

final class YearSelectedListener implements WheelView.OnItemSelectedListener {
	final WheelView yearWheel;
	final WheelView dayWheel;
	final WheelTextAdapter dayAdapter;

	YearSelectedListener(WheelView _yearWheel, WheelView _dayWheel,
			WheelTextAdapter dayAdapter) {
		this.yearWheel = _yearWheel;
		this.dayWheel = _dayWheel;
		this.dayAdapter = dayAdapter;
	}

	/**
	 * Changing the year recomputes the day list for the selected year and month. The year is read
	 * from the first four characters of the year label.
	 */
	@Override
	public void onItemSelected(WheelView parent, int position) {
		yearWheel.setCurrentItem(position);
		// Throws if the label does not begin with four digits.
		DialogHelper.selectedYear = Integer.parseInt(DialogHelper.yearList.get(position).substring(0,4));
		DialogHelper.dayList.clear();
		// The list is refilled in place, so the adapter notified below and every other holder of
		// this instance see the same days.
		DialogHelper.dayList.addAll(DateUtil.getDaysOfMonth(
				DialogHelper.selectedYear, DialogHelper.selectedMonth));

		// The day index is read only after the list has been rebuilt, so it can be compared with
		// the new length.
		int currentDay = dayWheel.getCurrentItem();
		// If the old day is past the new month's end, it is clamped to the last day, for example
		// 31 becomes 30.
		if (currentDay >= DialogHelper.dayList.size()) {
			currentDay = DialogHelper.dayList.size() - 1;
			dayWheel.setCurrentItem(currentDay);
		}
		dayAdapter.notifyDataChanged();
	}
}
