// Stand-in for the Baidu Map SDK's Marker: a marker overlay that keeps the values of its MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private boolean visible;
    private final BitmapDescriptor icon;
    private final String title;
    private final float anchorX;
    private final float anchorY;
    private final float rotate;
    private final int zIndex;

    Marker(MarkerOptions options) {
        position = options.position;
        visible = options.visible;
        icon = options.icon;
        title = options.title;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
        rotate = options.rotate;
        zIndex = options.zIndex;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getRotate() {
        return rotate;
    }

    public int getZIndex() {
        return zIndex;
    }
}
