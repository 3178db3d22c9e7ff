/*
 * Receives connection events from the IM SDK after IMManager registers it, and only logs connects
 * and disconnects with their code and description; the Wi-Fi auth callback does nothing.
 */
package com.zendezo.im;

import com.zendezo.log.Logger;
import com.tencent.TIMConnListener;

class ConnectionListener implements TIMConnListener {
    final IMManager manager;

    ConnectionListener(IMManager mgr) {
        manager = mgr;
    }

    @Override
    public void onWifiNeedAuth(String s) {

    }

    @Override
    public void onConnected() {
        Logger.d(IMManager.TAG, "connected");
    }

    @Override
    public void onDisconnected(int i, String s) {
        Logger.d(IMManager.TAG, "disconnected, code:" + i + " desc:" + s);
    }
}
