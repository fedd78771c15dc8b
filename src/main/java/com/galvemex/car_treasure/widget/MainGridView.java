/*
 * A GridView that asks for the full height of its rows instead of scrolling them itself, so it can
 * sit inside a scrolling parent.
 */
package com.galvemex.car_treasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的 GridView(高度按内容展开)，可放进滚动容器。
 */
public class MainGridView extends GridView {

    public MainGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by two keeps the size inside the bits a MeasureSpec leaves for size; AT_MOST
        // lets the rows decide the final height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
