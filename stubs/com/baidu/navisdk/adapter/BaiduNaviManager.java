// Stand-in for the Baidu Navi SDK's BaiduNaviManager: init always succeeds (reported to the listener on the
// main thread), and launchNavigator keeps the route and calls the route-plan listener's onJumpToNavigator
// on the main thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean inited;

    private List<BNRoutePlanNode> route;

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /**
     * The three arguments after the listener are the TTS player callback, the TTS state handler and
     * the TTS status listener; the app passes null for both callbacks, and no speech is made here.
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback, Handler ttsStateHandler,
                     Object ttsStatusListener) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(0, null);
                inited = true;
                listener.initSuccess();
            }
        });
    }

    /** Plans the route through the given nodes (start first) and jumps to the guide. */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener) {
        route = new ArrayList<>(nodes);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onJumpToNavigator();
            }
        });
        return true;
    }

    /** The route of the last launchNavigator call, or null. */
    public List<BNRoutePlanNode> getRoute() {
        return route;
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
