/*
 * Turns touches on the letter index into list scrolling: the Y position of each touch event goes
 * to scrollToLetter, and lifting the finger hides the pinyin hint.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ChooseCityIndexTouchListener implements View.OnTouchListener {
    
    final ChooseCityActivity activity;
    
    ChooseCityIndexTouchListener(ChooseCityActivity activity) {
        this.activity = activity;
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This runs for every action, moves included, so dragging along the index keeps scrolling;
        // ACTION_DOWN therefore calls it a second time.
        activity.scrollToLetter(event.getY());
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            activity.scrollToLetter(event.getY());
            break;
        case MotionEvent.ACTION_UP:
            activity.pinyinHintText.setVisibility(View.GONE);
            break;
        }
        
        // Returning true consumes the touch, so the later move and up events keep arriving.
        return true;
    }
}
