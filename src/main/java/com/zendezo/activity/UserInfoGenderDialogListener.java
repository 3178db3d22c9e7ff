/*
 * Applies a gender picked in the dialog. which indexes the gender string array, and only a value
 * that differs from the shown text updates the view, sets the filled-in colour and marks the form
 * dirty.
 */
package com.zendezo.activity;

import android.content.DialogInterface;

import com.zendezo.R;

class UserInfoGenderDialogListener implements DialogInterface.OnClickListener {
    
    final UserInfoSettingActivity activity;
    
    UserInfoGenderDialogListener(UserInfoSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newGender = activity.getResources().getStringArray(R.array.gender)[which];
        // Because the check is against the displayed text, picking the value already shown leaves
        // dirty unchanged.
        if (!newGender.equals(activity.genderView.getText().toString())) {
            activity.genderView.setText(newGender);
            activity.genderView.setTextColor(activity.getResources().getColor(R.color.t1_black));
            activity.dirty = true;
        }
    }
    
}
