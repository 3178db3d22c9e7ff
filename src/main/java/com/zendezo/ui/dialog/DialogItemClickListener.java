/*
 * Forwards a list item click to an optional listener, then dismisses the AlertDialog.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * A wrapper class to handler item click action base on a AlertDialog
 *
 */
final class DialogItemClickListener implements
		AdapterView.OnItemClickListener {
	final AdapterView.OnItemClickListener listener;
	final AlertDialog dialog;

	DialogItemClickListener(AdapterView.OnItemClickListener listener,
			AlertDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			listener.onItemClick(parent, view, position, id);
		}
		// Dismissal comes after the forwarded call, so the listener runs while the dialog is still
		// showing; a null listener only dismisses.
		dialog.dismiss();
	}
}
