/*
 * Builds server request URLs from an action name.
 */
package com.galvemex.car_treasure.common;

import java.text.MessageFormat;

public class NetConstant {
    /**
     * 网络请求基本地址
     */
    public static final String PATH = "http://api.carservice.example/";

    /**
     * 基本地址
     */
    private static final String BASE_URL = PATH + "api/{0}.aspx";

    /**
     * 获得请求的Url地址
     *
     * @param action 某功能编码
     * @return 请求地址
     */
    public static String getRequestUrl(String action) {
        // MessageFormat puts the action in place of {0}, so "login" gives PATH + "api/login.aspx";
        // a null action becomes the text null.
        return MessageFormat.format(BASE_URL, action);
    }
}
