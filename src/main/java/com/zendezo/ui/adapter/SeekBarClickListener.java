/*
 * Holds an AbilitySettingAdapter row holder, and when clicked only writes a debug log entry under
 * the "seekbar" tag.
 */
package com.zendezo.ui.adapter;

import android.view.View;

import com.zendezo.log.Logger;

class SeekBarClickListener implements View.OnClickListener {
	final AbilitySettingAdapter.AbilitySettingHolder target;

	SeekBarClickListener(AbilitySettingAdapter.AbilitySettingHolder target) {
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		Logger.log("seekbar", "onClick");
	}
}
