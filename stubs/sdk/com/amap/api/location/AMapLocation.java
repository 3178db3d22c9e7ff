// Stand-in for the AMap location SDK: a position fix; the stand-in has no district lookup, so the area code is null.
package com.amap.api.location;

public class AMapLocation {
    private final AMapLocException exception;
    private final double latitude;
    private final double longitude;

    AMapLocation(int errorCode, double latitude, double longitude) {
        this.exception = new AMapLocException(errorCode);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAdCode() {
        return null;
    }
}
