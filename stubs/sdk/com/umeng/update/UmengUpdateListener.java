// Stand-in for the Umeng update SDK: hears the result of an update check (0 update, 1 none, 2 not on wifi).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
