package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.ui.dialog.DialogHelper;

/**
 * Stores the picked hour and minute on ChooseTimeActivity and shows them as HH:MM on the time
 * label in t1_black.
 */
class TimePickedListener implements DialogHelper.WheelTimePickListener{

    final ChooseTimeActivity activity;
    
    TimePickedListener(ChooseTimeActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onTimePicked(int hour, int minute) {
        activity.hour = hour;
        activity.minute = minute;
        // Hours and minutes below 10 get a leading zero, so 9 and 5 show as "09:05" while 14 and
        // 30 show as "14:30".
        activity.timeText.setText((hour < 10 ? "0" + hour : hour) + ":"
                + (minute < 10 ? "0" + minute : minute));
        activity.timeText.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }

}
