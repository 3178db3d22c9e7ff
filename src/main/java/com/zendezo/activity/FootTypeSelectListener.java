/*
 * Shows the chosen dominant-foot label from the heavy_foot array on the registration screen; only
 * the text is kept, and no index is stored.
 */
package com.zendezo.activity;

import android.content.DialogInterface;

import com.zendezo.R;

/**
 * 注册资料的惯用脚选择，which 是 R.array.heavy_foot 的下标。
 */
class FootTypeSelectListener implements DialogInterface.OnClickListener {

    final RegisterInfoActivity activity;

    FootTypeSelectListener(RegisterInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.heavyFootTextView.setText(activity.getResources().getStringArray(R.array.heavy_foot)[which]);
    }
}
