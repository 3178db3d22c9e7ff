// Stand-in for the Baidu location SDK: hears position fixes (null when there is none).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
