/*
 * Wraps an item click listener for a list in an AlertDialog so the dialog is dismissed after the
 * wrapped listener returns. A null listener means the click only dismisses.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class AlertItemClickListener implements AdapterView.OnItemClickListener {
	final AdapterView.OnItemClickListener listener;
	final AlertDialog dialog;

	AlertItemClickListener(AdapterView.OnItemClickListener listener, AlertDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onItemClick(parent, view, position, id);
		}
		dialog.dismiss();
	}
}
