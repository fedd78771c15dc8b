// Stand-in for the Pgyer SDK's UpdateManagerListener: told by PgyUpdateManager whether a new version
// exists; its helpers read a version text into an AppBean and start a download.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    /** result: the new version's JSON text. */
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Reads {"versionCode": ..., "releaseNote": ..., "downloadURL": ...}. */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.optString("versionCode"), json.optString("releaseNote"),
                    json.optString("downloadURL"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a version text: " + result, e);
        }
    }

    /** Hands the download URL to the system (a browser) to fetch the package. */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
    }
}
