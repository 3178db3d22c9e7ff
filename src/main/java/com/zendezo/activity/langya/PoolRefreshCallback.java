/*
 * Finishes a pool pull-to-refresh once MatchCountManager reports a result. It removes the pending
 * refreshWhat timeout, unregisters itself and reloads the pool for currentTime, passing true to
 * loadPool.
 */
package com.zendezo.activity.langya;

import com.zendezo.manager.MatchCountManager;
import com.zendezo.manager.ResultCallback;

class PoolRefreshCallback extends ResultCallback {
    final PoolRefreshListener2 listener;

    PoolRefreshCallback(PoolRefreshListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int resultCode, Object resultObject) {
        if (listener.activity.handler != null) {
            listener.activity.handler.removeMessages(listener.activity.refreshWhat);
        }
        // Set to null so later flushes do not reload the pool again.
        MatchCountManager.getInstance().setCallback(null);
        listener.activity.loadPool(listener.activity.currentTime, true);
    }
}
