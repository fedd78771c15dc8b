/*
 * Draws a single row of seven fan-level labels and shows the label at selectId in the selected
 * colour, with every other label in white. init measures all labels once with the paint to get
 * their total width and their line height. onLayout takes the width left after reserving one thumb
 * width, and splits it into six equal gaps. onDraw places each label at the left margin plus i
 * times the sum of the average label width and that gap. setSelectId redraws only when the index
 * actually changes.
 */
package com.galvemex.car_treasure.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galvemex.car_treasure.R;
import com.galvemex.library.util.UIUtil;

/**
 * 空调档位
 */
public class AirTextView extends View  {
	
	/**
	 * Index into texts; 3 is the middle of the seven labels.
	 */
	private int selectId = 3;
	private String [] texts = new String[]{"高","中","低","关","低","中","高"};
	private int normalColor,selectedColor;
	private Paint paint;
	
	private int dx;
	private int textsWidth;
	private int textWidth;
	private int textSize;
	private int textsHeight;
	
	/**
	 * Half the width of the control_circle bitmap; it serves as the left margin and is reserved
	 * once more at the right end.
	 */
	private int thumbHalfWidth;
	
	public AirTextView(Context context) {
		this(context,null);
	}
	
	public AirTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		textsWidth = -1;
		textSize = UIUtil.sp2px(getContext() , 11);
		selectedColor = getResources().getColor(R.color.green1);
		normalColor = getResources().getColor(android.R.color.white);
		
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.control_circle);
		thumbHalfWidth = thumb.getWidth()/2;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(normalColor);
		paint.setTextSize(textSize);
		
		textsWidth = calTextsLength();
		// Average label width; every label uses this same step, so the positions are evenly spaced
		// even when individual widths differ.
		textWidth = textsWidth/7;
		
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Rounded-up height from font top to bottom; onMeasure uses it (plus 10) as the view
		// height and onDraw uses it as the text baseline.
		textsHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
	}
	
	private int calTextsLength(){
		int length = 0;
		for(int i= 0 ;i< texts.length;i++){
			length += paint.measureText(texts[i]);
		}
		return length;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured height is always the text height plus 10, whatever the parent asks for.
		setMeasuredDimension(widthMeasureSpec, textsHeight+10);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// View 宽度
		int viewWidth = right - left;
		// 间隔
		 dx = (viewWidth-thumbHalfWidth*2 - textsWidth)/6;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		for(int i=0;i<texts.length;i++){
			if(i == selectId){
				paint.setColor(selectedColor);
			}else{
				paint.setColor(normalColor);
			}
			// Example: with thumbHalfWidth 20, textWidth 11 and dx 97, label 2 starts at 20 +
			// (11+97)*2 = 236.
			canvas.drawText(texts[i], thumbHalfWidth+(textWidth+dx)*i, textsHeight, paint);
		}
		
	}

	public int getSelectId() {
		return selectId;
	}

	/**
	 * An index outside 0..6 is stored as given; no label then matches, so all labels are drawn in
	 * white.
	 */
	public void setSelectId(int selectId) {
		if(this.selectId != selectId){
			this.selectId = selectId;
			invalidate();
		}
		
	}

}
