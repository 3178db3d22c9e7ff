// Stand-in for the Baidu location SDK: a position fix.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private String city;
    private String addrStr;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setRadius(float radius) {
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Null: the stand-in has no address lookup. */
    public String getCity() {
        return city;
    }

    /** Null: the stand-in has no address lookup. */
    public String getAddrStr() {
        return addrStr;
    }
}
