// Stand-in for the Pgyer SDK's PgyUpdateManager: there is never a newer version here; register reports
// onNoUpdateAvailable to the listener on the main thread, unless unregister comes first.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    private static UpdateManagerListener listener;

    /** providerAuthority: the FileProvider authority the download would be shared through. */
    public static void register(Activity activity, String providerAuthority, UpdateManagerListener updateListener) {
        listener = updateListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }

    public static void unregister() {
        listener = null;
    }
}
