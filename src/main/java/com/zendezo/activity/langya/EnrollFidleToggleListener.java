/*
 * Reacts to checked-state changes of a toggle on the edit screen by showing either fieldTimeLayout
 * or the enroll_fidle_line view, so after each change made while editing exactly one of the two is
 * visible.
 */
package com.zendezo.activity.langya;

import android.view.View;
import android.widget.CompoundButton;

import com.zendezo.R;

class EnrollFidleToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Owning edit screen; its editing flag, fieldTimeLayout and view lookup are read on every
     * change.
     */
    final LangyaEnrollInfoEditActivity activity;

    EnrollFidleToggleListener(LangyaEnrollInfoEditActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes while editing is false, so setting the toggle in code leaves the
        // layout untouched.
        if (this.activity.editing) {
            if (isChecked) {
                this.activity.fieldTimeLayout.setVisibility(View.VISIBLE);
                this.activity.findViewById(R.id.enroll_fidle_line).setVisibility(View.GONE);
                return;
            }
            this.activity.fieldTimeLayout.setVisibility(View.GONE);
            this.activity.findViewById(R.id.enroll_fidle_line).setVisibility(View.VISIBLE);
        }
    }
}
