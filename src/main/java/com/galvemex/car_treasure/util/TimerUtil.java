package com.galvemex.car_treasure.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down on the "get check code" button: while it runs the button is disabled and shows the
 * seconds left; at the end (or on cancel) it gets its text back and is enabled again.
 */
public class TimerUtil {

    private static CountDownTimer timer;
    private static TextView textView;
    private static CharSequence originalText;

    public static void createTimer(long millisInFuture, long countDownInterval, final TextView tv, Context context) {
        timerCancel();
        textView = tv;
        originalText = tv.getText();
        tv.setEnabled(false);
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                restore();
            }
        };
        timer.start();
    }

    public static void timerCancel() {
        if (timer != null) {
            timer.cancel();
            restore();
        }
    }

    private static void restore() {
        timer = null;
        if (textView != null) {
            textView.setText(originalText);
            textView.setEnabled(true);
            textView = null;
        }
    }
}
