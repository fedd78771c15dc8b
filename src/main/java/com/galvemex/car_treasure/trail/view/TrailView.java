/*
 * Screen contract that the presenter drives. It supplies the device id and receives either parsed
 * journey data or one failure call shared by both reads.
 */
package com.galvemex.car_treasure.trail.view;

import com.galvemex.car_treasure.model.JourneyLocation;
import com.galvemex.car_treasure.model.JourneyLocationList;
import com.galvemex.car_treasure.mvp.BaseView;

import java.util.List;

public interface TrailView extends BaseView {
    String getTboxId();

    void readJourneyLocationSuccess(List<JourneyLocation> journeyLocations);

    void readJourneyLocationListSuccess(List<JourneyLocationList> journeyLocationLists);

    void readJourneyLocationFailed();
}
