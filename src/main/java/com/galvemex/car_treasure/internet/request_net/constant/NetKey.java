/*
 * Request parameter key names for the user's mobile number and password.
 */
package com.galvemex.car_treasure.internet.request_net.constant;

public class NetKey {
    /**
     * 用户手机
     */
    public static String PHONE = "mobile";

    /**
     * 用户密码
     */
    public static String PASSWORD="password";
}
