/*
 * Because the caller builds the message before the flag is checked, string concatenation in
 * arguments still runs in release builds.
 */
package com.galvemex.car_treasure.util;

import android.util.Log;

import com.galvemex.car_treasure.common.AppConfig;

/**
 * Log under AppConfig.TAG, only when AppConfig.IS_DEBUG.
 */
public class LogUtil {

    public static void d(String msg) {
        if (AppConfig.IS_DEBUG) {
            Log.d(AppConfig.TAG, msg);
        }
    }

    public static void i(String msg) {
        if (AppConfig.IS_DEBUG) {
            Log.i(AppConfig.TAG, msg);
        }
    }

    public static void e(String msg) {
        if (AppConfig.IS_DEBUG) {
            Log.e(AppConfig.TAG, msg);
        }
    }

    /**
     * The only method that logs under a caller-given tag rather than AppConfig.TAG.
     */
    public static void e(String tag, String msg) {
        if (AppConfig.IS_DEBUG) {
            Log.e(tag, msg);
        }
    }
}
