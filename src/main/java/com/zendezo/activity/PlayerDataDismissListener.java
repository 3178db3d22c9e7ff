/*
 * When the dialog is dismissed, resets both season selector icons, in the list and in the pinned
 * top bar, to the dropdown arrow.
 */
package com.zendezo.activity;

import android.content.DialogInterface;

import com.zendezo.R;

class PlayerDataDismissListener implements DialogInterface.OnDismissListener {
	final PlayerDataActivity activity;
	PlayerDataDismissListener(PlayerDataActivity activity){
		this.activity=activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.seasonSelectIcon.setImageResource(R.drawable.data_icon_dropdown);
		activity.seasonSelectIconTop.setImageResource(R.drawable.data_icon_dropdown);
	}
	
}
