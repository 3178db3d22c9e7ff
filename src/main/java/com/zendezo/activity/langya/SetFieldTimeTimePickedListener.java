/*
 * Writes a time picked on the wheel back to its block and shows it as HH:mm in the block's label.
 */
package com.zendezo.activity.langya;

import com.zendezo.ui.dialog.DialogHelper;

class SetFieldTimeTimePickedListener implements DialogHelper.WheelTimePickListener {

    final SetFieldTimeTimeClickListener listener;

    SetFieldTimeTimePickedListener(SetFieldTimeTimeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimePicked(int hour, int minute) {
        listener.row.hour = hour;
        listener.row.minute = minute;
        // Values below 10 get a leading zero, so hour 7 and minute 0 show as 07:00 while 19 and 45
        // show as 19:45.
        listener.row.timeValueView.setText((listener.row.hour < 10 ? "0" + listener.row.hour :
                listener.row.hour)
                + ":" + (listener.row.minute < 10 ? "0" + listener.row.minute
                : listener.row.minute));
    }
}
