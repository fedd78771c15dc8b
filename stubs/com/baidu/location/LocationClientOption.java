// Stand-in for the Baidu Location SDK's LocationClientOption: the settings of a LocationClient. Only the
// scan span is used here; GPS, coordinate type, priority and product name are accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
    /** Milliseconds between fixes while started; below 1000 means a single fix. */
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setPriority(int priority) {
    }

    public void setProdName(String prodName) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
