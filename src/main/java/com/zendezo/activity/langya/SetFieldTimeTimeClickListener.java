/*
 * Opens the time wheel dialog for one time block, starting at that block's current hour and
 * minute. The pick returns through SetFieldTimeTimePickedListener, which writes it back to the
 * same block.
 */
package com.zendezo.activity.langya;

import android.view.View;

import com.zendezo.ui.dialog.DialogHelper;

class SetFieldTimeTimeClickListener implements View.OnClickListener {

    final LangyaSetFieldTimeActivity.TimeBlock row;
    final LangyaSetFieldTimeActivity activity;

    SetFieldTimeTimeClickListener(LangyaSetFieldTimeActivity.TimeBlock row,
                                  LangyaSetFieldTimeActivity activity) {
        this.row = row;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.createTimeWheelDialog(row.activity,
                row.hour,
                row.minute,
                new SetFieldTimeTimePickedListener(this),
                null);
    }
}
