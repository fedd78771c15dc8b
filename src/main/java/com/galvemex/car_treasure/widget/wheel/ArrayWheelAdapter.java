/*
 * Wheel adapter over an array: an item's text is String.valueOf of that element, so a null element
 * shows as "null".
 */
package com.galvemex.car_treasure.widget.wheel;

import android.content.Context;

/**
 * 数组数据的滚轮适配器：第 index 项的文字。
 */
public class ArrayWheelAdapter<T> {

    protected T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public CharSequence getText(int index) {
        return String.valueOf(items[index]);
    }
}
