/*
 * Request body whose two fields are set only by the constructor and have no getters, so they are
 * reachable only reflectively, e.g. by a JSON serializer.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

/**
 * 输入 {"tboxid":"${tboxid}","jxsid":"${jxsid}"}，把经销商绑定到车辆
 */
public class BindJxsInfo {

    private String tboxid;
    private String jxsid;

    public BindJxsInfo(String tboxid, String jxsid) {
        this.tboxid = tboxid;
        this.jxsid = jxsid;
    }
}
