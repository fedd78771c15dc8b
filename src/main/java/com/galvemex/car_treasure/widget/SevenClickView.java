/*
 * A horizontal seven-position selector drawn on a canvas. flag runs from -3 to 3: negative on the
 * cool side, 0 off, positive on the warm side. Bitmaps are decoded once. onDraw places the marker,
 * frame, icons and labels from flag, the frame size and dx, the offset that centres the frame on
 * the screen. A touch saves the down x; the click then maps it to a flag, reports it, and redraws
 * only if changeSuccess is true once the listener returns, then resets it. setFlag always redraws.
 */
package com.galvemex.car_treasure.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.galvemex.car_treasure.R;
import com.galvemex.library.util.UIUtil;

public class SevenClickView extends View implements View.OnClickListener {

	private Bitmap frame;
	private Bitmap cirle;
	private Bitmap warm;
	private Bitmap cool;
	private Bitmap cool_select;
	private Bitmap warm_select;
	private Display display;
	private float screenWidth;
	private Paint paint;
	private float dx;
	private float dy;
	private float clickx;
	private boolean changeSuccess = false;
	
	public void setChangeSuccess(boolean changeSuccess) {
		// Gates the redraw in onClick; the listener can set it from inside onChange.
		this.changeSuccess = changeSuccess;
	}

	public void setFlag(int flag) {
		this.flag = flag;
		invalidate();
	}

	public void setListener(onFlagChangeListener listener) {
		this.listener = listener;
	}

	private onFlagChangeListener listener;
	
	public interface onFlagChangeListener{
		void onChange(int flag);
	}
	
	private int flag;
	
	public SevenClickView(Context context) {
		super(context);
		init(context);
	}
	
