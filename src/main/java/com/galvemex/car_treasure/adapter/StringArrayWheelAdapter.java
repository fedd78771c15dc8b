/*
 * Wheel adapter over a String array that returns the element at the given index as its label; an
 * index outside the array throws.
 */
package com.galvemex.car_treasure.adapter;

import android.content.Context;

import com.galvemex.car_treasure.widget.wheel.ArrayWheelAdapter;

/**
 * String[]适配器
 */
public class StringArrayWheelAdapter extends ArrayWheelAdapter<String> {

	public StringArrayWheelAdapter(Context context, String[] items) {
		super(context, items);
	}

	@Override
	public CharSequence getText(int index) {

		return items[index];
	}
}
