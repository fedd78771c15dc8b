/*
 * Fixed location-request settings for the map SDK: the scan interval, whether GPS is used, and the
 * coordinate system of returned positions, here bd09ll.
 */
package com.galvemex.car_treasure.common;

public class BaiduMapConfig {

    /**
     * 定位的扫描的时间间隔
     */
    public static final int SCAN_SPAN = 1000;

    /**
     * 是否开启GPS，若设为true，在高精度定位情况下会启用GPS,更新频率为1Hz-5Hz
     */
    public static final boolean OPEN_GPS = true;

    /**
     * 可选，设置返回的定位结果坐标系，默认国测局加密坐标系-gcj02，
     * 可选百度加密坐标系(bd09ll)，百度墨卡托坐标系(bd09),返回的坐标系与地图接口返回的一致
     */
    public static final String COOR_TYPE = "bd09ll";
}
