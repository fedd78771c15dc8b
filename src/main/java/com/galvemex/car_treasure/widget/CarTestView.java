/*
 * Draws a rotatable ring bitmap centred on the view, six labels around a circle, a circle outline
 * and six tick lines. The view is as wide as the display and twice the radius tall, where the
 * radius is three quarters of the bitmap height. Labels are placed by rotating the canvas about
 * the centre between draws, alternating between a top position (y = distance) and a bottom
 * position (y = 2*radius - distance/2). A non-negative flag turns all labels green and redraws the
 * matching one in red on top. rotate() adds to the bitmap's rotation and clears the selection,
 * setFlag sets it, and both redraw.
 */
package com.galvemex.car_treasure.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galvemex.car_treasure.R;

/**
 * 车辆体检界面的圆形图
 */
public class CarTestView extends View {

	/** 屏幕宽度 */
	private float screenWidth;
	/** 半径 */
	private float radius;
	/** 高度 */
	private float height;
	/** 一半高度 */
	private float halfHeight;
	/** 一半宽度 */
	private float halfWidth;

	private float roundWidth;
	private float roundHeight;

	private float distance;
	/** 底部圆生成矩阵 */
	private Matrix matrix;
	private Bitmap roundBmp;
	private Paint mPaint;
	/** 参数 */
	private String[] texts = new String[] { "EGR系统", "燃油控制系统", "变速箱", "空调","曲轴","EGR系统" };
	/** 选中项对应 */
	private int flag = -1;

	public CarTestView(Context context) {
		super(context);
		init(context);
	}

	public CarTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) screenWidth, (int) height);
	}

	private void init(Context context) {
		// 屏幕宽度
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		halfWidth = screenWidth / 2;

		roundBmp = BitmapFactory.decodeResource(getResources(), R.drawable.car_test_round);
		roundHeight = roundBmp.getHeight();
		roundWidth = roundBmp.getWidth();
		// 半径
		radius = roundHeight * 3 / 4;
		// 字距离控件距离
		distance = roundHeight / 8;

		height = radius * 2;
		halfHeight = height / 2;
		
		matrix = new Matrix();
		// Centres the bitmap; for a 1080-wide screen, a 400x400 bitmap and height 600, the offset
		// is (340,100).
		matrix.setTranslate((screenWidth - roundWidth) / 2, (height - roundHeight) / 2);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(25);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStyle(Paint.Style.STROKE);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(Color.WHITE);
		canvas.drawBitmap(roundBmp, matrix, mPaint);

		// Any value other than -1, including values outside 0..5, turns every label green.
		if (flag != -1) {
			mPaint.setColor(getResources().getColor(R.color.green1));
		}

		// Rotations accumulate to 60, 300, 360, 420, 660 and 720 degrees, so the canvas ends back
		// at 0. The switch below can then reuse those same angles (660 is 300 mod 360) to redraw
		// one label in place.
		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				canvas.drawText(texts[i], halfWidth, distance, mPaint);
				canvas.rotate(60, halfWidth, halfHeight);
			} else if(i == 1){
				canvas.drawText(texts[i], halfWidth, distance, mPaint);
				canvas.rotate(240, halfWidth, halfHeight);
			} else if (i == 2) {
				canvas.drawText(texts[i], halfWidth, radius * 2 - distance / 2, mPaint);
				canvas.rotate(60, halfWidth, halfHeight);
			} else if (i == 3) {
				canvas.drawText(texts[i], halfWidth, radius * 2 - distance / 2, mPaint);
				canvas.rotate(60, halfWidth, halfHeight);
			} else if(i == 4){
				canvas.drawText(texts[i], halfWidth, radius*2 - distance/2, mPaint);
				canvas.rotate(240, halfWidth, halfHeight);
			}else if(i == 5){
				canvas.drawText(texts[i], halfWidth, distance, mPaint);
				canvas.rotate(60, halfWidth, halfHeight);
			}
		}
		mPaint.setColor(Color.RED);
		switch (flag) {
		case 0:
			canvas.drawText(texts[0], halfWidth, distance, mPaint);
			break;
		case 1:
			canvas.rotate(60, halfWidth, halfHeight);
			canvas.drawText(texts[1], halfWidth, distance, mPaint);
			break;
		case 2:
			canvas.rotate(300, halfWidth, halfHeight);
			canvas.drawText(texts[2], halfWidth, radius * 2 - distance / 2, mPaint);
			break;
		case 3:
			canvas.rotate(360, halfWidth, halfHeight);
			canvas.drawText(texts[3], halfWidth, radius * 2 - distance / 2, mPaint);
			break;
		case 4:
			canvas.rotate(420, halfWidth, halfHeight);
			canvas.drawText(texts[4], halfWidth, radius * 2 - distance / 2, mPaint);
			break;
		case 5:
			canvas.rotate(300, halfWidth, halfHeight);
			canvas.drawText(texts[5], halfWidth, distance, mPaint);
			break;
		}

		mPaint.setColor(getResources().getColor(R.color.green1));
		mPaint.setStrokeWidth(3);
		canvas.drawCircle(halfWidth, halfHeight, radius, mPaint);

		// Every case angle is a multiple of 60, so the six ticks, offset by 30 to fall between
		// labels, land on the same spots whatever flag is.
		canvas.rotate(30, halfWidth, halfHeight);
		canvas.save();
		for (int i = 0; i < 6; i++) {
			canvas.rotate(60, halfWidth, halfHeight);
			canvas.drawLine(halfWidth, roundWidth / 4, halfWidth, 0, mPaint);
		}
		canvas.restore();

		super.onDraw(canvas);
	}

	/**
	 * 动画转动圈
	 */
	public void rotate(int degree) {
		flag = -1;
		// preRotate turns the bitmap about its own centre before the translation, so the ring
		// spins in place; angles add up across calls.
		matrix.preRotate(degree, roundWidth / 2, roundHeight / 2);
		invalidate();
	}

	/**
	 * 设置选中项
	 */
	public void setFlag(int flag) {
		this.flag = flag;
		invalidate();
	}

}
