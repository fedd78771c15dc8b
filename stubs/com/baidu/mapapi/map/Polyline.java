// Stand-in for the Baidu Map SDK's Polyline: a line overlay that keeps the values of its PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int width;
    private final int color;

    Polyline(PolylineOptions options) {
        // A copy, so later changes to the caller's list do not move a line already drawn.
        points = options.points == null ? new ArrayList<LatLng>() : new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
