// Stand-in for the Tencent IM SDK: told when the account is logged in elsewhere.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();
}
