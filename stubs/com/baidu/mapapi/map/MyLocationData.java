// Stand-in for the Baidu Map SDK's MyLocationData: the phone's position shown by the my-location layer,
// made with its Builder; only the latitude is kept (longitude, accuracy and heading are accepted and ignored).
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;

    MyLocationData(double latitude) {
        this.latitude = latitude;
    }

    public static class Builder {
        private double latitude;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude);
        }
    }
}
