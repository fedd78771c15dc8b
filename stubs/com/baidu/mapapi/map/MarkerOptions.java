// Stand-in for the Baidu Map SDK's MarkerOptions: holds a marker's position, title and rotation (icon,
// anchor, z-index and visibility are accepted and ignored); each setter returns the options for chaining.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    LatLng position;
    String title;
    float rotate;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(this);
    }
}
