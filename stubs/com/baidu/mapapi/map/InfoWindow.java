// Stand-in for the Baidu Map SDK's InfoWindow: a bubble (picture, position, y offset, click listener) for
// BaiduMap.showInfoWindow; nothing is drawn here, so nothing of it is kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
                      OnInfoWindowClickListener listener) {
    }
}
