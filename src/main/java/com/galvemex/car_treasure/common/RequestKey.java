/*
 * Request parameter names. Several constant names differ from the text they hold: PHONE is sent as
 * mobile, CODE as checkcode, and the stroke time range as t1 and t2, so match on the values, not
 * the names.
 */
package com.galvemex.car_treasure.common;

public class RequestKey {

    /** 品牌名称 */
    public static final String BRANDNAME = "brandname";
    /** 命令 */
    public static final String COMMAND = "command";
    /** 车架号 */
    public static final String VIN = "vin";
    /** TBOX id */
    public static final String TBOX_ID = "tboxid";
    /** 时间段---开始时间 */
    public static final String STROKE_START = "t1";
    /** 时间段---结束时间 */
    public static final String STROKE_END = "t2";
    /** 手机号 */
    public static final String PHONE = "mobile";
    /** 密码 */
    public static final String PASSWORD = "password";
    /** 新密码 */
    public static final String NEW_PASSWORD = "newpassword";
    /** 用户名 */
    public static final String USERNAME = "username";
    /** 真实姓名 */
    public static final String TRUENAME = "truename";
    /** 验证码 */
    public static final String CODE = "checkcode";
    /** app名称 */
    public static final String APP_NAME = "appname";
}
