// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: makes BitmapDescriptors from a drawable
// resource or a View.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
