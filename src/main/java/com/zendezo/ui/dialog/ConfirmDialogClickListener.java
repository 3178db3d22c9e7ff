/*
 * Keeps an activity, four texts and a dialog. A click passes the activity and the texts, in
 * constructor order, to ShareUtil's share call and then dismisses the dialog. If that call throws,
 * the dialog stays open.
 */
package com.zendezo.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.zendezo.activity.BaseActivity;
import com.zendezo.util.ShareUtil;

final class ConfirmDialogClickListener implements View.OnClickListener {
	final BaseActivity activity;
	final String title, message, positiveText, negativeText;
	final AlertDialog dialog;

	ConfirmDialogClickListener(BaseActivity _actitivy, String _title,
			String _message, String _positiveText, String _negativeText,
			AlertDialog _dialog) {
		this.activity = _actitivy;
		this.title = _title;
		this.message = _message;
		this.positiveText = _positiveText;
		this.negativeText = _negativeText;
		this.dialog = _dialog;
	}

	@Override
	public void onClick(View v) {
		ShareUtil.shareToQQ(activity, title, message, positiveText, negativeText);
		dialog.dismiss();
	}
}
