/*
 * Writes debug lines to Logcat under a configurable tag, only after setTagAndDebug turns debug on;
 * d is visible only inside this package.
 */
package com.galvemex.nohttp;

import android.util.Log;

/**
 * Debug log of the request queue.
 */
public class Logger {

    private static String tag = "NoHttp";
    private static boolean debug = false;

    public static void setTagAndDebug(String tag, boolean debug) {
        Logger.tag = tag;
        Logger.debug = debug;
    }

    static void d(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
