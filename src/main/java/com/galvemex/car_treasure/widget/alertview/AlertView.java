/*
 * Builds a centred dialog entirely in code: an optional title and message, a container for extra
 * views, then one row of equal-width buttons. The constructor assembles the views and the Dialog;
 * show and dismiss only forward to it. Each button reports its position to the listener and then
 * closes the dialog. addExtView and setMarginBottom change the already built dialog.
 */
package com.galvemex.car_treasure.widget.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 居中的提示框：标题、消息、可加入的扩展视图(如输入框)，下面一排按钮。
 * 按钮序号：destructive 在前，others 在后，从 0 起；取消按钮为 -1。点任一按钮都会关闭。
 */
public class AlertView {

    public enum Style {
        Alert
    }

    public static final int CANCEL_POSITION = -1;

    private Dialog dialog;
    private LinearLayout extContainer;
    private OnAlertItemClickListener listener;

    /**
     * Any of title, msg, cancel, destructive and others may be null; that part is then left out of
     * the layout.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnAlertItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, 30, 0, 0);

        if (title != null) {
            TextView titleTv = new TextView(context);
            titleTv.setText(title);
            titleTv.setTextSize(18);
            titleTv.setTextColor(Color.BLACK);
            titleTv.setGravity(Gravity.CENTER);
            root.addView(titleTv);
        }
        if (msg != null) {
            TextView msgTv = new TextView(context);
            msgTv.setText(msg);
            msgTv.setGravity(Gravity.CENTER);
            msgTv.setPadding(30, 20, 30, 0);
            root.addView(msgTv);
        }
        // The extension container is always added, even when empty, so addExtView can append to it
        // later; its padding still shows as blank space with no child.
        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
        extContainer.setPadding(30, 20, 30, 20);
        root.addView(extContainer);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The cancel button comes first in the row but reports CANCEL_POSITION (-1) instead of a
        // counted index.
        if (cancel != null) {
            addButton(buttons, cancel, CANCEL_POSITION, Color.GRAY);
        }
        // Destructive and other buttons share one counter: with two destructive and one other,
        // they report 0, 1 and 2 in that order.
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(buttons, text, position++, Color.RED);
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(buttons, text, position++, Color.parseColor("#01d2a2"));
            }
        }
        root.addView(buttons);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets only the white root show, replacing the
            // dialog's default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is four fifths of the screen, so a 1080 px wide screen gives 864 px; height
            // wraps the content.
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addButton(LinearLayout parent, String text, final int position, int color) {
        TextView button = new TextView(parent.getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 30, 0, 30);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still read views added with
                // addExtView while the dialog is open.
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        // Zero width with weight 1 makes every button take an equal share of the row.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** 在消息下面加入一个视图，如输入框 */
    public void addExtView(View extView) {
        extContainer.addView(extView);
    }

    /** 把对话框往上抬 marginBottom 像素(弹出软键盘时)，0 恢复居中 */
    public void setMarginBottom(int marginBottom) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // A negative y moves the centred window up: marginBottom 300 gives y = -300, and 0
            // puts it back in the centre.
            lp.y = -marginBottom;
            window.setAttributes(lp);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
