/*
 * Builds a date or date-time picker dialog entirely in code: a title, a row of five NumberPickers,
 * and cancel and confirm buttons. Initial values are parsed from strings with fallbacks and
 * clamped to each picker's range. Changing the year or month caps the day picker at that month's
 * length. Confirm sends the values (year unpadded, the rest two-digit) plus callBack to the
 * listener, then dismisses. Hour and minute are hidden unless type is TYPE_DATE_TIME but are still
 * sent.
 */
package com.galvemex.car_treasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期(type 为 TYPE_DATE_TIME 时再选时、分)的对话框。确定时把选中的值交给
 * PriorityListener.refreshPriorityUI，由调用方在更新字段后执行 CallBack。
 * 月、日、时、分补足两位(9 点 5 分是 "09"、"05")。
 */
public class DateDialog extends Dialog {

    /** 日期加时间 */
    public static final int TYPE_DATE_TIME = 1;

    /**
     * Receives the confirmed values as strings; the year is not padded, and the other four are
     * always two digits.
     */
    public interface PriorityListener {
        void refreshPriorityUI(String sltYear, String sltMonth, String sltDay, String slthour,
                               String sltmin, CallBack back);
    }

    /**
     * Handed to the listener unchanged; the dialog itself never calls execute.
     */
    public interface CallBack {
        void execute();
    }

    /**
     * Kept as fields so the value-change listener and the confirm click read the pickers' current
     * values.
     */
    private NumberPicker yearNp;
    private NumberPicker monthNp;
    private NumberPicker dayNp;
    private NumberPicker hourNp;
    private NumberPicker minuteNp;

    /**
     * Any of the five value strings may be null or non-numeric; toInt then falls back, e.g. year
     * "abc" becomes the current year and month null becomes 1.
     */
    public DateDialog(Context context, final PriorityListener listener, final CallBack callBack,
                      String year, String month, String day, String hour, String minute,
                      int width, int height, String title, int type) {
        super(context);
        // Window features must be requested before setContentView, which runs at the end of the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextSize(18);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(0, 30, 0, 30);
        root.addView(titleTv);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        // The year range is the current year ±10, so a passed year 15 years back is clamped to the
        // lowest year.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearNp = addPicker(pickers, thisYear - 10, thisYear + 10, toInt(year, thisYear));
        monthNp = addPicker(pickers, 1, 12, toInt(month, 1));
        dayNp = addPicker(pickers, 1, 31, toInt(day, 1));
        hourNp = addPicker(pickers, 0, 23, toInt(hour, 0));
        minuteNp = addPicker(pickers, 0, 59, toInt(minute, 0));
        // Hidden pickers keep their values; with default input they send "00" for hour and minute.
        if (type != TYPE_DATE_TIME) {
            hourNp.setVisibility(View.GONE);
            minuteNp.setVisibility(View.GONE);
        }
        // One listener serves both year and month, so a leap-year change also resizes February.
        NumberPicker.OnValueChangeListener monthDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearNp.setOnValueChangedListener(monthDays);
        monthNp.setOnValueChangedListener(monthDays);
        // Runs once for the initial values: a passed day 31 with month 4 is capped to 30, because
        // setMaxValue lowers a larger current value.
        updateDayRange();
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Cancel only dismisses; the listener is not called.
        TextView cancelTv = addButton(buttons, "取消");
        TextView okTv = addButton(buttons, "确定");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time, so they reflect the last scroll of each picker.
                listener.refreshPriorityUI(String.valueOf(yearNp.getValue()),
                        twoDigits(monthNp), twoDigits(dayNp), twoDigits(hourNp), twoDigits(minuteNp), callBack);
                dismiss();
            }
        });
        root.addView(buttons);

        // 宽度取屏幕宽的 5/6，高度随内容
        setContentView(root, new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Locale.US keeps ASCII digits whatever the device locale; a value of 5 becomes "05".
     */
    private static String twoDigits(NumberPicker picker) {
        return String.format(Locale.US, "%02d", picker.getValue());
    }

    private NumberPicker addPicker(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Clamps out-of-range input, e.g. month 13 becomes 12 and day 0 becomes 1.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // Stops the picker's inner text field from taking focus, so values change only by
        // scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 splits the row equally among visible pickers; GONE pickers take
        // no share.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        parent.addView(picker, lp);
        return picker;
    }

    private TextView addButton(LinearLayout parent, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 30, 0, 30);
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** 按所选年月限定日的范围(2 月 28/29 天等) */
    private void updateDayRange() {
        // clear() removes the current time fields, and day 1 is valid in every month. Picker month
        // 2 becomes Calendar index 1, February, whose actual maximum is 28 or 29 by year.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearNp.getValue(), monthNp.getValue() - 1, 1);
        dayNp.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Catches both the NullPointerException from a null value and NumberFormatException; " 07 "
     * gives 7.
     */
    private static int toInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
