// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change to the map status (centre, zoom, tilt),
// made by MapStatusUpdateFactory and applied by BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final float zoomBy;
    private final float overlook;

    /** Null target and NaN zoom/overlook leave those parts as they are; zoomBy is added to the zoom. */
    MapStatusUpdate(LatLng target, float zoom, float zoomBy, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.overlook = overlook;
    }

    MapStatus apply(MapStatus current) {
        float newZoom = (Float.isNaN(zoom) ? current.zoom : zoom) + zoomBy;
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        return new MapStatus(target != null ? target : current.target, newZoom,
                Float.isNaN(overlook) ? current.overlook : overlook);
    }
}
