/*
 * Fetches journey data over HTTP through CommonDataManager and adapts each HttpCallback event into
 * the caller's listener. Both read methods follow the same path: they build a callback that parses
 * the response body with GsonParseUtil on success and forwards start, finish and failure
 * unchanged. They then hand that callback to the shared manager with the request id, device id and
 * time range. The listener receives the request id that the callback reports, not the method's
 * argument.
 */
package com.galvemex.car_treasure.trail.model;

import android.content.Context;

import com.galvemex.car_treasure.manager.CommonDataManager;
import com.galvemex.car_treasure.model.JourneyLocation;
import com.galvemex.car_treasure.model.JourneyLocationList;
import com.galvemex.car_treasure.util.GsonParseUtil;
import com.galvemex.library.nohttp.HttpCallback;
import com.galvemex.nohttp.Response;

import java.util.List;

public class TrailModelImpl implements TrailModel {
    /**
     * Passed to CommonDataManager.getInstance on every request. The no-argument constructor leaves
     * it null.
     */
    private Context context;

    public TrailModelImpl(Context context) {
        this.context = context;
    }

    public TrailModelImpl() {
    }

    @Override
    public void readJourneyLocation(final int what, String tboxId, String startTime, String endTime, final JourneyListener listener) {
        HttpCallback<String> httpCallback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> responseString) {
                // When the response is null, onSuccess calls no listener method at all, so the
                // caller gets neither success nor failure from this event.
                if (responseString != null) {
                    // 解析数据
                    List<JourneyLocation> journeyLocations = GsonParseUtil.parseJourneyLocation(responseString.get());
                    // Whatever the parser returns is passed on unchecked, null included; the
                    // presenter decides what counts as failure.
                    listener.onSuccess(what, journeyLocations);
                }
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        // Every callback event carries the what id, so a single listener can tell concurrent
        // requests apart.
        CommonDataManager.getInstance(context).readJourneyLoaction(what, tboxId, startTime, endTime, httpCallback);
    }

    @Override
    public void readJourneyLocationList(final int what, String tboxid, String startTime, String endTime, final JourneyListListener listListener) {
        HttpCallback<String> httpCallback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> responseString) {
                // Same rule as in readJourneyLocation: a null response sends no event to
                // listListener.
                if (responseString != null) {
                    List<JourneyLocationList> journeyLocations = GsonParseUtil.parseJourneyLocationList(responseString.get());
                    listListener.onSuccess(what, journeyLocations);
                }
            }

            @Override
            public void onFailed(int what) {
                listListener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listListener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listListener.onFinish(what);
            }
        };
        CommonDataManager.getInstance(context).readJourneyLoactionList(what, tboxid, startTime, endTime, httpCallback);
    }

    /**
     * Mirrors HttpCallback's four events, except that onSuccess carries the parsed list instead of
     * the raw response.
     */
    public interface JourneyListener {
        void onSuccess(int what, List<JourneyLocation> journeyLocations);

        void onFailed(int what);

        void onStart(int what);

        void onFinish(int what);
    }

    /**
     * Has the same four events as JourneyListener, with JourneyLocationList elements.
     */
    public interface JourneyListListener {
        void onSuccess(int what, List<JourneyLocationList> journeyLocations);

        void onFailed(int what);

        void onStart(int what);

        void onFinish(int what);
    }
}
