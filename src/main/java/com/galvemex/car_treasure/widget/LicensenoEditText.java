/*
 * An autocomplete text field that switches off keyboard suggestions in each constructor and
 * adjusts touch handling. On press it moves the cursor to the touched character before the normal
 * handling runs, and on lift it drops any pending long press.
 */
package com.galvemex.car_treasure.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class LicensenoEditText extends AutoCompleteTextView {
	
	@SuppressLint("InlinedApi")
	public LicensenoEditText(Context context) {
		super(context);
		// Setting the input type after super means it replaces any inputType given in XML, so
		// inflated and code-made fields behave alike.
		setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}
	
	@SuppressLint("InlinedApi")
	public LicensenoEditText(Context context, AttributeSet attrs) {
		super(context,attrs);
		setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}
	
	@SuppressLint("InlinedApi")
	public LicensenoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP ) {
			// Cancels a long-press callback still pending when the finger lifts, before the
			// superclass sees the event.
			cancelLongPress();
			}

		
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Places a collapsed selection at the character offset under the touch point before
			// super handles the press.
			Selection.setSelection(getText(), getOffsetForPosition(event.getX(),event.getY()));
		}
		return super.onTouchEvent(event);
	}
}
