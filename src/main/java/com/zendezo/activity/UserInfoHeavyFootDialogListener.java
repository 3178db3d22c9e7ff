/*
 * Applies the stronger-foot choice from the dialog. which indexes the heavy_foot array, and only a
 * value that differs from heavyFootView's current text is shown in the filled-in colour and marks
 * the form dirty.
 */
package com.zendezo.activity;

import android.content.DialogInterface;

import com.zendezo.R;

class UserInfoHeavyFootDialogListener implements DialogInterface.OnClickListener {
    
    final UserInfoSettingActivity activity;
    
    UserInfoHeavyFootDialogListener(UserInfoSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newHeavyFoot = activity.getResources().getStringArray(R.array.heavy_foot)[which];
        // Choosing the option already displayed changes nothing.
        if (!newHeavyFoot.equals(activity.heavyFootView.getText().toString())) {
            activity.heavyFootView.setText(newHeavyFoot);
            activity.heavyFootView.setTextColor(activity.getResources().getColor(R.color.t1_black));
            activity.dirty = true;
        }
    }
    
}
