/*
 * A button whose background shows one of two separate states: checked, which swaps between two
 * drawables, or enabled, which swaps between two other resources. Resource ids come from res-auto
 * attributes at inflation. The checked flag lives in a field, and both setters replace the
 * background, so whichever runs last decides what is shown.
 */
package com.galvemex.car_treasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.galvemex.car_treasure.R;

public class PayOnlineButton extends Button {

	private int checked_normal;
	private int checked_selected;
	private int enabled_false;
	private int enabled_true;
	private boolean checked;
	
	public PayOnlineButton(Context context) {
		// Made in code, the four ids stay 0, and setBackgroundResource(0) clears the background.
		super(context,null);
	}
	
	public PayOnlineButton(Context context, AttributeSet attrs){
		super(context,attrs);
		// Each id falls back to the given default when the attribute is absent; attrs must be
		// non-null here.
		checked_normal = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "checked_normal", R.drawable.checkbox);
		checked_selected = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "checked_selected", R.drawable.checkbox_selected);
		enabled_false = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "enabled_false", R.color.white);
		enabled_true = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "enabled_true", R.color.black);
	}
	
	public void setChecked(boolean checked){
		if (checked) {
			setBackgroundResource(checked_selected);
			this.checked = true;
		}else {
			setBackgroundResource(checked_normal);
			this.checked = false;
		}
	}
	
	public boolean getChecked(){
		return checked;
	}
	
	@Override
	public void setEnabled(boolean enabled){
		if (enabled) {
			setBackgroundResource(enabled_true);
		}else {
			setBackgroundResource(enabled_false);
		}
		// The background is set first, then View records the enabled state itself.
		super.setEnabled(enabled);
	}
	
	
}