	public SevenClickView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context){
		// The context must be an Activity for this cast; width comes from its default display.
		display = ((Activity)context).getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		paint = new Paint();
		paint.setAntiAlias(true);
		frame = BitmapFactory.decodeResource(getResources(), R.drawable.control_frame);
		cirle = BitmapFactory.decodeResource(getResources(), R.drawable.control_circle);
		warm = BitmapFactory.decodeResource(getResources(), R.drawable.control_warm);
		cool = BitmapFactory.decodeResource(getResources(), R.drawable.control_cool);
		cool_select = BitmapFactory.decodeResource(getResources(), R.drawable.control_cool_select);
		warm_select = BitmapFactory.decodeResource(getResources(), R.drawable.control_wram_select);
		// Centres the frame: screen 1080 and frame 600 give dx = 240; dy is half the frame height.
		dx = (screenWidth-frame.getWidth())/2 ;
		dy = frame.getHeight()/2;
		setOnClickListener(this);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs: full screen width, three frame heights tall.
		setMeasuredDimension((int)screenWidth, frame.getHeight()*3);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The circle's x is a fraction of the frame width using int division; flag 0 with frame
		// 600 gives 240 + 270 = 510.
		switch (flag) {
		case -3:
			canvas.drawBitmap(cirle, dx, dy, paint);
			break;
		case -2:
			canvas.drawBitmap(cirle, dx+frame.getWidth()*2/15, dy, paint);
			break;
		case -1:
			canvas.drawBitmap(cirle, dx+frame.getWidth()*3/10, dy, paint);
			break;
		case 0:
			canvas.drawBitmap(cirle, dx+frame.getWidth()*9/20, dy, paint);
			break;
		case 1:
			canvas.drawBitmap(cirle, dx+frame.getWidth()*61/100, dy, paint);
			break;
		case 2:
			canvas.drawBitmap(cirle, dx+frame.getWidth()*9/12, dy, paint);
			break;
		case 3:
			canvas.drawBitmap(cirle, dx+frame.getWidth()*10/11, dy, paint);
			break;
		default:
			break;
		}
		// The frame is drawn after the circle, so it sits on top of it.
		canvas.drawBitmap(frame,dx, dy, paint);
		switch (flag) {
		case -3:
		case -2:
		case -1:
			// With dx 240 the cool icon sits at x 90 and the warm icon at 320 + 600 = 920.
			canvas.drawBitmap(cool_select, dx*3/8, dy, paint);
			canvas.drawBitmap(warm, dx*4/3+frame.getWidth(), dy, paint);
			break;
		case 0:
			canvas.drawBitmap(cool, dx*3/8, dy, paint);
			canvas.drawBitmap(warm, dx*4/3+frame.getWidth(), dy, paint);
			break;
		case 1:
		case 2:
		case 3:
			canvas.drawBitmap(cool, dx*3/8, dy, paint);
			canvas.drawBitmap(warm_select, dx*4/3+frame.getWidth(), dy, paint);
			break;
		default:
			break;
		}
		// Labels sit at thirteenths of the frame width, at y = 4.5 × dy.
		paint.setColor(Color.rgb(190, 190, 190));
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(UIUtil.sp2px(getContext(), 14));
		canvas.drawText("冷风", dx/3, dy*5, paint);
		canvas.drawText("暖风", dx*4/3+frame.getWidth(), dy*5, paint);
		canvas.drawText("高", dx, dy*4+dy/2, paint);
		canvas.drawText("中", dx+frame.getWidth()*2/13, dy*4+dy/2, paint);
		canvas.drawText("低", dx+frame.getWidth()*4/13, dy*4+dy/2, paint);
		canvas.drawText("关", dx+frame.getWidth()*6/13, dy*4+dy/2, paint);
		canvas.drawText("低", dx+frame.getWidth()*8/13, dy*4+dy/2, paint);
		canvas.drawText("中", dx+frame.getWidth()*10/13, dy*4+dy/2, paint);
		canvas.drawText("高", dx+frame.getWidth()*12/13, dy*4+dy/2, paint);
		paint.setColor(0xff01d2a2);
		// The label for the current flag is drawn again over the gray one in the accent color.
		switch (flag) {
		case -3:
			canvas.drawText("高", dx, dy*4+dy/2, paint);
			break;
		case -2:
			canvas.drawText("中", dx+frame.getWidth()*2/13, dy*4+dy/2, paint);
			break;
		case -1:
			canvas.drawText("低", dx+frame.getWidth()*4/13, dy*4+dy/2, paint);
			break;
		case 0:
			canvas.drawText("关", dx+frame.getWidth()*6/13, dy*4+dy/2, paint);
			break;
		case 1:
			canvas.drawText("低", dx+frame.getWidth()*8/13, dy*4+dy/2, paint);
			break;
		case 2:
			canvas.drawText("中", dx+frame.getWidth()*10/13, dy*4+dy/2, paint);
			break;
		case 3:
			canvas.drawText("高", dx+frame.getWidth()*12/13, dy*4+dy/2, paint);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// onClick gets no coordinates, so the down x is kept here; super still turns the tap
			// into a click.
			clickx = event.getX();
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Taps more than 10 px outside the frame are ignored.
		if (clickx<dx-10 || clickx>dx+frame.getWidth()+10) {
			return;
		}
		// The frame is cut at twelfths, and the seven bands sit between these cuts. Frame 600 and
		// dx 240: a tap at 500 is 260 in, between 250 and 350, so flag = 0.
		if (clickx>dx-10 && clickx<=dx+frame.getWidth()/12) {
			flag = -3;
		}else if (clickx>dx+frame.getWidth()/12 && clickx<=dx+frame.getWidth()/4) {
			flag = -2;
		} else if (clickx>dx+frame.getWidth()/4 && clickx<=dx+frame.getWidth()*5/12) {
			flag = -1;
		}else if (clickx>dx+frame.getWidth()*5/12 && clickx<=dx+frame.getWidth()*7/12) {
			flag = 0;
		}else if (clickx>dx+frame.getWidth()*7/12 && clickx<=dx+frame.getWidth()*3/4) {
			flag = 1;
		}else if (clickx>dx+frame.getWidth()*3/4 && clickx<=dx+frame.getWidth()*11/12) {
			flag = 2;
		}else if (clickx>dx+frame.getWidth()*11/12 && clickx<=dx+frame.getWidth()+10) {
			flag = 3;
		} 
		// Called on every accepted tap, even when flag is unchanged; the listener must already be
		// set.
		listener.onChange(flag);
		//加一个标志位
		if (changeSuccess) {
			invalidate();
			changeSuccess = false;
		}
	}
}
