/*
 * Converts a Baidu point by shifting it by fixed offsets, taking its polar radius and angle,
 * nudging each by a small sine or cosine term, then converting back to rectangular form. MapPoint
 * is the immutable pair that carries the result.
 */
package com.galvemex.car_treasure.util;

/**
 * Baidu BD-09 to GCJ-02 (the "Mars" coordinates used by Google/AutoNavi in China).
 */
public class CoordConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static class MapPoint {
        private final double lat;
        private final double lng;

        public MapPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    /** BD-09 (bdLat, bdLng) to GCJ-02. */
    public static MapPoint bd_google_encrypt(double bdLat, double bdLng) {
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        // z is the shifted point's distance from the origin, minus a small correction.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // y pairs with latitude and x with longitude, so sin goes to lat and cos to lng.
        return new MapPoint(z * Math.sin(theta), z * Math.cos(theta));
    }
}
