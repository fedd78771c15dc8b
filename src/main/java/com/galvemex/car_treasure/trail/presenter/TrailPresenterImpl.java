/*
 * Connects the trail view to the model. Each read call takes the device id from the view, builds a
 * listener that turns model events into view calls, and starts the model request. The two reads
 * treat results and progress differently. Single-journey reads show and hide loading and accept
 * any non-null list. List reads leave loading untouched and treat an empty list as failure.
 */
package com.galvemex.car_treasure.trail.presenter;

import android.content.Context;

import com.galvemex.car_treasure.model.JourneyLocation;
import com.galvemex.car_treasure.model.JourneyLocationList;
import com.galvemex.car_treasure.trail.model.TrailModel;
import com.galvemex.car_treasure.trail.model.TrailModelImpl;
import com.galvemex.car_treasure.trail.view.TrailView;
import com.galvemex.library.util.CommonUtil;

import java.util.List;

public class TrailPresenterImpl implements TrailPresenter {
    private TrailModel trailModel = new TrailModelImpl();
    private TrailView trailView;

    public TrailPresenterImpl(Context context, TrailView trailView) {
        this.trailView = trailView;
    }

    @Override
    public void readJourneyLocation(int what, String startTime, String endTime) {

        TrailModelImpl.JourneyListener listener = new TrailModelImpl.JourneyListener() {
            @Override
            public void onSuccess(int what, List<JourneyLocation> journeyLocations) {
                // Only null counts as failure here, so an empty list still reaches
                // readJourneyLocationSuccess, unlike in readJourneyLocationList.
                if (journeyLocations != null) {
                    trailView.readJourneyLocationSuccess(journeyLocations);
                } else {
                    trailView.readJourneyLocationFailed();
                }
            }

            @Override
            public void onFailed(int what) {
                trailView.readJourneyLocationFailed();
            }

            @Override
            public void onStart(int what) {
                // The loading indicator is hidden again only if the model forwards onFinish;
                // showLoading and hideLoading must stay paired.
                trailView.showLoading();
            }

            @Override
            public void onFinish(int what) {
                trailView.hideLoading();
            }
        };

        // getTboxId is read once, when the request starts, so a later change on the view does not
        // affect a request already sent.
        trailModel.readJourneyLocation(what, trailView.getTboxId(), startTime, endTime, listener);
    }

    @Override
    public void readJourneyLocationList(int what, String startTime, String endTime) {

        TrailModelImpl.JourneyListListener listener = new TrailModelImpl.JourneyListListener() {
            @Override
            public void onSuccess(int what, List<JourneyLocationList> journeyLocations) {
                // Null and empty lists both go to readJourneyLocationFailed, because the view has
                // no separate failure call for lists.
                if (!CommonUtil.isEmptyList(journeyLocations)) {
                    trailView.readJourneyLocationListSuccess(journeyLocations);
                } else {
                    trailView.readJourneyLocationFailed();
                }
            }

            @Override
            public void onFailed(int what) {
                trailView.readJourneyLocationFailed();
            }

            // Left empty, so list reads show no loading indicator of their own.
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onFinish(int what) {

            }
        };
        trailModel.readJourneyLocationList(what, trailView.getTboxId(), startTime, endTime, listener);
    }

}
