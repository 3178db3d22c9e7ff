// Stand-in for the Baidu location SDK: how to locate (kept, not acted on).
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;
    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
