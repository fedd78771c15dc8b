package com.galvemex.car_treasure.model;

/**
 * Reply of ReadCurrentLocation as read by TrackActivity. Coordinates are integer strings in
 * millionths of a degree (GPS), e.g. "31230416"; "0000000" means no fix.
 */
public class CurrentLocation {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
