/*
 * Request body carrying the phone, the login password and the device id; all three are fixed at
 * construction and have no getters.
 */
package com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam;

/**
 * 解绑设备：手机号、登录密码、设备id
 */
public class UnBindUser {

    private String mobile;
    private String password;
    private String tboxid;

    public UnBindUser(String mobile, String password, String tboxid) {
        this.mobile = mobile;
        this.password = password;
        this.tboxid = tboxid;
    }
}
