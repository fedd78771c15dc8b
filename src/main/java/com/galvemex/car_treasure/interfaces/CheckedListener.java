/*
 * Flips a checked state on each click, stores it as a Boolean in the view's tag and then calls
 * checkedChange. A view with no tag counts as unchecked, so its first click sets the tag to true.
 */
package com.galvemex.car_treasure.interfaces;

import android.view.View;

/**
 * Description:按钮切换点击事件(通用)的监听接口
 */

public abstract class CheckedListener implements View.OnClickListener {

    private boolean checked;
    public CheckedListener(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag()!=null&&v.getTag().toString()!="false") {
            checked = false;
        } else {
            checked = true;
        }
        v.setTag(checked);
        checkedChange(v);

    }

    public abstract void checkedChange(View v);
}
