// Stand-in for the Baidu Map SDK's MyLocationConfiguration: how the my-location layer is shown (mode,
// direction arrow, custom marker); nothing is drawn here, so the values are not kept.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
                                   BitmapDescriptor customMarker) {
    }
}
