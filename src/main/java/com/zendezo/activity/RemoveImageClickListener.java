/*
 * Action-sheet click handler that removes one image from IDCopySettingActivity. Type 1 clears
 * frontPath and frontImage; any other value clears the back side. The matching ExtraFrontRemoved
 * or ExtraBackRemoved flag is returned with RESULT_OK, and then the sheet is dismissed.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zendezo.ui.widget.ActionSheetDialog;

class RemoveImageClickListener implements View.OnClickListener {
    final IDCopySettingActivity activity;
    final int                   type;
    final ActionSheetDialog     dialog;

    RemoveImageClickListener(IDCopySettingActivity activity, int type, ActionSheetDialog dialog) {
        this.activity = activity;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        if (1 == type) {
            activity.frontPath = null;
            activity.frontImage.setImageDrawable(null);
            data.putExtra("ExtraFrontRemoved", true);
        } else {
            activity.backPath = null;
            activity.backImage.setImageDrawable(null);
            data.putExtra("ExtraBackRemoved", true);
        }
        // Each call replaces the previous result, so removing the front and then the back leaves
        // only ExtraBackRemoved in the returned intent.
        activity.setResult(Activity.RESULT_OK, data);
        dialog.dismiss();
    }
}
