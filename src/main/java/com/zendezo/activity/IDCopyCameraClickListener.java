/*
 * An action sheet button that starts the camera for one side of the ID copy. It writes to a
 * temporary path kept for each side, then closes the sheet.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.log.StoragePaths;
import com.zendezo.ui.dialog.ImagePicker;
import com.zendezo.ui.widget.ActionSheetDialog;

/**
 * Captures a photo with the camera; type 1 means the front side and any other value means the
 * back.
 */
class IDCopyCameraClickListener implements View.OnClickListener {
    final IDCopySettingActivity activity;
    final int                   type;
    final ActionSheetDialog     dialog;

    IDCopyCameraClickListener(IDCopySettingActivity activity, int type, ActionSheetDialog dialog) {
        this.activity = activity;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // takenPhoto is kept so the result handler can locate the captured file afterwards.
        activity.takenPhoto = ImagePicker.captureImage(activity, type, type == 1 ? StoragePaths.frontPhotoCameraTempPath : StoragePaths.backPhotoCameraTempPath);
        dialog.dismiss();
    }
}
