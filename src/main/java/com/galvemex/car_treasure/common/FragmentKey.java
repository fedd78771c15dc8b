/*
 * String keys naming the app's screens: login, register, the device control, track, stroke and
 * info pages, the user and device-name info pages, and the main and function pages.
 */
package com.galvemex.car_treasure.common;

public class FragmentKey {

    public static final String LOGIN = "login";

    public static final String REGISTER = "register";

    // 设备控制
    public static final String CONTROL = "control";
    public static final String TRACK = "track";
    public static final String STROKE = "stroke";
    public static final String INFO = "info";

    // 用户
    public static final String USER = "info_user";
    // 设备
    public static final String DEVICE_NAME = "info_device_name";

    // 首页
    public static final String MAIN = "main";
    // 功能
    public static final String FUNCTION = "function";
}
