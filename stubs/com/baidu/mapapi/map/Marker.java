// Stand-in for the Baidu Map SDK's Marker: a marker overlay that keeps the position, title and rotation of
// its MarkerOptions; visibility is accepted and ignored.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private final String title;
    private final float rotate;

    Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        rotate = options.rotate;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getRotate() {
        return rotate;
    }
}
