/*
 * Stores the hour and minute picked on the wheel as the activity's selected time and shows the
 * value as HH:mm.
 */
package com.zendezo.activity.langya;

import com.zendezo.ui.dialog.DialogHelper;

class SetFieldTimePickedListener implements DialogHelper.WheelTimePickListener {

    final LangyaSetFieldTimeActivity activity;

    SetFieldTimePickedListener(LangyaSetFieldTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimePicked(int hour, int minute) {
        activity.selectedHour = hour;
        activity.selectedMinute = minute;
        // Values below 10 get a leading zero, so 9 and 5 show as 09:05 while 14 and 30 show as
        // 14:30.
        activity.timeValueView.setText((activity.selectedHour < 10 ? "0" + activity.selectedHour :
                activity.selectedHour) + ":" + (activity.selectedMinute < 10 ? "0" + activity
                .selectedMinute : activity.selectedMinute));
    }
}
