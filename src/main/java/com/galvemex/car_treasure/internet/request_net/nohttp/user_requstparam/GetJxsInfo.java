/*
 * Single-field request body; the device id is fixed at construction and has no getter.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

/**
 * 输入 {"tboxid":"${tboxid}"}，返回可选的经销商列表
 */
public class GetJxsInfo {

    private String tboxid;

    public GetJxsInfo(String tboxid) {
        this.tboxid = tboxid;
    }
}
