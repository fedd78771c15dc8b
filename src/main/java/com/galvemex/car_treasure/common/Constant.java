/*
 * Holds shared app values: bottom-tab icons, the avatar directory, the plate-keyboard key sets and
 * a keyboard-shown flag.
 */
package com.galvemex.car_treasure.common;

import android.os.Environment;

import com.galvemex.car_treasure.R;

/**
 * Every member is static. KEY_BOARD is the only non-final one, so any class can change it and
 * every reader sees the new value. HEADER_IMG_PATH is computed once, when the class loads.
 */
public class Constant {

    /** 底部四个标签的图标（首页、控制、功能、我的），与 R.array.tab_text_list 对应 */
    public static final int[] TAB_IMAGE_ARRAY = {R.drawable.tab_home, R.drawable.tab_control,
            R.drawable.tab_function, R.drawable.tab_info};

    /** 头像保存目录，后接手机号 */
    public static final String HEADER_IMG_PATH = Environment.getExternalStorageDirectory().getPath() + "/Ego/header/";

    /** 车牌键盘是否弹出 */
    public static boolean KEY_BOARD = false;

    /** 车牌键盘：省份简称 */
    public static final String[] provinces = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
            "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏",
            "川", "宁", "琼"};

    /** 车牌键盘：前十个是数字，后面是字母（不含 I、O） */
    public static final String[] numbers = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
}
