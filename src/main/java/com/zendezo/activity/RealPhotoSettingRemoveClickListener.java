/*
 * Clears the chosen real photo from an action sheet entry and reports the removal to the calling
 * screen.
 */
package com.zendezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zendezo.ui.widget.ActionSheetDialog;

class RealPhotoSettingRemoveClickListener implements View.OnClickListener {
        final ActionSheetDialog dialog;
        final RealPhotoSettingActivity activity;
        RealPhotoSettingRemoveClickListener(RealPhotoSettingActivity activity, ActionSheetDialog dialog){
            this.activity = activity;
            this.dialog = dialog;
        }
        @Override
        public void onClick(View v) {
            // Clearing both the path and the displayed image keeps the stored state and the view
            // in agreement.
            activity.localPhotoPath = null;
            activity.photoView.setImageDrawable(null);
            // An existing result intent is reused, so extras put there earlier stay alongside the
            // Remove flag.
            if(activity.resultIntent == null){
                activity.resultIntent = new Intent();
            }
            activity.resultIntent.putExtra("Remove", true);
            // RESULT_OK is set right away, so the caller gets the Remove flag even if the user
            // leaves without any further action.
            activity.setResult(Activity.RESULT_OK, activity.resultIntent);
            dialog.dismiss();
        }
    }
