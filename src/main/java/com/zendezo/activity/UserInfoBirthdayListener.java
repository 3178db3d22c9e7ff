/*
 * Applies a picked birthday. The form is marked dirty only when the date differs from the stored
 * fields. The date is then stored and shown as year-month-day in the filled-in text colour.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.ui.dialog.DialogHelper;

class UserInfoBirthdayListener implements DialogHelper.WheelDatePickListener {
    
    final UserInfoSettingActivity activity;
    
    UserInfoBirthdayListener(UserInfoSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDatePicked(int year, int month, int day) {
        if (activity.birthYear != year || activity.birthMonth != month || activity.birthDay != day) {
            activity.dirty = true;
        }
        activity.birthYear = year;
        activity.birthMonth = month;
        activity.birthDay = day;
        // The parts are not zero-padded, so 1990, 3 and 7 show as "1990-3-7".
        activity.birthdayView.setText(year + "-" + month + "-" + day);
        activity.birthdayView.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }
}
