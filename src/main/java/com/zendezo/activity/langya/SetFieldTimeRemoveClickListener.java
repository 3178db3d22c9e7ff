/*
 * Handles a time block's remove button: marks the block as removed, updates the activity's
 * timeBlocks list and detaches the block's view from timeBlockContainer.
 */
package com.zendezo.activity.langya;

import android.view.View;

class SetFieldTimeRemoveClickListener implements View.OnClickListener {

    final LangyaSetFieldTimeActivity.TimeBlock row;
    final LangyaSetFieldTimeActivity activity;

    SetFieldTimeRemoveClickListener(LangyaSetFieldTimeActivity.TimeBlock row,
                                    LangyaSetFieldTimeActivity activity) {
        this.row = row;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        row.removed = true;
        row.activity.timeBlocks.remove(this);
        row.activity.timeBlockContainer.removeView(row.blockView);
    }
}
