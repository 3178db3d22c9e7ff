/*
 * Darkens the rounded background of a given view while it is pressed and restores the lighter one
 * on release or cancel.
 */
package com.zendezo.activity.langya;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.zendezo.R;

class TouchHighlightListener implements View.OnTouchListener {
    final LangYaMainActivity activity;
    final View view;

    TouchHighlightListener(LangYaMainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The background is set on the stored view, which need not be v, the view that received
        // the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(R.drawable.roundcorner_60black_bg_2);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            view.setBackgroundResource(R.drawable.roundcorner_50black_bg_2);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
