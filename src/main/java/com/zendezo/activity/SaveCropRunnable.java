/*
 * Writes the cropped bitmap to CropImageActivity's targetPath as JPEG at the activity's
 * compressQuality. It then passes the success flag to SaveResultRunnable on the UI thread.
 */
package com.zendezo.activity;

import android.graphics.Bitmap;

import com.zendezo.ui.dialog.BitmapUtils2;

class SaveCropRunnable implements Runnable {
    final CropImageActivity activity;
    final Bitmap bitmap;

    SaveCropRunnable(CropImageActivity paramCropImageActivity, Bitmap paramBitmap) {
        this.activity = paramCropImageActivity;
        this.bitmap = paramBitmap;
    }

    @Override
    public void run() {
        boolean bool = BitmapUtils2.saveBitmap(this.bitmap, this.activity.targetPath, Bitmap.CompressFormat.JPEG, this.activity.compressQuality);
        // runOnUiThread is used because SaveResultRunnable dismisses the dialog and finishes the
        // activity, which belong on the UI thread.
        this.activity.runOnUiThread(new SaveResultRunnable(this, bool));
    }
}
