package com.zendezo.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.zendezo.ui.dialog.BitmapUtils2;

/**
 * Image load listener that puts a dark blurred copy of the team image behind the header.
 */
class HeaderImageLoadListener implements com.c.a.b.f.a_2 {
    final TeamPageActivity activity;

    HeaderImageLoadListener(TeamPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, com.c.a.b.a.b failReason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // Recycled bitmaps cannot be drawn, so they are skipped.
        if (loadedImage != null && !loadedImage.isRecycled()) {

            Bitmap blurBitmap = BitmapUtils2.applyDarkBlur(loadedImage);

            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                activity.logoBackground.setImageBitmap(blurBitmap);
                // The previous blurred bitmap is recycled only after the new one is set, so the
                // view never draws a recycled bitmap.
                if (activity.avatarBitmap != null && !activity.avatarBitmap.isRecycled()) {
                    activity.avatarBitmap.recycle();
                }
                activity.avatarBitmap = blurBitmap;
            }
        }
    }

    @Override
    public void b(String imageUri, View view) {
    }
}
