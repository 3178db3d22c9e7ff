/*
 * Posted to the UI thread after a successful send, to reload the chat list through
 * loadMessages(false).
 */
package com.zendezo.activity;

class SendSuccessRunnable implements Runnable {
    final SendMessageCallback parent;

    SendSuccessRunnable(SendMessageCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.loadMessages(false);
    }
}
