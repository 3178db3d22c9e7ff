/*
 * Stores the tapped gender label and shows it.
 */
package com.zendezo.activity;

import android.content.DialogInterface;

/**
 * 注册资料的性别选择，which 是 genderNames（R.array.gender）的下标。
 */
class RegisterOptionPickListener implements DialogInterface.OnClickListener {

    final RegisterInfoActivity activity;

    RegisterOptionPickListener(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // genderValue holds the displayed string itself, not its index.
        activity.genderValue = activity.genderNames[which];
        activity.genderTextView.setText(activity.genderValue);
    }
}
