/*
 * Wraps a view click listener so its AlertDialog is dismissed after the listener runs. With a null
 * listener the click only dismisses.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ChainedAlertClickListener implements View.OnClickListener {
	final View.OnClickListener listener;
	final AlertDialog dialog;

	ChainedAlertClickListener(View.OnClickListener listener, AlertDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
		dialog.dismiss();
	}
}
