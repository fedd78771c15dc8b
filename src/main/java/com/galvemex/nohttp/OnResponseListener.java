package com.galvemex.nohttp;

/**
 * Result callbacks of a queued request, all called on the main thread, in the order
 * onStart, onSucceed or onFailed, onFinish. A cancelled request gets no further callback.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    /**
     * @param exception    one of the classes in {@link com.galvemex.nohttp.error}
     * @param responseCode HTTP status, 0 when no reply came
     */
    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

    void onFinish(int what);
}
