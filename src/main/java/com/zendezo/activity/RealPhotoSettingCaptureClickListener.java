/*
 * Starts a camera capture for the real-photo screen from an action sheet entry, then closes the
 * sheet.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.log.StoragePaths;
import com.zendezo.ui.dialog.ImagePicker;
import com.zendezo.ui.widget.ActionSheetDialog;

class RealPhotoSettingCaptureClickListener implements View.OnClickListener {
        final int position;
        final ActionSheetDialog dialog;
        final RealPhotoSettingActivity activity;
        RealPhotoSettingCaptureClickListener(RealPhotoSettingActivity activity, int position,ActionSheetDialog dialog){
            this.activity = activity;
            this.position = position;
            this.dialog = dialog;
        }
        @Override
        public void onClick(View v) {
            // The returned file is kept in takenPhotoFile so the activity can find the photo
            // later; position goes to captureImage as given, and the temp path comes from
            // StoragePaths.
            activity.takenPhotoFile = ImagePicker.captureImage(activity, this.position, StoragePaths.facePhotoCameraTempPath);
            dialog.dismiss();
        }
    }
