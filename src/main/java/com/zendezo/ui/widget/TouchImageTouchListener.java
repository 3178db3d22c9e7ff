/*
 * Pans a TouchImageView by dragging, after first passing each event to its scale and gesture
 * detectors. Touch-down records the start point and enters drag mode. A move pans within bounds
 * from the matrix's current translation. Release or lifting a second pointer leaves drag mode, and
 * a release within 3 pixels of the start also counts as a click. drawMatrix is written back to the
 * view after each event.
 */
package com.zendezo.ui.widget;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchImageTouchListener implements View.OnTouchListener
{
    final TouchImageView touchImageView;

    TouchImageTouchListener(TouchImageView touchImageView)
    {
        this.touchImageView = touchImageView;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        touchImageView.scaleDetector.onTouchEvent(event);
        touchImageView.gestureDetector.onTouchEvent(event);
        // Read after both detectors have handled the event, so the pan starts from the translation
        // as they left it.
        touchImageView.drawMatrix.getValues(touchImageView.matrixValues);
        float x = touchImageView.matrixValues[Matrix.MTRANS_X];
        float y = touchImageView.matrixValues[Matrix.MTRANS_Y];
        PointF currentPoint = new PointF(event.getX(), event.getY());
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchImageView.lastTouch.set(event.getX(), event.getY());
                touchImageView.startTouch.set(touchImageView.lastTouch);
                // 1: dragging
                touchImageView.touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchImageView.touchMode == 1) touchImageView.translateWithinBounds(currentPoint, x, y);
                break;
            case MotionEvent.ACTION_UP:
                touchImageView.touchMode = 0;
                // Tap test, with distances cut to whole pixels: moving from (100,100) to
                // (102.9,101) gives 2 and 1, both under 3, so performClick runs.
                int distanceX = (int)Math.abs(currentPoint.x - touchImageView.startTouch.x);
                int distanceY = (int)Math.abs(currentPoint.y - touchImageView.startTouch.y);
                if (distanceX < 3 && distanceY < 3) touchImageView.performClick();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pinch ends dragging, so the remaining finger does not
                // pan until the next touch-down.
                touchImageView.touchMode = 0;
                break;
            default:
                break;
        }
        touchImageView.setImageMatrix(touchImageView.drawMatrix);
        touchImageView.invalidate();
        // Always consumes the event, so the view's own touch handling does not run.
        return true;
    }
}
