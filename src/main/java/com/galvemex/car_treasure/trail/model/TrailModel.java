/*
 * Contract for fetching journey data for one device over a time range. Results arrive through the
 * listener, not as a return value.
 */
package com.galvemex.car_treasure.trail.model;

public interface TrailModel {
    void readJourneyLocation(int what, String tboxId, String startTime, String endTime, TrailModelImpl.JourneyListener journeyListener);

    void readJourneyLocationList(int what, String tboxid, String startTime, String endTime, TrailModelImpl.JourneyListListener journeyListener);

}
