package com.galvemex.car_treasure.model;

/**
 * One point of a trip trail (ReadJourneyLocation reply is an array of these). Coordinates are
 * integer strings in millionths of a degree (GPS).
 */
public class JourneyLocation {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
