/*
 * Last step of the delayed history chain: it asks MessageOldActivity to request messages with the
 * refresh flag true.
 */
package com.zendezo.activity;

class OldMessageReloadTask implements Runnable {
    final OldMessageFooterTask footerTask;

    OldMessageReloadTask(OldMessageFooterTask footerTask) {
        this.footerTask = footerTask;
    }

    @Override
    public void run() {
        footerTask.refreshTask.refreshListener.activity.requestMessages(true);
    }
}
