// Stand-in for the Baidu Location SDK's LocationClient: while started, reports a fix to its registered
// listeners on the main thread: once on start, on each requestLocation, and every scan span (if it is
// 1000 ms or more). The position comes from the system properties location.lat / location.lon
// (default Beijing, 39.915 / 116.404), read at each fix, so a run or test chooses it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** Accuracy radius reported with each fix, in metres. */
    private static final float RADIUS = 30f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts reporting; calling it while started changes nothing. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
        if (option.scanSpan >= 1000) {
            handler.postDelayed(periodic, option.scanSpan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
        handler.removeCallbacks(periodic);
    }

    /** Asks for a fix now; ignored unless started. */
    public void requestLocation() {
        if (started) {
            handler.post(report);
        }
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation(property("location.lat", 39.915),
                property("location.lon", 116.404), RADIUS);
        // A copy, so a listener may unregister itself while being called.
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private static double property(String name, double def) {
        String value = System.getProperty(name);
        return value == null ? def : Double.parseDouble(value);
    }
}
