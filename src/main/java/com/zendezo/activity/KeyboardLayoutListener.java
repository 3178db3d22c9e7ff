/*
 * On each global layout of IMChatActivity's parentLayout, measures how much of the window is
 * covered. A new value over 150 px is stored in the static panelHeight and applied through
 * adjustPanelHeight. A second test sets isKeyboardShown and hides the more panel while the
 * keyboard is up.
 */
package com.zendezo.activity;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.zendezo.log.Logger;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final IMChatActivity activity;

    KeyboardLayoutListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        this.activity.parentLayout.getWindowVisibleDisplayFrame(r);
        // For example, a root height of 1920 and a visible bottom of 1100 give 820. Values of 150
        // or less count as no keyboard.
        int heightDiff = this.activity.parentLayout.getRootView().getHeight() - r.bottom;
        // Equal heights are skipped, so the panel is adjusted only when the size actually changes.
        if (heightDiff > 150 && heightDiff != IMChatActivity.panelHeight) {
            Logger.d(activity.TAG, "Keyboard Size, Size:" + heightDiff);
            IMChatActivity.panelHeight = heightDiff;
            activity.adjustPanelHeight();
        }

        if (this.activity.parentLayout.getRootView().getHeight() - this.activity.parentLayout.getHeight() - r.top > 150) {
            activity.setMorePanelVisible(false);
            // keyboard is shown
            activity.isKeyboardShown = true;
        } else {
            activity.isKeyboardShown = false;
        }
    }
}
