/*
 * Build-wide constants: app name, log tag, brand name, a debug switch that MyApplication passes to
 * the logger and to push debug mode, and the database version.
 */
package com.galvemex.car_treasure.common;

public class AppConfig {
    /**
     * APP名称
     */
    public static final String APP_NAME = "Ego";

    /**
     * Log的Tag
     */
    public static final String TAG = "RWQ";

    /**
     * 品牌名称
     */
    public static final String BRAND_NAME = "\u534e\u6668\u946b\u6e90";

    /**
     * 是否是调试模式
     */
    public static final boolean IS_DEBUG = true;

    /**
     * DB的版本
     */
    public static final int DB_VERSION = 7;
}
