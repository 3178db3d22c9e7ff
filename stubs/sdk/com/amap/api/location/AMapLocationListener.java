// Stand-in for the AMap location SDK: hears AMap fixes; it is also an android.location.LocationListener.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
