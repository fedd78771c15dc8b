/*
 * Two-state switch drawn from bitmaps: a closed or open background with the slide knob at the left
 * or right edge. The view takes its size from the closed background. Any touch event it receives
 * flips isOn, notifies the listener if one is set, and redraws. setOpen changes the state without
 * notifying anyone.
 */
package com.galvemex.car_treasure.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvemex.car_treasure.R;

/**
 * 电子围栏开启
 */

public class FenceToogleButton extends View {

	
	private Paint paint;
	private Bitmap bgClose; 
	private Bitmap bgOpen;
	private Bitmap slideBitmap;
	private OnToogleListener listener;
	
	private boolean isOn = false;

	public FenceToogleButton(Context context) {
		super(context);
		initView();
	}
	
	public FenceToogleButton(Context context ,AttributeSet attrs){
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle( Paint.Style.STROKE);
		paint.setTextSize(35);
		
		bgClose = BitmapFactory.decodeResource(getResources(), R.drawable.close_bg);
		bgOpen = BitmapFactory.decodeResource(getResources(), R.drawable.open_bg);
		slideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_pot);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bgClose.getWidth(), bgClose.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if(isOn){
			// 选中
			canvas.drawBitmap(bgOpen, 0, 0,paint);
			// Knob sits 2 px from the right edge and is centred vertically; when closed it sits 2
			// px from the left edge.
			canvas.drawBitmap(slideBitmap, bgOpen.getWidth()-slideBitmap.getWidth()-2, (bgOpen.getHeight()-slideBitmap.getHeight()) / 2, paint);
		}else{
			// 关闭
			canvas.drawBitmap(bgClose, 0, 0,paint);
			canvas.drawBitmap(slideBitmap, 2, (bgClose.getHeight()-slideBitmap.getHeight()) / 2, paint);
		}
		
	}
	
	
	public void setOnToggleListener(OnToogleListener listener){
		this.listener=listener;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false turns down the gesture, so the view normally receives only the down
		// event and each press toggles once.
		isOn = !isOn;
		if(listener!=null)listener.onToogleChanged(isOn);
		invalidate();
		return false;
	}
	
	public void setOpen(boolean open){
		// Unlike a touch, this does not call the listener.
		isOn = open;
		invalidate();
	}
	
	public boolean getOpen(){
		return isOn;
	}
	
	
	public interface OnToogleListener{
		public void onToogleChanged(boolean open);
	}
	
	
}
