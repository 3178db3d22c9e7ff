/*
 * Stores the picked year, month and day on ChooseTimeActivity and shows them with 年, 月 and 日 after
 * each number, then turns the date label t1_black.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.ui.dialog.DialogHelper;

class TimePickedDateListener implements DialogHelper.WheelDatePickListener{

    final ChooseTimeActivity activity;
    
    TimePickedDateListener(ChooseTimeActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onDatePicked(int year, int month, int day) {
        activity.year = year;
        activity.month = month;
        activity.day = day;
        // Numbers are not zero-padded, so month 3 and day 5 appear as 3月5日.
        activity.dateText.setText(year + "年" + month + "月" + day + "日");
        activity.dateText.setTextColor(activity.getResources().getColor(R.color.t1_black));
    }

}
