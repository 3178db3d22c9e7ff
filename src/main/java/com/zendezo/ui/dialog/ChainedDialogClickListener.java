package com.zendezo.ui.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * A wrapper class to dismiss the dialog after the listener execute, if the
 * listener is null, just dismiss the dialog.
 *
 */
final class ChainedDialogClickListener implements View.OnClickListener {
	final View.OnClickListener listener;
	final Dialog dialog;

	ChainedDialogClickListener(View.OnClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The listener runs first. A null listener only dismisses.
		if (listener != null) {
			listener.onClick(v);
		}
		dialog.dismiss();
	}
}
