/*
 * An action sheet button that opens the gallery picker for one side of the ID copy and then closes
 * the sheet.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.ui.dialog.ImagePicker;
import com.zendezo.ui.widget.ActionSheetDialog;

/**
 * Picks an existing image from the gallery for the given side, using type as the request code.
 */
class IDCopyAlbumClickListener implements View.OnClickListener {
    final IDCopySettingActivity activity;
    final int                   type;
    final ActionSheetDialog     dialog;

    IDCopyAlbumClickListener(IDCopySettingActivity activity, int type, ActionSheetDialog dialog) {
        this.activity = activity;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The request code is type, so the result can be matched to the front or the back side.
        ImagePicker.pickImage(activity, type);
        // The sheet is dismissed right after the picker starts, whatever the pick turns out to be.
        dialog.dismiss();
    }
}
