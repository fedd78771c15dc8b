/*
 * URL template whose {0} placeholder CallServer.setUrl fills with an action name.
 */
package com.galvemex.car_treasure.internet.request_net.constant;

public class NetConstant {

    /**
     * 正式地址
     */
    public static final String BASE_URL = "http://tboxapi.example/api/{0}.aspx";
}
