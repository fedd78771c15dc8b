/*
 * A temperature dial drawn at fixed pixel coordinates: a 130-degree white arc along the top of a
 * radius-200 circle centred at (350,250), with end circles at (150,200) and (550,200) labelled min
 * and max. Touch and click handlers write a candidate position into clickX/clickY. They set
 * isDrawCircle when the thumb should sit on the arc, or isDrawLR when it should snap onto an end
 * circle. onDraw reads these flags and draws an orange thumb, an orange progress arc from the left
 * end, and the value as text. isLegal decides whether a move point is accepted, and the legal*
 * fields keep the last drawn position so that rejected moves fall back to it. onClick reports
 * getTextFromX(clickX) to the listener.
 */
package com.galvemex.car_treasure.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ArcSeekbarView extends View implements View.OnClickListener {
	private static final String DEFAULT_COLOR = "#F96040";
	/**
	 * Value that atDegreeSetX maps to a starting x; init sets it to min.
	 */
	private int degree;
	private RectF arcOval;
	/**
	 * Band from x 150 to 550 and y 20 to 190; it is combined with a ring-distance test in both
	 * isLegal and onClick.
	 */
	private RectF touchArea;
	private Point circlePoint;
	private Point leftcirclePoint;
	private Point rightcirclePoint;
	private Boolean isDrawCircle = false;
	private Boolean isDrawLR = false;
	/**
	 * Flags and position captured at the last draw; onTouchEvent restores them when a move is
	 * rejected.
	 */
	private Boolean legalLR = false;
	private float legalX;
	private float legalY;
	private Boolean legalDrawCircle = false;
	private Paint paint;
	private int min = 16;
	private int max = 30;
	private OnProgressChangedListener listener;
	/**
	 * Coordinates of the latest ACTION_MOVE; isLegal reads these and newPoint, so they must be set
	 * before it is called.
	 */
	float newX;
	float newY;
	private Point newPoint;
	private Point clickPoint;
	private float clickX;
	private float clickY;

	public ArcSeekbarView(Context context) {
		this(context, null);
	}

	public ArcSeekbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs); 
	}

	public  interface OnProgressChangedListener {
		void onProgressChanged(int progress);
	}
	
	public void setOnProgressChangedListener(OnProgressChangedListener listener){
		this.listener = listener;
	}

	private void init(Context context, AttributeSet attrs) {

		// Range read from the app namespace. A view made in code (no attribute set) keeps 16..30.
		min = attrs == null ? min : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "min", 10);
		max = attrs == null ? max : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "max", 30);

		degree = min;
		paint = new Paint();
		arcOval = new RectF(150, 50, 550, 450);
		touchArea = new RectF(150, 20, 550, 190);
		circlePoint = new Point(350, 250);
		leftcirclePoint = new Point();
		rightcirclePoint = new Point();
		newPoint = new Point();
		clickPoint = new Point();

		paint.setAntiAlias(true);

		// atDegreeSetX overwrites clickX right away: with degree equal to min it yields
		// (0)*(max-min)+150 = 150 and sets isDrawCircle. The first onDraw therefore takes the
		// left-end branch and snaps the thumb to the left circle.
		clickX = 150;
		clickY = 200;
		atDegreeSetX();
		this.setOnClickListener(this);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);

		// Starts at -25 degrees and sweeps 130 degrees counter-clockwise to -155, covering the top
		// of the oval.
		canvas.drawArc(arcOval, -25, -130, false, paint);

		canvas.drawCircle(150, 200, 40, paint);
		// End-circle centres are written on every draw; isLegal and onClick measure against them,
		// and until the first draw they hold (0,0).
		leftcirclePoint.x = 150;
		leftcirclePoint.y = 200;
		canvas.drawCircle(550, 200, 40, paint);
		rightcirclePoint.x = 550;
		rightcirclePoint.y = 200;

		paint.setTextSize(40);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		canvas.drawText(min + "°", 125, 215, paint);
		canvas.drawText(max + "°", 525, 215, paint);

		if (isDrawCircle) {
			// An x within 140..165 or 540..565 snaps to that end circle and switches to end mode,
			// so later frames go through drawLR.
			if (clickX > 140 && clickX < 165) {
				clickX = leftcirclePoint.x;
				clickY = leftcirclePoint.y;
				isDrawCircle = false;
				isDrawLR = true;
				drawLR(canvas);
			} else if (clickX < 565 && clickX > 540) {
				clickX = rightcirclePoint.x;
				clickY = rightcirclePoint.y;
				isDrawCircle = false;
				isDrawLR = true;
				drawLR(canvas);
			} else {

				paint.setStrokeWidth(3);
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.STROKE);

				canvas.drawArc(arcOval, -25, -130, false, paint);

				paint.setStrokeWidth(3);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor(DEFAULT_COLOR));

				// Only clickX is used for the thumb position; getY projects it onto the arc, so
				// the finger's vertical position does not matter.
				canvas.drawCircle(clickX, getY(clickX), 40, paint);
				legalX = clickX;
				legalY = getY(clickX);
				// Saved so onTouchEvent can restore this last valid arc position after an illegal
				// move. The flag stays set, so a later redraw shows the thumb again.
				legalDrawCircle = isDrawCircle;
				isDrawLR = false;

				paint.setStrokeWidth(4);
				paint.setColor(Color.parseColor(DEFAULT_COLOR));
				paint.setStyle(Paint.Style.STROKE);

				// 205 degrees is the left end of the white arc (-155); the sweep runs clockwise
				// from 0 at min to 130 at max.
				canvas.drawArc(arcOval, 205, getDegreeFromX(clickX), false, paint);

				paint.setTextSize(40);
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(1);
				paint.setColor(Color.WHITE);
				canvas.drawText(getTextFromX(clickX) + "°", clickX - 30, getY(clickX) + 10, paint);

			}
		} else if (isDrawLR) {
			drawLR(canvas);
		}

	}

	/**
	 * Draws the thumb exactly at clickX/clickY (an end-circle centre), saves it as the legal
	 * position and clears isDrawCircle so that end mode persists. At x 150 the sweep is 0; at x
	 * 550 it is 130. getY gives 250 at both ends, so the label baseline sits at 215.
	 */
	private void drawLR(Canvas canvas) {
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawArc(arcOval, -25, -130, false, paint);

		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor(DEFAULT_COLOR));

		canvas.drawCircle(clickX, clickY, 40, paint);
		legalX = clickX;
		legalY = clickY;
		legalLR = isDrawLR;
		isDrawCircle = false;

		paint.setStrokeWidth(4);
		paint.setColor(Color.parseColor(DEFAULT_COLOR));
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawArc(arcOval, 205, getDegreeFromX(clickX), false, paint);

		paint.setTextSize(40);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setColor(Color.WHITE);
		canvas.drawText(getTextFromX(clickX) + "°", clickX - 25, getY(clickX) - 35, paint);
	}

	/**
	 * Example: degree 11, min 10, max 30 gives (1)*(20)+150 = 170.
	 */
	public void atDegreeSetX() {
		clickX = (degree - min) * (max - min) + 150;
		isDrawCircle = true;
	}

	public int getTextFromX(float x) {
		// 400/(max - min) px per step, not rounded, so x = 550 gives max. Example: min 10, max 30
		// gives 20 px. x = 350 gives (200*20/400)+10 = 20.
		return (int) ((x - 150) * (max - min) / 400) + min;
	}

	public int getDegreeFromX(float x) {
		// Converts the value offset to a 0..130 sweep; because getTextFromX truncates, the arc
		// grows in steps of 130/(max-min). Example: min 10, max 30, x 350 gives value 20, then
		// 10*6.5 = 65.
		return (int) ((getTextFromX(x) - min) * (130 / (double) (max - min)));
	}

	/**
	 * Accepts a point inside touchArea that also lies 100 to 250 px from the centre, or inside either
	 * end circle. As a side effect it sets the draw flags and snaps clickX/clickY to an end
	 * circle.
	 */
	public Boolean isLegal() {

		// newPoint is the move position truncated to whole pixels; a rejected point leaves clickX
		// and every flag unchanged here, and the caller restores them.
		Boolean legal;
		if (touchArea.contains(newX, newY) && !isContainCircle(newPoint, circlePoint, 100)
				&& isContainCircle(newPoint, circlePoint, 250)) {
			isDrawCircle = true;
			legal = true;
		} else if (isContainCircle(newPoint, leftcirclePoint, 40) == true) {
			clickX = leftcirclePoint.x;
			clickY = leftcirclePoint.y;
			isDrawLR = true;
			legal = true;
		} else if (isContainCircle(newPoint, rightcirclePoint, 40) == true) {
			clickX = rightcirclePoint.x;
			clickY = rightcirclePoint.y;
			isDrawLR = true;
			legal = true;
		} else {
			legal = false;
		}

		return legal;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Calling the View implementation first lets it detect the tap that later triggers
		// onClick.
		super.onTouchEvent(event);
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			// A press only records where it landed; onClick reads this position when the tap
			// completes.
			clickX = event.getX();
			clickY = event.getY();

			break;
		case MotionEvent.ACTION_MOVE:
			// An accepted move keeps the raw coordinates, or the end-circle centre chosen by
			// isLegal, and onDraw projects them onto the arc.
			clickX = newX = event.getX();
			clickY = newY = event.getY();
			newPoint.x = (int) newX;
			newPoint.y = (int) newY;

			if (!isLegal()) {
				clickX = legalX;
				clickY = legalY;
				// A restored position that lies exactly on an end centre forces end mode; any
				// other position takes back the flags saved at the last draw.
				if (clickX == 150 || clickX == 550) {
					isDrawLR = true;
					isDrawCircle = false;
				} else {
					isDrawCircle = legalDrawCircle;
					isDrawLR = legalLR;
				}
			}
			invalidate();
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public void onClick(View v) {
		// clickX/clickY hold the last press or move position, which may have been restored, and
		// are truncated for the circle tests.
		clickPoint.x = (int) clickX;
		clickPoint.y = (int) clickY;
		if (isContainCircle(clickPoint, leftcirclePoint, 40)) {
			clickX = leftcirclePoint.x;
			clickY = leftcirclePoint.y;
			isDrawLR = true;
			invalidate();
		} else if (isContainCircle(clickPoint, rightcirclePoint, 40)) {
			clickX = rightcirclePoint.x;
			clickY = rightcirclePoint.y;
			isDrawLR = true;
			invalidate();
		} else if (touchArea.contains(clickX, clickY)
				&& !isContainCircle(clickPoint, circlePoint, 100) && isContainCircle(clickPoint, circlePoint, 250)) {
			isDrawCircle = true;
			invalidate();
		} else {
			// A tap off the arc and the end circles keeps the last drawn position.
			clickX = legalX;
			clickY = legalY;
		}
		// Reports the value for the current clickX on every click.
		if (listener != null) {
			listener.onProgressChanged(getTextFromX(clickX));
		}
	}

	public float getY(float x) {
		// Upper half of the circle of radius 200 (160000/4 = 200²) around (350,250). x = 350 gives
		// 50 and x = 150 gives 250. Outside 150..550 the root is NaN.
		float middlevalue = (float) Math.sqrt(160000 / 4 - (350 - x) * (350 - x));
		return 250 - middlevalue;
	}

	public Boolean isContainCircle(Point point, Point circle, float r) {
		Boolean inside;
		// The test is strict, so a point exactly r away counts as outside.
		if (getDistance(point, circle) < r) {
			inside = true;
		} else {
			inside = false;
		}

		return inside;
	}

	public float getDistance(Point point1, Point point2) {
		return (float) Math.sqrt((point1.x - point2.x) * (point1.x - point2.x) + (point1.y - point2.y) * (point1.y - point2.y));
	}
}
