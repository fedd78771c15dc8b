package com.galvemex.car_treasure.model;

/**
 * Reply of ReadCurrentLocation for the equipment presenter, which only checks that it parsed.
 * Coordinates are integer strings in millionths of a degree (GPS), e.g. "31230416".
 */
public class CarLocation extends BaseModel {

    private String latitude;
    private String longitude;
}
