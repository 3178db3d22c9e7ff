// Stand-in for the AMap location SDK: a request reports the device's last known position once (error code 1 when it has none).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private boolean gpsEnabled;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * The flag is only stored here; nothing in this stub turns GPS on or reads it.
     */
    public void setGpsEnable(boolean enabled) {
        gpsEnabled = enabled;
    }

    /**
     * provider, minTime and minDistance are ignored here, while in the SDK they choose the source
     * and how often fixes repeat.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        final AMapLocation fix = lastKnown();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destory() {
        listeners.clear();
    }

    private AMapLocation lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            for (String p : lm.getProviders(true)) {
                try {
                    Location l = lm.getLastKnownLocation(p);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException e) {
                    // no location permission: no fix
                }
            }
        }
        return best == null ? new AMapLocation(1, 0, 0) : new AMapLocation(0, best.getLatitude(), best.getLongitude());
    }
}
