/*
 * Watches connectivity-change broadcasts and reports the current connection kind as an int code to
 * one optional listener. The constructor registers the receiver on the given context, and
 * onDestroy unregisters that same instance, so the two calls must be paired over the owner's
 * lifetime. Each matching broadcast calls notifyNetworkState, which asks ConnectivityManager for
 * the state through getNetworkState and passes the code on.
 */
package com.galvemex.car_treasure.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    /**
     * The constructor registers the filter with this action, and onReceive compares against it;
     * any other action that reaches the receiver is ignored.
     */
    private final String NET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * These are the codes that getNetworkState returns and that onNetChanged receives.
     * NETWORN_NONE also covers a device that reports neither network.
     */
    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_WIFI = 1;
    public static final int NETWORN_MOBILE = 2;

    private Context mContext;
    /**
     * Kept in a field so that onDestroy unregisters the same instance that the constructor
     * registered.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without this guard, the equals call below would throw on an intent that has no
            // action.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(NET_ACTION)) {
                notifyNetworkState();
            }
        }
    };


    public Network(Context context) {
        this.mContext = context;
        IntentFilter filter = new IntentFilter(NET_ACTION);
        // The receiver is registered before any listener can be set. Broadcasts that arrive before
        // setOnNetChangedListener therefore reach notifyNetworkState with no listener and are
        // dropped.
        mContext.registerReceiver(mReceiver, filter);
    }


    /**
     * Call this once per instance. Android throws IllegalArgumentException when a receiver that is
     * no longer registered is unregistered again.
     */
    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    private OnNetChangedListener mNetChangedListener;

    /**
     * Replaces any earlier listener. Passing null stops notifications, but the receiver stays
     * registered.
     */
    public void setOnNetChangedListener(OnNetChangedListener listener) {
        this.mNetChangedListener = listener;
    }

    /**
     * Pushes the current state to the listener. It does nothing if no listener is
     * set.
     */
    public void notifyNetworkState() {
        if (mNetChangedListener != null) {
            mNetChangedListener.onNetChanged(getNetworkState());
        }
    }

    /**
     * Wi-Fi is checked first, so the result is NETWORN_WIFI when both networks are up. CONNECTING
     * counts the same as CONNECTED; a network the device lacks counts as down.
     */
    public int getNetworkState() {
        // Stays NETWORN_NONE unless one of the two checks below returns early.
        int netWorkType = NETWORN_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo gives a null state, which matches neither constant, so this check
        // fails.
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return NETWORN_WIFI;
        }
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        if (mobile == NetworkInfo.State.CONNECTED
                || mobile == NetworkInfo.State.CONNECTING) {
            return NETWORN_MOBILE;
        }

        return netWorkType;
    }

    /**
     * Called on the main thread, because the receiver is registered without a Handler.
     */
    public interface OnNetChangedListener {
        void onNetChanged(int netState);
    }

}
