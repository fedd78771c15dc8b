/*
 * Single-field request body; the device id is fixed at construction and has no getter.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

/**
 * 输入 {"tboxid":"${tboxid}"}，返回该车可购买的服务套餐(TboxSp)
 */
public class GetTboxSp {

    private String tboxid;

    public GetTboxSp(String tboxid) {
        this.tboxid = tboxid;
    }
}
