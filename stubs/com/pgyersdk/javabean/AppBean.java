// Stand-in for the Pgyer SDK's AppBean: a published version (version code, release note, download URL).
package com.pgyersdk.javabean;

public class AppBean {
    private final String versionCode;
    private final String releaseNote;
    private final String downloadURL;

    public AppBean(String versionCode, String releaseNote, String downloadURL) {
        this.versionCode = versionCode;
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
