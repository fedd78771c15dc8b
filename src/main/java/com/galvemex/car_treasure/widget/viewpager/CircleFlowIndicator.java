/*
 * Draws one dot per image of the linked ViewFlow, taking its side buffer as the count, and fills
 * the dot at the index last passed to onSwitched. ViewFlow passes that index already reduced
 * modulo the count. Until setViewFlow is called, the view measures to its padding and draws no
 * dots.
 */
package com.galvemex.car_treasure.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 下面的一排圆点，当前图片的点实心高亮。
 */
public class CircleFlowIndicator extends View {

    private ViewFlow viewFlow;
    private int current;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 4 dp: at density 2 that is 8 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(0x88FFFFFF);
    }

    public void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        requestLayout();
        invalidate();
    }

    /** 切到第 position 张(0 起，已按图片张数取模) */
    public void onSwitched(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewFlow == null ? 0 : viewFlow.getSideBuffer();
        // Each dot takes a slot of four radii, two for the dot and two for the gap: 5 images at
        // radius 8 need 160 px plus padding.
        int width = (int) (count * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewFlow == null) {
            return;
        }
        int count = viewFlow.getSideBuffer();
        float spacing = radius * 4;
        // 整排点水平居中
        float start = (getWidth() - count * spacing) / 2 + spacing / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * spacing, cy, radius, i == current ? activePaint : inactivePaint);
        }
    }
}
