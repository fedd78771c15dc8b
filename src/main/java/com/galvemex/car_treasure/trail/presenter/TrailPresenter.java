/*
 * Trail screen actions. The device id comes from the view, not from the caller.
 */
package com.galvemex.car_treasure.trail.presenter;

public interface TrailPresenter {
    void readJourneyLocation(int what, String startTime, String endTime);

    void readJourneyLocationList(int what, String startTime, String endTime);
}
