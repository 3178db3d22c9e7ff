/*
 * Opens a list dialog of weekNames for one time block. The choice comes back through
 * SetFieldTimePickItemClickListener, which updates only that block's week.
 */
package com.zendezo.activity.langya;

import android.view.View;

import com.zendezo.ui.dialog.DialogHelper2;

class SetFieldTimePickClickListener implements View.OnClickListener {

    final LangyaSetFieldTimeActivity.TimeBlock row;
    final LangyaSetFieldTimeActivity activity;

    SetFieldTimePickClickListener(LangyaSetFieldTimeActivity.TimeBlock row,
                                  LangyaSetFieldTimeActivity activity) {
        this.row = row;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built on the block's own activity reference rather than the activity
        // field.
        DialogHelper2.showListDialog(row.activity,
                "\u9009\u62e9\u573a\u5730\u6bd4\u8d5b\u65e5",
                row.activity.weekNames,
                new SetFieldTimePickItemClickListener(this));
    }
}
