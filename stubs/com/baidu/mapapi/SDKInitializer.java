// Stand-in for the Baidu Map SDK's SDKInitializer: accepts the context and does nothing else.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
