// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker or info-window picture; nothing is drawn
// here, so it holds nothing and recycle() has nothing to free.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }

    public void recycle() {
    }
}
