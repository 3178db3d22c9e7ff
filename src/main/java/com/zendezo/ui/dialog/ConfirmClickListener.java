/*
 * On click, passes the hour and minute held in DialogHelper's shared static fields to the pick
 * listener, if one is set, then dismisses the dialog. The values are read at click time, not at
 * construction.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final DialogHelper.WheelTimePickListener pickListener;
	final AlertDialog dialog;

	ConfirmClickListener(DialogHelper.WheelTimePickListener _listener,
			AlertDialog dialog) {
		this.pickListener = _listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (pickListener != null) {
			pickListener.onTimePicked(DialogHelper.selectedHour,
					DialogHelper.selectedMinute);
		}
		dialog.dismiss();
	}
}
