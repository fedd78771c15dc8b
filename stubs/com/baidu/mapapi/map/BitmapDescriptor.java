// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker or info-window picture, kept as the drawable
// resource id or the View it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    private final int resourceId;
    private View view;
    private boolean recycled;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** Frees the picture: the view is let go and the descriptor is marked recycled. */
    public void recycle() {
        view = null;
        recycled = true;
    }

    /** The drawable resource id for fromResource, 0 otherwise. */
    public int getResourceId() {
        return resourceId;
    }

    /** The view for fromView, null otherwise (and after recycle). */
    public View getView() {
        return view;
    }

    public boolean isRecycled() {
        return recycled;
    }
}
