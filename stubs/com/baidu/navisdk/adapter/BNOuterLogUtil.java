// Stand-in for the Baidu Navi SDK's BNOuterLogUtil: keeps the log switch.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {
    private static boolean logSwitcher;

    public static void setLogSwitcher(boolean on) {
        logSwitcher = on;
    }

    public static boolean getLogSwitcher() {
        return logSwitcher;
    }
}
