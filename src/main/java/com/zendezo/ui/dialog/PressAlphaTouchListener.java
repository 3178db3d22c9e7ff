package com.zendezo.ui.dialog;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that dims the held view to the given alpha while it is pressed and restores full
 * opacity on release or cancel.
 */
final class PressAlphaTouchListener implements View.OnTouchListener {
    final View view;
    final float alpha;

    PressAlphaTouchListener(View view, float alpha) {
        this.view = view;
        this.alpha = alpha;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(alpha);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1f);
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
