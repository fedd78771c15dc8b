package com.galvemex.library.nohttp;

import com.galvemex.nohttp.Response;

/**
 * Callbacks of {@link CallServer#post}, on the main thread: onStart, onSuccess or onFailed,
 * onFinish.
 */
public interface HttpCallback<T> {

    void onStart(int what);

    void onSuccess(int what, Response<T> response);

    void onFailed(int what);

    void onFinish(int what);
}
