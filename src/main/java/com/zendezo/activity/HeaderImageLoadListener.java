/*
 * Image-loading listener for the team page header: when a bitmap arrives it makes a dark blurred
 * copy, shows it as the logo background and frees the previous blurred bitmap. Start, failure and
 * cancel do nothing, so the old background stays.
 */
package com.zendezo.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.zendezo.ui.dialog.BitmapUtils2;

class HeaderImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final TeamPageActivity activity;

    HeaderImageLoadListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && !loadedImage.isRecycled()) {

            Bitmap blurBitmap = BitmapUtils2.applyDarkBlur(loadedImage);

            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                activity.logoBackground.setImageBitmap(blurBitmap);
                // The new bitmap is set on the view before the old one is recycled, so the view is
                // not left drawing a recycled bitmap.
                if (activity.avatarBitmap != null && !activity.avatarBitmap.isRecycled()) {
                    activity.avatarBitmap.recycle();
                }
                activity.avatarBitmap = blurBitmap;
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
