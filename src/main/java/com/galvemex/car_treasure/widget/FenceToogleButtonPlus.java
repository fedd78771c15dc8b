/*
 * Bitmap switch that reads both swipes and taps. A press records its x. A move of 5 px or more
 * right or left reports on or off once per gesture; on release the threshold drops to 3 px.
 * Anything shorter counts as a tap: the half of the view that was pressed decides the state, which
 * is stored, reported and redrawn. Swipes only report to the listener and leave isOn as it is, so
 * the drawn state follows later setOpen calls.
 */
package com.galvemex.car_treasure.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvemex.car_treasure.R;

/**
 * 电子围栏开启
 */

public class FenceToogleButtonPlus extends View {

	
	private Paint paint;
	private Bitmap bgClose; 
	private Bitmap bgOpen;
	private Bitmap slideBitmap;
	private OnToogleListener listener;
	private float startPot;
	private float endPot;
	/**
	 * Set on press and cleared once a swipe has been reported, so each gesture reports at most
	 * once.
	 */
	private boolean isDeal;
	
	private boolean isOn = false;

	public FenceToogleButtonPlus(Context context) {
		super(context);
		initView();
	}
	
	public FenceToogleButtonPlus(Context context ,AttributeSet attrs){
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		paint = new Paint();
		paint.setAntiAlias(true);
		
		bgClose = BitmapFactory.decodeResource(getResources(), R.drawable.close_bg_plus);
		bgOpen = BitmapFactory.decodeResource(getResources(), R.drawable.open_bg_plus);
		slideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_pot_plus);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width comes from the background and height from the knob, which is drawn at y 0 in both
		// states.
		setMeasuredDimension(bgClose.getWidth(), slideBitmap.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if(isOn){
			// 选中
			canvas.drawBitmap(bgOpen, 0, 0,paint);
			canvas.drawBitmap(slideBitmap, bgOpen.getWidth()-slideBitmap.getWidth()-2, 0, paint);
		}else{
			// 关闭
			canvas.drawBitmap(bgClose, 0, 0,paint);
			canvas.drawBitmap(slideBitmap, 0, 0, paint);
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			isDeal=true;
			startPot=event.getX();
			
			break;
		case MotionEvent.ACTION_MOVE:
			if(isDeal){
				endPot=event.getX();
				// Example: a press at 40 followed by a move to 46 gives +6 ≥ 5 and reports true;
				// isDeal is cleared, so the release then does nothing.
				if(endPot-startPot>=5){
					isDeal=false;
					listener.onToogleChanged(true);
				}else if(endPot-startPot<=-5){
					isDeal=false;
					listener.onToogleChanged(false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if(isDeal){
				endPot=event.getX();
				// The smaller threshold catches drags of 3 or 4 px that never reached 5 px during
				// moves.
				if(endPot-startPot>=3){
					isDeal=false;
					listener.onToogleChanged(true);
				}else if(endPot-startPot<=-3){
					isDeal=false;
					listener.onToogleChanged(false);
				}else{
					// 点击：按按下位置在左半边或右半边决定开关
					if(startPot>bgClose.getWidth()/2){
						isOn=true;
					}else if(startPot<=bgClose.getWidth()/2){
						isOn=false;
					}
				// Only the tap path both stores and reports the state.
				listener.onToogleChanged(isOn);
				invalidate();
				}
			}
			break;
		
		}
		// Returning true keeps the move and up events of the gesture coming.
		return true;
	
	}
	

	
	public void setOnToggleListener(OnToogleListener listener){
		this.listener=listener;
	}

	public void setOpen(boolean open){
		isOn = open;
		invalidate();
	}
	

	
	
	public interface OnToogleListener{
		public void onToogleChanged(boolean open);
	}
	
	
}
