/*
 * Gives a SelectPicView item pressed feedback by dimming it to 60% opacity on touch-down and
 * restoring full opacity on release or cancel.
 */
package com.zendezo.ui.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class SelectPicTouchListener implements View.OnTouchListener
{
    final SelectPicView selectPicView;
    final View view;

    SelectPicTouchListener(SelectPicView selectPicView, View itemView)
    {
        this.selectPicView = selectPicView;
        this.view = itemView;
    }
    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouch(View arg0, MotionEvent motion)
    {
        if (motion.getAction() == MotionEvent.ACTION_DOWN)
        {
            this.view.setAlpha(0.6f);
        }
        else if (motion.getAction() == MotionEvent.ACTION_CANCEL || motion.getAction() == MotionEvent.ACTION_UP)
        {
            this.view.setAlpha(1.0f);
        }
        // Returns false so the event is not consumed and the view's own click handling still runs.
        return false;
    }
}
