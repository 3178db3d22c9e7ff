/*
 * Handles a pick in the enroll mode list: shows the chosen name in the activity's mode field,
 * stores the type League.typeFromName gives for that name, then refreshes the next button.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.widget.AdapterView;

class EnrollItemClickListener implements AdapterView.OnItemClickListener {
	final LangyaEnrollInfoActivity activity;
	EnrollItemClickListener(LangyaEnrollInfoActivity ctx) {
		activity = ctx;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	activity.modeValue.setText(activity.modeNames.get(position));
    	activity.mode = com.zendezo.model.League.typeFromName(activity.modeNames.get(position));
        activity.updateNextButton();
    }
}
