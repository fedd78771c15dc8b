// Stand-in for the Baidu Navi SDK's BNOuterLogUtil: the log switch; there is no navi log here, so it is
// accepted and ignored.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

    public static void setLogSwitcher(boolean on) {
    }
}
