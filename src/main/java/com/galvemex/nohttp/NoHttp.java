package com.galvemex.nohttp;

import android.content.Context;

import com.galvemex.nohttp.download.DownloadQueue;

import java.io.UnsupportedEncodingException;

/**
 * Entry point: queues and requests.
 */
public class NoHttp {

    private static final int THREAD_POOL_SIZE = 3;

    /** Nothing to set up: the queues need no context. */
    public static void init(Context context) {
    }

    /** A started queue with {@value #THREAD_POOL_SIZE} worker threads. */
    public static RequestQueue newRequestQueue() {
        RequestQueue queue = new RequestQueue(THREAD_POOL_SIZE);
        queue.start();
        return queue;
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }

    /** A request whose result is the body decoded with the reply's charset (UTF-8 if none). */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(byte[] body, String charset) throws UnsupportedEncodingException {
                return new String(body, charset);
            }
        };
    }
}
