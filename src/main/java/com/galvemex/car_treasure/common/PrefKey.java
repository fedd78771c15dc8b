/*
 * String key names for locally stored values: login details and options, sound and Tbox settings,
 * statistics, user names and five push switches.
 */
package com.galvemex.car_treasure.common;

public class PrefKey {

    public static final String USER = "user";
    /** 存储最后登录的电话号码 */
    public static final String LOGIN_PHONE = "login_phone";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String SOUND_OPEN = "sound_open";
    /**
     * Holds the same text as RequestKey.TBOX_ID, though the two constants are separate.
     */
    public static final String TBOX_ID = "tboxid";
    public static final String LOGIN_IS_AUTO = "login_is_auto";
    /** 记住密码 */
    public static final String LOGIN_SAVE_PASS = "login_save_pass";

    /** 保存统计数据的键 */
    public static final String STATISTIC_DATA = "statistic_data";
    /*----------------------------------保存用户----------------------------------*/
    /**
     * 登陆用的名字
     */
    public static final String USERNAME = "username";

    /**
     * 用户真实姓名
     */
    public static final String TRUENAME = "truename";
    /*------------------------------推送开关键---------------------------------*/
    /** 一级推送开关的值的键 */
    public static final String OPEN1 = "open1";
    /**
     * Continues the numbered series begun by OPEN1.
     */
    public static final String OPEN2 = "open2";
    public static final String OPEN3 = "open3";
    public static final String OPEN4 = "open4";
    public static final String OPEN5 = "open5";

}
