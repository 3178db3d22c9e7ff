/*
 * Receives the result of a universal-image-loader request and puts a bitmap derived from it into
 * the player page's logoBackground view, keeping a reference in activity.avatarBitmap so the
 * previous bitmap can be recycled.
 */
package com.zendezo.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.zendezo.ui.dialog.BitmapUtils2;

// load complete listener
class PlayerPageImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
        final PlayerPageActivity activity;
        PlayerPageImageLoadListener(PlayerPageActivity activity){
            this.activity = activity;
        }
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(loadedImage != null && !loadedImage.isRecycled()){
                // A null or recycled bitmap from the loader is skipped, and the same checks apply
                // to the BitmapUtils2 result.
                Bitmap bitmap = BitmapUtils2.reuseBitmapOrigin(loadedImage);
                if (bitmap != null && !bitmap.isRecycled()) {
                    activity.logoBackground.setImageBitmap(bitmap);
                    // The old avatarBitmap is recycled only after the view has been given the new
                    // bitmap, so the view is not left drawing a recycled one.
                    if (activity.avatarBitmap != null && !activity.avatarBitmap.isRecycled()) {
                        activity.avatarBitmap.recycle();
                    }
                    activity.avatarBitmap = bitmap;
                }
            }
        }

        /**
         * Failures and cancellations leave the current background untouched.
         */
        @Override
        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
