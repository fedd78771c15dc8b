/*
 * Checks the info tab, reached through info at tab 3. It covers the user's name and phone, the
 * events list, the car check screen with its timer and date pickers, and the sound switch staying
 * off across a restart. touch sends raw touch events at a view's window position. ok collects a
 * dialog's views through all, optionally sets one NumberPicker and confirms.
 */
package com.galvemex.car_treasure.jobs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvemex.car_treasure.AppTest;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.CarTestActivity;
import com.galvemex.car_treasure.activity.MainActivity;
import com.galvemex.car_treasure.activity.WelcomeActivity;
import com.galvemex.car_treasure.multimedia.Sound;
import com.galvemex.car_treasure.widget.FenceToogleButton;
import com.galvemex.car_treasure.widget.MeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 of issue 9: the info tab. */
public class InfoJobsTest extends AppTest {

    @Test
    public void infoTabShowsUserAndOpensEvents() throws Exception {
        MainActivity main = info(loggedIn("13900000041", "abc123", "0012345678"));
        assertEquals("张三", text(main, R.id.info_name_tv));
        assertEquals("手机号：13900000041", text(main, R.id.info_phone_tv));
        MeView made = new MeView(main);                         // made in code: the default label
        assertEquals("标       题", ((TextView) made.findViewById(R.id.tv_text)).getText().toString());
        // Notices are stored before opening the events screen, so a list of one shows they are
        // left out.
        storeNotices();
        main.findViewById(R.id.info_factory_mv).performClick();
        ListView events = next(main).findViewById(R.id.car_factory_lv);
        assertEquals(1, events.getCount());                    // the car maker's event only, no notices
        assertEquals("春季免费检测", ((TextView) events.getAdapter().getView(0, null, events)
                .findViewById(R.id.notice_item_title)).getText().toString());
    }

    @Test
    public void carCheckRunsToTheEnd() throws Exception {
        MainActivity main = info(loggedIn("13900000042", "abc123", "0012345678"));
        main.findViewById(R.id.info_test_mv).performClick();
        CarTestActivity test = next(main);
        View wheel = test.findViewById(R.id.car_test_view);
        // Clearing the flag first means a later wasInvalidated proves a redraw after the click.
        shadowOf(wheel).clearWasInvalidated();
        test.findViewById(R.id.testing).performClick();
        assertEquals("体检中...", text(test, R.id.car_test_tv));
        waitFor("the wheel to turn", () -> shadowOf(wheel).wasInvalidated());
        // A second tap while checking is refused with a busy toast.
        test.findViewById(R.id.testing).performClick();
        assertEquals("正在体检，请稍后...", ShadowToast.getTextOfLatestToast());
        // Five seconds of main-looper time are expected to take the check to its end.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("体检完成", text(test, R.id.car_test_tv));

        test.findViewById(R.id.cartest_start_tv).performClick();
        // Accepting the defaults gives today's date in %tF form, yyyy-MM-dd.
        ok(null);
        assertEquals(String.format("开始时间：%tF", Calendar.getInstance()), text(test, R.id.cartest_start_tv));
        test.findViewById(R.id.cartest_end_tv).performClick();
        // Setting picker 2 to 1 makes the end date the first of the current month.
        ok(2);                                                  // day 1
        assertEquals(String.format("结束时间：%tY-%<tm-01", Calendar.getInstance()), text(test, R.id.cartest_end_tv));

        // leaving the screen during a check ends the check's timer
        ActivityController<CarTestActivity> left = Robolectric.buildActivity(CarTestActivity.class).setup();
        View turning = left.get().findViewById(R.id.car_test_view);
        left.get().findViewById(R.id.testing).performClick();
        waitFor("the wheel to turn", () -> shadowOf(turning).wasInvalidated());
        // After destroy, idling once flushes any pending redraw. Then the flag is cleared, and
        // real time and looper time pass again; no new invalidation shows the timer stopped.
        left.pause().stop().destroy();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        shadowOf(turning).clearWasInvalidated();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(turning).wasInvalidated());
    }

    @Test
    public void soundSwitchStaysOffAfterRestart() throws Exception {
        MainActivity main = info(loggedIn("13900000043", "abc123", "0012345678"));
        FenceToogleButton sound = main.findViewById(R.id.info_sound_tb);
        assertTrue(sound.getOpen());
        int[] at = new int[2];
        sound.getLocationInWindow(at);
        // The touch lands 5 px inside the button's window position, so it hits the button and not
        // its edge.
        touch(main, MotionEvent.ACTION_DOWN, at);
        touch(main, MotionEvent.ACTION_UP, at);
        assertFalse(sound.getOpen());
        assertFalse(Sound.getOpen());

        // Resetting the static flag to true leaves the stored preference as the only thing that
        // can turn sound off again.
        Sound.setOpen(true);                                    // a new process: only the prefs remain
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Three seconds of looper time let the welcome screen move on to the main screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        MainActivity again = next(welcome);
        switchTab(again, 1);                                    // the control tab loads its sounds
        assertFalse(Sound.getOpen());
        assertFalse(((FenceToogleButton) info(again).findViewById(R.id.info_sound_tb)).getOpen());
    }

    private static MainActivity info(MainActivity main) {
        return switchTab(main, 3);
    }

    private static void touch(MainActivity main, int action, int[] at) {
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0));
    }

    /** Confirms the date dialog, after setting picker {@code picker} (0 year, 1 month, 2 day) to 1. */
    private static void ok(Integer picker) {
        // pickers.get throws IndexOutOfBoundsException if the dialog holds fewer pickers than the
        // index.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        all(dialog, views);
        List<NumberPicker> pickers = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) {
                pickers.add((NumberPicker) v);
            }
        }
        if (picker != null) {
            pickers.get(picker).setValue(1);
        }
        findText(dialog, "确定").performClick();
    }

    /**
     * Pre-order depth-first walk. It does not descend into a NumberPicker, so only the pickers
     * themselves are collected, not their inner views.
     */
    private static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
