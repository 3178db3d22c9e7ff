package com.zendezo.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.zendezo.ui.dialog.BitmapUtils2;

// load complete listener
class PlayerPageImageLoadListener implements com.c.a.b.f.a_2 {
        final PlayerPageActivity activity;
        PlayerPageImageLoadListener(PlayerPageActivity activity){
            this.activity = activity;
        }
        @Override
        public void a(String imageUri, View view) {

        }

        /**
         * Takes the loaded bitmap and, after reuseBitmapOrigin, makes it the header background.
         */
        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            if(loadedImage != null && !loadedImage.isRecycled()){
                Bitmap bitmap = BitmapUtils2.reuseBitmapOrigin(loadedImage);
                // The new bitmap is set on the view before the old avatarBitmap is recycled, so
                // the view never draws a recycled bitmap.
                if (bitmap != null && !bitmap.isRecycled()) {
                    activity.logoBackground.setImageBitmap(bitmap);
                    if (activity.avatarBitmap != null && !activity.avatarBitmap.isRecycled()) {
                        activity.avatarBitmap.recycle();
                    }
                    activity.avatarBitmap = bitmap;
                }
            }
        }

        @Override
        public void a(String imageUri, View view, com.c.a.b.a.b failReason) {
        }

        @Override
        public void b(String imageUri, View view) {

        }
    }
