/*
 * Wraps one tboxid, whose field name matches the key in the input shape {"tboxid":...} shown in
 * the class comment.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

/**
 * 输入 {"tboxid":"${tboxid}"}
 */

public class GetResidualFlow {

    public GetResidualFlow(String tboxid) {
        this.tboxid = tboxid;
    }

    private String tboxid;

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }
}
