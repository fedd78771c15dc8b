/*
 * Runs a timed, animated car check and lets the user pick start and end dates. Tapping the testing
 * view starts a Timer whose task posts rotation messages to a main-thread Handler. The first tick
 * also posts one delayed finish message, and the finish branch stops the timer, shows the
 * completion text and sets a flag on the custom view. The testing flag and the timer field
 * together refuse a second tap while a check is running, and onDestroy cancels a timer that is
 * still running. Date picking goes through DateDialog. Its listener copies the chosen fields into
 * shared strings and then calls back to fill the start or end label.
 */
package com.galvemex.car_treasure.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.dialog.DateDialog;
import com.galvemex.car_treasure.util.MyUtil;
import com.galvemex.car_treasure.widget.CarTestView;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 车辆体检
 */
public class CarTestActivity extends BaseActivity {

    private CarTestView carTestView;
    private TextView mTestingTv;
    private TextView carTestTv;

    private TextView mStartTv;
    private TextView mEndTv;

    private Timer timer;

    // 表示正在体检
    private boolean testing = false;
    /**
     * Passed to showDateDialog and captured by the dialog callback to decide which label receives
     * the date.
     */
    private static final int START_TIME_FLAG = 1;
    private static final int END_TIME_FLAG = 2;
    /**
     * Seeded with the current time before each dialog opens, overwritten by the listener, then
     * read by execute. Only year, month and day reach the labels; hour and minute are only handed
     * to the dialog.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_test);
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void setupView() {
        carTestView = UIUtil.findViewById(this, R.id.car_test_view);
        mTestingTv = UIUtil.findViewById(this, R.id.testing);
        carTestTv = UIUtil.findViewById(this, R.id.car_test_tv);
        mStartTv = UIUtil.findViewById(this, R.id.cartest_start_tv);
        mEndTv = UIUtil.findViewById(this, R.id.cartest_end_tv);
    }

    @Override
    public void initData() {
        initTitleBar("车辆体检");
        initLeftTv(R.string.function);
    }

    @Override
    public void addListener() {
        mTestingTv.setOnClickListener(this);
        mStartTv.setOnClickListener(this);
        mEndTv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setupView();
        initData();
        addListener();
    }

    @Override
    public void viewClick(final View v) {
        switch (v.getId()) {
            case R.id.cartest_start_tv:
                // 显示对话框选择开始时间
                showDateDialog(START_TIME_FLAG);
                break;

            case R.id.cartest_end_tv:
                // 显示对话框选择结束时间
                showDateDialog(END_TIME_FLAG);
                break;

            case R.id.testing:

                // A started timer counts as busy too: testing is only set by its first tick.
                if (testing || timer != null) {
                    CommonUtil.showToast(this, "正在体检，请稍后...");
                    return;
                }

                carTestTv.setVisibility(View.VISIBLE);
                carTestTv.setText("体检中...");

                // Message 1 is posted every 100 ms to rotate the view 30 degrees. The first tick
                // also sets testing and schedules message 2 after 4800 ms. That gives roughly 48
                // rotation steps, about 1440 degrees, before the check finishes.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the timer thread, so it reaches the views only through
                        // handler messages. The testing flag is set here on that thread.
                        handler.sendEmptyMessage(1);
                        if (!testing) {
                            testing = true;
                            handler.sendEmptyMessageDelayed(2, 4800L);
                        }
                    }
                }, 0, 100);

                break;
        }
    }

    /**
     * Built during construction on the main thread, so handleMessage runs where views may be
     * touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 30 degrees per message, so 12 messages make one full turn.
                    carTestView.rotate(30);
                    break;
                case 2:
                    // Clearing testing here lets the next tap start a new check. The timer is
                    // cancelled so no further rotation messages are sent.
                    testing = false;
                    carTestTv.setText("体检完成");
                    carTestTv.setTextColor(ContextCompat.getColor(CarTestActivity.this, R.color.green1));
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    carTestView.setFlag(111);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showDateDialog(final int flag) {
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width and height in pixels are passed on to DateDialog.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;

        Calendar c = Calendar.getInstance();
        year = "" + c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; for example, March is 2 and
        // becomes "3".
        month = "" + (c.get(Calendar.MONTH) + 1);
        day = "" + c.get(Calendar.DAY_OF_MONTH);

        // HOUR_OF_DAY uses the 24-hour range 0 to 23.
        hour = "" + c.get(Calendar.HOUR_OF_DAY);
        minute = "" + c.get(Calendar.MINUTE);

        final DateDialog dateDiolog = new DateDialog(this, new DateDialog.PriorityListener() {
            @Override
            public void refreshPriorityUI(String sltYear, String sltMonth,
                                          String sltDay, String slthour, String sltmin, DateDialog.CallBack back) {

                year = sltYear;
                month = sltMonth;
                day = sltDay;
                hour = slthour;
                minute = sltmin;

                // back is the CallBack passed as the dialog's second argument. The fields are
                // updated first so that execute reads the chosen values.
                back.execute();
            }
        }, new DateDialog.CallBack() {
            @Override
            public void execute() {
                switch (flag) {
                    case START_TIME_FLAG:
                        mStartTv.setText(MyUtil.getDateString("开始时间", year, month, day));
                        break;
                    case END_TIME_FLAG:
                        mEndTv.setText(MyUtil.getDateString("结束时间", year, month, day));
                        break;
                    default:
                        break;
                }
            }
        }, year, month, day, hour, minute, width, height, "选择日期", 1);

        dateDiolog.getWindow().setGravity(Gravity.CENTER);
        // Allows the dialog to be dismissed without a choice, in which case the labels keep their
        // text.
        dateDiolog.setCancelable(true);

        dateDiolog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops the rotation ticks if the screen closes mid-check.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
