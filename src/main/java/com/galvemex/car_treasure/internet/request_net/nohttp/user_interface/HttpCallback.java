package com.galvemex.car_treasure.internet.request_net.nohttp.user_interface;

import com.galvemex.nohttp.Response;

public interface HttpCallback<E> {
    /** 请求开始回调。 */
    void onStart(int what);

    /** 请求结束回调。 */
    void onFinish(int what);

    /**
     * 请求成功回调。
     *
     * @param what     标记。
     * @param response 请求的响应结果。
     */
    <E> void onSuccess(int what, Response<E> response);

    /**
     * 请求失败回调。
     *
     * @param what 标记。
     */
    void onFailed(int what);
}
