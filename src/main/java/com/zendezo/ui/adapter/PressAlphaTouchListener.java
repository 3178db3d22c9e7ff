/*
 * Gives a pressed look to the view passed in at construction, which can differ from the view being
 * touched. Its opacity drops to 0.6 on ACTION_DOWN and returns to 1.0 on ACTION_UP or
 * ACTION_CANCEL.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class PressAlphaTouchListener implements View.OnTouchListener {

    final TopicAdapter adapter;
    final View view;

    PressAlphaTouchListener(TopicAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.6f);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1.0f);
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs.
        return false;
    }
}
