/*
 * Stores the picked birth year, month and day on the registration activity and shows them without
 * padding, so 1990, 3, 7 reads 1990-3-7.
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.DialogHelper;

/**
 * 注册资料的生日选择：记下年月日并显示，buildRegisterParams 只在显示了生日时才发送。
 */
class BirthdayPickListener implements DialogHelper.WheelDatePickListener {

    final RegisterInfoActivity activity;

    BirthdayPickListener(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDatePicked(int year, int month, int day) {
        activity.birthYear = year;
        activity.birthMonth = month;
        activity.birthDay = day;
        activity.birthdayTextView.setText(year + "-" + month + "-" + day);
    }
}
