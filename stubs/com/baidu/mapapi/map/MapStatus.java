// Stand-in for the Baidu Map SDK's MapStatus: the map's centre (target), zoom level and overlook angle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    /** Centre of the map; null in a status built without one, meaning "keep the current centre". */
    public final LatLng target;
    /** Zoom level; NaN in a status built without one, meaning "keep the current zoom". */
    public final float zoom;
    /** Overlook (tilt) angle; NaN in a status built without one, meaning "keep the current tilt". */
    public final float overlook;

    MapStatus(LatLng target, float zoom, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
    }

    public static class Builder {
        private LatLng target;
        private float overlook = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, Float.NaN, overlook);
        }
    }
}
