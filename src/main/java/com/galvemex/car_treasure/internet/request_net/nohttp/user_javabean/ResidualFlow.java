/*
 * Read-only holder of remaining traffic and remaining days, both kept as strings, so callers must
 * parse them before doing arithmetic.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_javabean;

/**
 * GetResidualFlow 返回的一行：剩余流量(MB)和剩余天数
 */
public class ResidualFlow {
    private String residualflow;
    private String residualdays;

    public String getResidualflow() {
        return residualflow;
    }

    public String getResidualdays() {
        return residualdays;
    }
}
