/*
 * Gesture listener for a DragSortController that turns a fast horizontal fling during a slide into
 * a fling-out of the item. A velocity past flingThreshold in either direction can call startFling,
 * and any fling seen during a slide ends that slide.
 */
package com.zendezo.ui.widget.dragsort;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DragSortFlingListener extends GestureDetector.SimpleOnGestureListener
{
    final DragSortController controller;

    DragSortFlingListener(DragSortController controller)
    {
        this.controller = controller;
    }
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (controller.enabled && controller.slide)
        {
            // A fling counts only if the item has not been slid more than a fifth of the list
            // width the opposite way: with width 500, a rightward fling needs deltaX above -100.
            int width = controller.listView3.getWidth() / 5;
            if (velocityX > controller.flingThreshold)
            {
                if (controller.deltaX > -width)
                    controller.listView3.startFling(true, velocityX);
            }
            else if (velocityX < -controller.flingThreshold)
            {
                if (controller.deltaX < width)
                    controller.listView3.startFling(true, velocityX);
            }
            // The controller feeds this detector before its own ACTION_UP check, so clearing slide
            // here stops the controller's half-width rule from flinging the item a second time.
            controller.slide = false;
        }
        return false;
    }
}
