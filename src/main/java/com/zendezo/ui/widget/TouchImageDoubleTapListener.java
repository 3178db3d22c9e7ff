/*
 * Handles double and single taps for a TouchImageView. A double tap acts on its final ACTION_UP
 * and toggles the zoom: above baseZoom it drops to minZoom, otherwise it doubles the zoom within
 * the min and max limits. applyZoom gets both the change ratio and the new zoom relative to
 * baseZoom. A confirmed single tap is passed to the view's click listener.
 */
package com.zendezo.ui.widget;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchImageDoubleTapListener implements GestureDetector.OnDoubleTapListener
{
    final TouchImageView touchImageView;

    TouchImageDoubleTapListener(TouchImageView touchImageView)
    {
        this.touchImageView = touchImageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        boolean consumed = false;
        if (e.getAction() == MotionEvent.ACTION_UP)
        {
            Log.d("TouchImageView", "onDoubleTapEvent");
            // Float.compare counts the image as zoomed in only when currentZoom is strictly above
            // baseZoom; an equal zoom takes the doubling branch.
            if (Float.compare(touchImageView.currentZoom, touchImageView.baseZoom) > 0)
            {
                Log.d("TouchImageView", "大->小");
                float old = touchImageView.currentZoom;
				touchImageView.currentZoom = touchImageView.minZoom;
				// deltaScale is the ratio to apply to the current matrix: going from 3.0 to a
				// minZoom of 1.0 gives 1/3.
				float deltaScale = touchImageView.currentZoom / old;
				float newZoom = touchImageView.currentZoom / touchImageView.baseZoom;
				touchImageView.applyZoom(deltaScale, newZoom, null);
            }
            else
            {
                Log.d("TouchImageView", "小->大");
                float old = touchImageView.currentZoom;
                touchImageView.currentZoom *= 2;
                // Clamps the doubled zoom: 1.5 doubles to 3.0, is cut to a maxZoom of 2.0, and
                // deltaScale becomes 2.0 / 1.5 ≈ 1.33.
                if (touchImageView.currentZoom > touchImageView.maxZoom) touchImageView.currentZoom = touchImageView.maxZoom;
                else if (touchImageView.currentZoom < touchImageView.minZoom) touchImageView.currentZoom = touchImageView.minZoom;
				float deltaScale = touchImageView.currentZoom / old;
				float newZoom = touchImageView.currentZoom / touchImageView.baseZoom;
				touchImageView.applyZoom(deltaScale, newZoom, null);
            }
            touchImageView.invalidate();
            consumed = true;
        }
        return consumed;
    }

    @Override 
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        Log.d("TouchImageView", "onSingleTapConfirmed");
        // The click listener gets the root view, not the image view.
        if (touchImageView.clickListener != null) touchImageView.clickListener.onClick(touchImageView.getRootView());
        return false;
    }
}
