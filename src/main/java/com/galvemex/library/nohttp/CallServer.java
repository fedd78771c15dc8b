/*
 * Holds one lazily created request queue for the whole app and sends each call as a POST with the
 * JSON in the form field named by DATA. post adapts the queue's OnResponseListener to the app's
 * HttpCallback. cancelAll stops every pending request on that shared queue, not only one caller's.
 */
package com.galvemex.library.nohttp;

import android.content.Context;

import com.galvemex.nohttp.NoHttp;
import com.galvemex.nohttp.OnResponseListener;
import com.galvemex.nohttp.Request;
import com.galvemex.nohttp.RequestMethod;
import com.galvemex.nohttp.RequestQueue;
import com.galvemex.nohttp.Response;

/**
 * One request queue for the app's API calls; a request carries its JSON as the form field
 * "data", unencoded.
 */
public class CallServer {

    private static final String DATA = "data";
    /**
     * Connect timeout in milliseconds, 20 seconds, replacing the request's default of 10000.
     */
    private static final int TIMEOUT = 20000;
    private static CallServer instance;
    private final RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * synchronized so two threads calling at once cannot each create a queue.
     */
    public static synchronized CallServer getRequestInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    /**
     * POSTs json to url; the context is that of the caller (not kept).
     */
    public void post(Context context, String url, int what, String json, final HttpCallback<String> callback) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setConnectTimeout(TIMEOUT);
        request.add(DATA, json);
        requestQueue.add(what, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                callback.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                callback.onSuccess(what, response);
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // Only what reaches the callback; url, tag, exception, status code and network
                // time are dropped here.
                callback.onFailed(what);
            }

            @Override
            public void onFinish(int what) {
                callback.onFinish(what);
            }
        });
    }

    public void cancelAll() {
        requestQueue.cancelAll();
    }
}
