// Stand-in for the Baidu Map SDK's PolylineOptions: describes a polyline (points, width, colour); the values
// are accepted and ignored, and BaiduMap.addOverlay makes a Polyline from it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

    public PolylineOptions points(List<LatLng> points) {
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline();
    }
}
