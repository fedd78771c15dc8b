/*
 * Adapts NoHttp's OnResponseListener to the app's HttpCallback. Start, finish and success events
 * pass straight through, and success also logs the response body. On failure it first shows a
 * toast chosen by the exception's type and logs the message, and only then tells the callback,
 * which receives just the what tag. The callback may be null, in which case events are only logged
 * or toasted.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.base_layer;

import com.galvemex.car_treasure.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure.util.CommonUtil;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.nohttp.OnResponseListener;
import com.galvemex.nohttp.Response;
import com.galvemex.nohttp.error.ClientError;
import com.galvemex.nohttp.error.NetworkError;
import com.galvemex.nohttp.error.ServerError;
import com.galvemex.nohttp.error.TimeoutError;
import com.galvemex.nohttp.error.URLError;
import com.galvemex.nohttp.error.UnKnownHostError;

public class HttpResponseListener<T> implements OnResponseListener<T> {
    private HttpCallback<T> callback;

    public HttpResponseListener(HttpCallback<T> httpCallback) {
        this.callback = httpCallback;
    }

    @Override
    public void onStart(int what) {
        if (callback != null) {
            callback.onStart(what);
        }
    }

    @Override
    public void onFinish(int what) {
        if (callback != null) {
            callback.onFinish(what);
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // Logs the parsed body before the callback sees it.
        LogUtil.i("resp_result-->" + response.get());
        if (callback != null) {
            callback.onSuccess(what, response);
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Checks run in order and the first matching type wins; an exception of none of these
        // types gets the unknown-error toast.
        if (exception instanceof ClientError) {
            CommonUtil.showToast("客户端发生错误");
        } else if (exception instanceof ServerError) {
            CommonUtil.showToast("服务器发生错误");
        } else if (exception instanceof NetworkError) {
            CommonUtil.showToast("请检查网络");
        } else if (exception instanceof TimeoutError) {
            CommonUtil.showToast("请求超时，网络不好或者服务器不稳定");
        } else if (exception instanceof UnKnownHostError) {
            CommonUtil.showToast("未发现指定服务器");
        } else if (exception instanceof URLError) {
            CommonUtil.showToast("URL错误");
        } else {
            CommonUtil.showToast("未知错误");
        }
        LogUtil.e("错误：" + exception.getMessage());
        // The exception and response code are used only for the toast and the log; the callback
        // gets just the tag.
        if (callback != null)
            callback.onFailed(what);
    }
}
