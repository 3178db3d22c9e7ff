// Stand-in for the Umeng push SDK: told the device token once registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String deviceToken);
}
