// Stand-in for the Baidu Location SDK's LocationClientOption: the settings of a LocationClient
// (GPS, coordinate type, priority, product name, scan span).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    int priority;
    String prodName;
    /** Milliseconds between fixes while started; below 1000 means a single fix. */
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
