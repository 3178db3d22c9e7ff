/*
 * Adds pinch zoom to the image currently selected in a PicGallery. On touch-down it records the
 * image's scale. On each two-finger move it compares the finger distance with the distance at the
 * first such move and zooms a loaded image by that ratio. Every path returns false, so the
 * gallery's own touch handling still runs.
 */
package com.zendezo.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class PicGalleryPinchListener implements View.OnTouchListener
{
    float startDistance;
    float startScale;
    final PicGallery gallery;

    PicGalleryPinchListener(PicGallery gallery)
    {
        this.gallery = gallery;
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev)
    {
        View child = gallery.getSelectedView();
        if (!(child instanceof NetworkImageView)) return false;
        gallery.selectedImage = (NetworkImageView) child;
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            startDistance = 0;
            startScale = gallery.selectedImage.getCurrentScale();
        }
        if (ev.getAction() != MotionEvent.ACTION_MOVE || ev.getPointerCount() != 2) return false;
        float deltaX = ev.getX(0) - ev.getX(1);
        float deltaY = ev.getY(0) - ev.getY(1);
        float distance = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        // The first two-finger move only sets the reference distance; later moves scale from it,
        // e.g. fingers going from 100 to 150 pixels apart with startScale 1.0 zoom to 1.5.
        if (startDistance == 0) startDistance = distance;
        else
        {
            float scale = distance / startDistance;
            // The zoom centre deltaX + getX(1) works out to getX(0), the first pointer's position,
            // and likewise for y.
            if (gallery.selectedImage.isLoaded()) gallery.selectedImage.zoomTo(startScale * scale, deltaX + ev.getX(1), deltaY + ev.getY(1));
        }
        return false;
    }
}
