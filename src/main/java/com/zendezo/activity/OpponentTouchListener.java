/*
 * Drives the letter index strip of the opponent chooser: each touch event scrolls the list to the
 * letter at the finger's y position, a press darkens the strip, and a release makes it white again
 * and hides the pinyin hint.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.zendezo.R;

class OpponentTouchListener implements View.OnTouchListener {
    final ChooseOpponentActivity owner;
    
    OpponentTouchListener(ChooseOpponentActivity owner) {
        this.owner = owner;
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 触摸索引时快速滚动到该字母所在位置
        owner.scrollToLetter(event.getY());
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.indexLayout.setBackgroundColor(owner.getResources().getColor(R.color.nighty_per_transparent_black));
                // 触摸索引时快速滚动到该字母所在位置
                owner.scrollToLetter(event.getY());
                break;
                
            case MotionEvent.ACTION_UP:
                owner.indexLayout.setBackgroundColor(owner.getResources().getColor(R.color.white_color));
                owner.pinyinText.setVisibility(View.GONE);
                break;
        }
        // Returning true consumes the gesture, so the strip keeps getting move events and
        // scrolling follows the finger.
        return true;
    }

}
