package com.galvemex.car_treasure.model;

/**
 * Reply of ReadCurrentLocation as read by the equipment presenter. Coordinates are integer
 * strings in millionths of a degree (GPS), e.g. "31230416".
 */
public class CarLocation extends BaseModel {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
