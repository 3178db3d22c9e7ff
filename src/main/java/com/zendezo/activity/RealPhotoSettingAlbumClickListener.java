/*
 * Handles the album entry of the photo source action sheet by starting the image picker and then
 * closing the sheet.
 */
package com.zendezo.activity;

import android.view.View;

import com.zendezo.ui.dialog.ImagePicker;
import com.zendezo.ui.widget.ActionSheetDialog;

class RealPhotoSettingAlbumClickListener implements View.OnClickListener{
        /**
         * Passed unchanged to ImagePicker.pickImage; nothing else here reads it.
         */
        final int position;
        final ActionSheetDialog dialog;
        final RealPhotoSettingActivity activity;
        RealPhotoSettingAlbumClickListener(RealPhotoSettingActivity activity, int position, ActionSheetDialog dialog){
            this.activity = activity;
            this.position = position;
            this.dialog = dialog;
        }
        @Override
        public void onClick(View v) {
            // Opens the image picker with the same position tag, then closes the sheet.
            ImagePicker.pickImage(activity, this.position);
            dialog.dismiss();
        }
    }
