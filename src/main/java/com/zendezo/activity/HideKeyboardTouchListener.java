/*
 * Touch listener for IMChatActivity that hides the soft keyboard and the more panel on every
 * touch. It returns false, so the event is not consumed and the touched view still receives it.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final IMChatActivity activity;

    HideKeyboardTouchListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.hideKeyBoard();
        activity.setMorePanelVisible(false);

        return false;
    }
}
