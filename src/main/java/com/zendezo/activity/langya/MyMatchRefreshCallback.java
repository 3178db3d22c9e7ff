/*
 * Finishes a my-matches pull-to-refresh when MatchCountManager reports a result. It cancels the
 * pending refreshWhat timeout message, unregisters itself from the manager and reloads the list
 * through requestMyRace.
 */
package com.zendezo.activity.langya;

import com.zendezo.manager.MatchCountManager;
import com.zendezo.manager.ResultCallback;

class MyMatchRefreshCallback extends ResultCallback {

    final MyMatchRefreshListener listener;

    MyMatchRefreshCallback(MyMatchRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int resultCode, Object resultObject) {
        if (listener.activity.messageHandler != null) {
            listener.activity.messageHandler.removeMessages(listener.activity.refreshWhat);
        }
        // Clearing the callback means later flushes no longer trigger this reload.
        MatchCountManager.getInstance().setCallback(null);
        listener.activity.requestMyRace();
    }
}
