/*
 * Handles a tap on the minute wheel: it moves the wheel to the tapped position and stores 30 or 0
 * as the selected minute in DialogHelper.
 */
package com.zendezo.ui.dialog;

import com.zendezo.ui.widget.wheel.WheelView;

final class MinuteSelectedListener implements WheelView.OnItemSelectedListener {
	/**
	 * The wheel given to the constructor, which is the one moved on selection.
	 */
	final WheelView wheel;

	MinuteSelectedListener(WheelView _wheel) {
		this.wheel = _wheel;
	}

	@Override
	public void onItemSelected(WheelView parent, int position) {
		wheel.setCurrentItem(position);
		// Position 1 means 30 minutes, and any other position means 0.
		if (position == 1) {
			DialogHelper.selectedMinute = 30;
		} else {
			DialogHelper.selectedMinute = 0;
		}
	}
}
