/*
 * Receives the image loader's events for the league logo and replaces the page background with a
 * dark blur of each loaded image. The activity keeps the current blurred bitmap in
 * backgroundBitmap, which this listener swaps and recycles. A failed load clears its cache entry.
 * The start and cancel events are only logged.
 */
package com.zendezo.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.ui.dialog.ImageLoaderUtils;

/**
 * Turns the loaded league image into a dark, blurred background.
 */
class LeagueLogoLoadListener implements ImageLoadingListener {
    final LeaguePageActivity activity;
    LeagueLogoLoadListener(LeaguePageActivity a) {
        activity = a;
    }
    @Override
    public void onLoadingStarted(String arg0, View arg1) {
        Logger.info(activity.TAG, "onLoadingStarted," + arg0);

    }
    @Override
    public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
        // This log reads loadedImage before the null check below.
        Logger.info(activity.TAG, "onLoadingComplete: " + arg0 + " " 
                + arg1.getHeight() + " " + loadedImage.getHeight());
        // Only a non-null image that has not been recycled is blurred.
        if (loadedImage != null && loadedImage != null
                && !loadedImage.isRecycled()) {
            // The old bitmap is kept until the new one is shown, then recycled.
            Bitmap oldBitmap = activity.backgroundBitmap;
            activity.backgroundBitmap = BitmapUtils2.applyDarkBlur(loadedImage);
            if (activity.backgroundBitmap != null && !activity.backgroundBitmap.isRecycled()) {
                activity.backgroundLogo.setImageBitmap(activity.backgroundBitmap);
            }
            // It is recycled only after the view has switched, so the view never draws a recycled
            // bitmap.
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
        }
    }
    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // The URL and reason are logged first, and the cache entry is cleared whatever the reason
        // was.
        Logger.info(activity.TAG, "onLoadingFailed, s:" + s + " failReason:" + failReason.toString());
        // The cache entry for a failed load is cleared so later loads fetch it again.
        ImageLoaderUtils.clearImageCache(s);
    }
    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
        // Cancellation only logs, and the current background stays.
        Logger.info(activity.TAG, "onLoadingCancelled," + arg0);

    }
}
