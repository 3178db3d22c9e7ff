/*
 * Records on the enroll info activity whether arrival time is enabled, and toggles the time layout
 * against its separator line.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.widget.CompoundButton;

import com.zendezo.R;

/**
 * 到场时间CheckBox的Listener
 */
class EnrollFieldCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LangyaEnrollInfoActivity activity;

    EnrollFieldCheckListener(LangyaEnrollInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // periodEnabled is written on every change, before the views are updated, so it follows
        // the checkbox.
        activity.periodEnabled = isChecked;
        if (isChecked) {
            // The layout and the line always take opposite states: checked shows the layout and
            // hides the line, and unchecked does the reverse.
            activity.findViewById(R.id.enroll_fieldtime_ly).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.enroll_field_line).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.enroll_fieldtime_ly).setVisibility(View.GONE);
            activity.findViewById(R.id.enroll_field_line).setVisibility(View.VISIBLE);
        }
    }
}
