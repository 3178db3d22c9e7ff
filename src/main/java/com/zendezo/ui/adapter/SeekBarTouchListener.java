/*
 * Logs each touch event it receives under the seekbar tag, then returns false so the event is not
 * consumed and the view still handles it normally.
 */
package com.zendezo.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.zendezo.log.Logger;

class SeekBarTouchListener implements View.OnTouchListener {
	final AbilitySettingAdapter.AbilitySettingHolder listener;

	SeekBarTouchListener(AbilitySettingAdapter.AbilitySettingHolder listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.log("seekbar", "onTouch, event:" + event.toString());
		return false;
	}

}
