/*
 * Passes every download started in a web view to whichever app handles viewing its URL.
 */
package com.galvemex.car_treasure.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页里的下载交给系统(浏览器等)去打开。
 */
public class MyWebViewDownLoadListener implements DownloadListener {

    private Context context;

    public MyWebViewDownLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Only the URL is used; the user agent, content disposition, MIME type and length are
        // dropped.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // 传入的是 application context，需要新任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
