/*
 * Deferred task that shows IMChatActivity's more panel through setMorePanelVisible(true).
 */
package com.zendezo.activity;

class ShowBottomButtonRunnable implements Runnable {
    final IMChatActivity activity;

    ShowBottomButtonRunnable(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setMorePanelVisible(true);
    }
}
