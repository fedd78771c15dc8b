package com.galvemex.nohttp.download;

/**
 * Queue for file downloads. The app creates one (NoHttp.newDownloadQueue()) but never adds a
 * download to it, so it holds no work.
 */
public class DownloadQueue {
}
