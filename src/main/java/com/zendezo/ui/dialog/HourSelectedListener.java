/*
 * Handles a tap on the hour wheel by moving that wheel to the tapped position and storing the hour
 * in DialogHelper.
 */
package com.zendezo.ui.dialog;

import com.zendezo.ui.widget.wheel.WheelView;

final class HourSelectedListener implements WheelView.OnItemSelectedListener {
	/**
	 * The wheel to move, given at construction rather than taken from the callback's parent.
	 */
	final WheelView wheel;

	HourSelectedListener(WheelView _wheel) {
		this.wheel = _wheel;
	}

	@Override
	public void onItemSelected(WheelView parent, int position) {
		wheel.setCurrentItem(position);
		// The hour list starts at 0, so the position is the hour.
		DialogHelper.selectedHour = position;
	}
}
