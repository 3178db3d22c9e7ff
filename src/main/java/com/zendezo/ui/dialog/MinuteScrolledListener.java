/*
 * Turns the minute wheel's scroll position into DialogHelper's shared selected minute, where the
 * wheel offers only whole and half hours.
 */
package com.zendezo.ui.dialog;

import com.zendezo.ui.widget.wheel.WheelView;

final class MinuteScrolledListener implements
		WheelView.OnValueChangedListener {

	@Override
	public void onValueChanged(WheelView wheel, int oldPosition,
			int newPosition) {
		// Same mapping as the selection listener: 1 is 30 minutes, anything else is 0.
		if (newPosition == 1) {
			DialogHelper.selectedMinute = 30;
		} else {
			DialogHelper.selectedMinute = 0;
		}
	}

}
