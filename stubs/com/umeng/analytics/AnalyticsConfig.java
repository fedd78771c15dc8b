// Stand-in for Umeng analytics' AnalyticsConfig: analytics is not available here; the call is accepted.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean encrypt) {
    }
}
