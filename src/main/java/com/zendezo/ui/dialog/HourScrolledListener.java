/*
 * Copies the hour wheel's scroll position into DialogHelper's shared selected hour.
 */
package com.zendezo.ui.dialog;

import com.zendezo.ui.widget.wheel.WheelView;

final class HourScrolledListener implements WheelView.OnValueChangedListener {

	@Override
	public void onValueChanged(WheelView parent, int oldPosition,
			int newPosition) {
		// The wheel position is used as the hour directly, so position 0 is hour 0.
		DialogHelper.selectedHour = newPosition;
	}

}
