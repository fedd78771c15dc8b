/*
 * Robolectric tests of the control tab: the car's state shown as titles, switches and the A/C bar,
 * the engine, defrost, seat-heating and find-car commands, the refusals that send nothing,
 * timeouts, and switching between cars. Each test first changes the status bytes or online state
 * of server Car objects, then calls open, which logs in, shows the second tab and stores the
 * ControlFragment in tab. The helpers then read that fragment's views, poll until text appears,
 * send touch events, and reach private fields by reflection. A command shows tab.mDialog until the
 * car's new state confirms it, and confirmed waits for that. Two custom widgets are also checked
 * when created in code, by drawing them on a canvas that records texts and filled circles.
 */
package com.galvemex.car_treasure.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvemex.car_treasure.AppTest;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.ConnectEquipmentActivity;
import com.galvemex.car_treasure.activity.MainActivity;
import com.galvemex.car_treasure.fragment.control.ControlFragment;
import com.galvemex.car_treasure.multimedia.Sound;
import com.galvemex.car_treasure.widget.AirTextView;
import com.galvemex.car_treasure.widget.ArcSeekbarView;
import com.galvemex.standin.Car;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the control tab, run through MainActivity's second tab against the stand-in. */
public class ControlJobsTest extends AppTest {

    private static final String A = "0012345678", B = "0012345679";
    /**
     * Both fields are set by open; every other helper assumes open has run.
     */
    private MainActivity main;
    private ControlFragment tab;

    /**
     * The loop keeps the last ControlFragment found, so tab stays null if the fragment manager
     * holds none.
     */
    private void open(String... tboxids) throws Exception {
        main = loggedIn("13900000010", "secret1", tboxids);
        show(1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ControlFragment) {
                tab = (ControlFragment) f;
            }
        }
    }

    /** Shows a tab as a tap on it would. */
    private void show(int index) {
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(index);
        // Runs the tab switch now, so the fragment and its view exist when show returns.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** Leaves the control tab and comes back: the tab asks for state and car info again. */
    private void reshow() {
        // Leaving for tab 0 and coming back makes the tab fetch state again, which picks up
        // changes made to a Car after open.
        show(0);
        show(1);
    }

    private View v(int id) {
        // Looks up ids only inside the control tab's view, not the whole activity.
        return tab.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((Checkable) v(id)).isChecked();
    }

    private void waitText(final int id, final String text) throws Exception {
        waitFor(text, () -> text.equals(text(id)));
    }

    /** The tab's toasts carry their text in a custom view. */
    private String toast() {
        // A plain getTextOfLatestToast would not see this text, which sits in the custom view's
        // toast_tv.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    /** Waits until the command's progress dialog has gone. */
    private void confirmed() throws Exception {
        waitFor("confirmation", () -> !tab.mDialog.isShowing());
    }

    /** A finger put down and lifted over one of the seven slots of the A/C bar. */
    private void slide(int position) {
        View bar = v(R.id.air_seek_bar);
        // The bar is split into seven equal slots by integer division; at 700 pixels each slot is
        // 100 wide, so slot 2 is touched at x 250, and slots 9 and -3 land past the ends.
        float x = (position + 0.5f) * (bar.getWidth() / 7);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Picks a car from the list of the title's left button. */
    private void pick(int position) throws Exception {
        // The left title button opens the car list, and the item click is sent straight to the
        // fragment's private mDeviceLv.
        v(R.id.common_titlebar_left_tv).performClick();
        ((ListView) field(tab, "mDeviceLv")).performItemClick(null, position, position);
    }

    private int bar() {
        return ((SeekBar) v(R.id.air_seek_bar)).getProgress();
    }

    private static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs any work the touch posted before tap returns.
        ShadowLooper.idleMainLooper();
    }

    /** A canvas that notes the texts and the filled circles (thumbs) drawn on it. */
    private static class Drawn extends Canvas {
        final List<String> texts = new ArrayList<>();
        int thumbs;

        Drawn() {
            // The 700 by 500 bitmap gives the canvas a size; the two overrides below record and do
            // not call super, so nothing is painted.
            super(Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Only filled circles count, so an outlined track drawn with drawCircle is not taken
            // for a thumb.
            thumbs += paint.getStyle() == Paint.Style.FILL ? 1 : 0;
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void statusShowsTheCarAndTheStateTitles() throws Exception {
        Car car = server.car(A);
        car.cph = "辽A12345";
        byte[] s = car.status;
        s[0] = 0x11;            // engine on, handbrake down, in gear
        s[1] = (byte) 0x86;     // unlocked, left front door and tailgate open
        s[3] = (byte) 0xC1;     // lights on, front and rear defrost
        // 10 << 1 is 20 and 3 << 5 is 96, so the byte is 116; the test at 511 reads the same
        // fields back with air >> 1 & 15 and air >> 5 & 7.
        s[4] = (byte) (10 << 1 | 3 << 5); // heating, fan 3
        // Sets the seat-heating flag, which the checks below expect as checked.
        s[5] = 1;
        s[6] = 13;
        // Fuel 8 shows as 油量:8%, and the first wait uses that text as the sign that the state has
        // arrived.
        s[7] = 8;
        s[8] = 1;               // battery low
        open(A);
        waitText(R.id.petrol, "油量:8%");
        assertEquals("辽A12345(在线)", text(R.id.common_titlebar_title_tv));
        assertEquals("已解锁", text(R.id.centercontrol));
        assertEquals("车门开", text(R.id.door));
        assertEquals("尾门开", text(R.id.door_tail));
        assertEquals("在档", text(R.id.gear));
        assertEquals("手刹放下", text(R.id.handbrake));
        assertEquals("灯光开", text(R.id.light));
        assertEquals("信号弱", text(R.id.signal_tv));
        assertEquals("电池欠压", text(R.id.control_battery_tv));
        // The low-battery flag also opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 终端主电源欠压
        assertTrue(checked(R.id.control_engine_civ) && checked(R.id.control_frontdefrost_ctv)
                && checked(R.id.control_reardefrost_ctv) && checked(R.id.control_seatheat_ctv));
        // Slot 5 is the slot whose table entry below holds mode 10 and fan 3, the values written
        // into byte 4.
        assertEquals(5, bar());

        car.online = 2;
        reshow();
        // With online set to 2 the title shows 离线 followed by a number, and the state titles,
        // switches and bar fall back to their neutral values.
        waitText(R.id.common_titlebar_title_tv, "辽A12345(离线 0)");
        assertEquals("空档", text(R.id.gear));
        assertEquals("车门关", text(R.id.door));
        assertEquals("尾门关", text(R.id.door_tail));
        assertFalse(checked(R.id.control_engine_civ) || checked(R.id.control_frontdefrost_ctv));
        assertEquals(3, bar());
        car.online = 3;
        reshow();
        waitText(R.id.common_titlebar_title_tv, "辽A12345(休眠)");
    }

    @Test
    public void longPressStartsAndStopsTheEngineAfterTheChecks() throws Exception {
        Car car = server.car(A);
        car.status[1] = 0; // unlocked
        open(A);
        waitText(R.id.centercontrol, "已解锁");
        v(R.id.control_engine_civ).performLongClick();
        // Starting is refused while the central lock is open, and nothing reaches the car.
        assertEquals("中控未锁,已取消启动指令!", toast());
        assertFalse(car.engineOn());

        car.status[1] = 1;
        reshow();
        waitText(R.id.centercontrol, "已上锁");
        v(R.id.control_engine_civ).performClick();
        // A short click only shows a hint; the long press sends the command.
        assertEquals("长按启动发动机", toast());
        v(R.id.control_engine_civ).performLongClick();
        assertTrue(tab.mDialog.isShowing());
        confirmed();
        assertTrue(car.engineOn() && checked(R.id.control_engine_civ));
        // The SoundPool sits two private fields down, inside the fragment's Sound object.
        SoundPool pool = (SoundPool) field(field(tab, "mSound"), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.start));

        // With sound switched off, stopping the engine must not play the end sound.
        Sound.setOpen(false); // the sound switch of the 我的 tab
        v(R.id.control_engine_civ).performLongClick();
        confirmed();
        assertFalse(car.engineOn() || checked(R.id.control_engine_civ));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.end));
    }

    @Test
    public void airBarSendsEachPositionAndGoesBackOnTimeout() throws Exception {
        Car car = server.car(A);
        car.status[0] = 0x03; // engine on
        open(A);
        waitFor("engine on", () -> checked(R.id.control_engine_civ));
        // Slots 9 and -3 lie past the bar's ends, and each selects the nearest end: 6 or 0.
        for (int past : new int[]{9, -3}) { // a finger lifted past either end: that end's position
            slide(past);
            assertTrue(tab.mDialog.isShowing());
            confirmed();
            assertEquals(past > 0 ? 6 : 0, ((AirTextView) v(R.id.air_tv)).getSelectId());
        }
        // Each row is {slot, mode field, fan field}; for {4, 10, 1} the check expects 10 * 100 + 1
        // = 1001 decoded from byte 4.
        int[][] positions = {{0, 0, 5}, {1, 0, 3}, {2, 0, 1}, {4, 10, 1}, {5, 10, 3}, {6, 10, 5}, {3, 6, 0}};
        for (int[] p : positions) {
            slide(p[0]);
            assertTrue(tab.mDialog.isShowing());
            confirmed();
            // statusCopy is read after confirmation, so it holds the state the command produced.
            int air = car.statusCopy()[4];
            assertEquals(p[1] * 100 + p[2], (air >> 1 & 15) * 100 + (air >> 5 & 7));
            assertEquals(p[0], bar());
            assertEquals(p[0], ((AirTextView) v(R.id.air_tv)).getSelectId());
        }
        // Made with only a context, the label view must still draw all seven labels, mirrored
        // around 关.
        AirTextView labels = new AirTextView(main);                // made in code, with only a context
        labels.layout(0, 0, 600, 40);
        Drawn drawn = new Drawn();
        labels.draw(drawn);
        assertEquals(Arrays.asList("高", "中", "低", "关", "低", "中", "高"), drawn.texts);

        // Offline, the car never confirms, so only the timeout can end the command.
        car.online = 2; // the car drops off: the command is never confirmed
        slide(6);
        assertEquals(6, bar());
        Field sent = ControlFragment.class.getDeclaredField("sendCmdTime"); // the check reads the wall clock
        sent.setAccessible(true);
        // The timeout check compares sendCmdTime with the wall clock, which the looper's fake time
        // does not move, so the send time is pushed 20 s into the past.
        sent.setLong(tab, sent.getLong(tab) - 20000);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("指令超时，已取消", toast());
        // The bar goes back to slot 3, the last position that was confirmed before this slide.
        assertEquals(3, bar());
        assertFalse(tab.mDialog.isShowing());
    }

    @Test
    public void arcSeekbarMadeInCodeKeepsItsThumbAndReportsItsValue() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ArcSeekbarView arc = new ArcSeekbarView(screen);          // made in code: range 16..30
        screen.setContentView(arc);
        Drawn first = new Drawn(), again = new Drawn();
        arc.draw(first);
        arc.draw(again);                                          // redrawn without a new touch
        // A redraw with no new touch still draws exactly one thumb, with the same texts as before.
        assertEquals(1, again.thumbs);
        assertEquals(first.texts, again.texts);
        tap(arc, 350, 100);                                       // on the arc, no listener yet
        arc.draw(new Drawn());                                    // the thumb now at 23
        int[] value = {0};
        arc.setOnProgressChangedListener(progress -> value[0] = progress);
        // value starts at 0, so reading 23 shows the listener fired on this tap and kept the value
        // from the first tap.
        tap(arc, 20, 450);                                        // off the arc: the value stays
        assertEquals(23, value[0]);
    }

    @Test
    public void defrostAndSeatHeatingToggleWithTheEngineOn() throws Exception {
        Car car = server.car(A);
        car.status[0] = 0x03;
        open(A);
        waitFor("engine on", () -> checked(R.id.control_engine_civ));
        int[] ids = {R.id.control_frontdefrost_ctv, R.id.control_reardefrost_ctv, R.id.control_seatheat_ctv};
        for (int id : ids) {
            v(id).performClick();
            confirmed();
            assertTrue(checked(id));
        }
        // Both defrost bits end up set in byte 3, and byte 5 holds seat heating.
        assertEquals(0xC0, car.statusCopy()[3] & 0xC0);
        assertEquals(1, car.statusCopy()[5]);
        v(R.id.control_frontdefrost_ctv).performClick();
        confirmed();
        assertFalse(checked(R.id.control_frontdefrost_ctv));
        // A second click turns front defrost off, clearing bit 0x40 only.
        assertEquals(0, car.statusCopy()[3] & 0x40);

        // The engine was running, so this long press stops it; after that, defrost is refused
        // before any dialog opens.
        v(R.id.control_engine_civ).performLongClick();
        confirmed();
        v(R.id.control_reardefrost_ctv).performClick();
        assertEquals("请先启动发动机", toast());
        assertFalse(tab.mDialog.isShowing() || checked(R.id.control_reardefrost_ctv));
    }

    @Test
    public void findCarWithTheEngineOffOnly() throws Exception {
        Car car = server.car(A);
        open(A);
        waitText(R.id.petrol, "油量:60%");
        v(R.id.findcar_tv).performLongClick();
        assertEquals("寻车中…", text(R.id.findcar_tv));
        // The car's horn counter shows that the command arrived.
        waitFor("horn", () -> car.horn == 1);
        // Three seconds of looper time let the label reset from 寻车中….
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("长按寻车", text(R.id.findcar_tv));

        v(R.id.control_engine_civ).performLongClick();
        confirmed();
        v(R.id.findcar_tv).performLongClick();
        assertEquals("车辆已启动，无法寻车", toast());
        assertEquals("长按寻车", text(R.id.findcar_tv));
        // The counter is still 1, so the refused second request sent nothing.
        assertEquals(1, car.horn);
    }

    @Test
    public void refusalsSendNothing() throws Exception {
        Car a = server.car(A), b = server.car(B);
        a.status[0] = 0x0A; // manual ignition
        b.online = 2;
        open(A, B);
        waitText(R.id.petrol, "油量:60%");
        v(R.id.control_engine_civ).performLongClick();
        assertEquals("车辆已手动点火，无法远程控制", toast());
        a.status[0] = 0x03;
        a.status[3] = 0x10; // manual A/C
        reshow();
        waitFor("engine on", () -> checked(R.id.control_engine_civ));
        v(R.id.control_frontdefrost_ctv).performClick();
        assertEquals("空调处于手动控制状态，无法远程控制", toast());
        slide(6);
        assertEquals("空调处于手动控制状态，无法远程控制", toast());

        pick(1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // B has no plate, so the title shows the last four characters of its id, here 5679.
        waitText(R.id.common_titlebar_title_tv, "5679(离线 0)");
        v(R.id.findcar_tv).performLongClick();
        assertEquals("设备离线，无法操作", toast());
        b.online = 3;
        reshow();
        waitText(R.id.common_titlebar_title_tv, "5679(休眠)");
        v(R.id.control_seatheat_ctv).performClick();
        assertEquals("设备休眠中，无法操作", toast());

        ((ServerSocket) field(server, "socketServer")).close(); // the platform stops answering
        // A short pause so that the car switch below happens after the platform has stopped
        // answering.
        Thread.sleep(300);
        pick(0);
        ShadowLooper.idleMainLooper();
        // With no reply, the tab stays in 连接中 and has no state, so every command is refused.
        assertEquals("5678(连接中)", text(R.id.common_titlebar_title_tv));
        v(R.id.control_engine_civ).performLongClick();
        assertEquals("未获取到车辆状态，指令已取消", toast());
        assertFalse(tab.mDialog.isShowing() || b.engineOn());
        assertEquals(0x10, a.statusCopy()[3]);
        // The final checks confirm that no refusal in this test reached either car.
        assertEquals(0, a.horn + b.horn);
    }

    @Test
    public void titleButtonListsTheCarsAndSwitches() throws Exception {
        server.car(A).cph = "辽A11111";
        Car b = server.car(B);
        b.cph = "辽B22222";
        b.status[7] = 33;
        open(A, B);
        waitText(R.id.petrol, "油量:60%");
        assertEquals("辽A11111(在线)", text(R.id.common_titlebar_title_tv));
        v(R.id.common_titlebar_left_tv).performClick();
        ListView list = (ListView) field(tab, "mDeviceLv");
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // Right after switching, the title shows 连接中 until B's state arrives.
        assertEquals("辽B22222(连接中)", text(R.id.common_titlebar_title_tv));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitText(R.id.petrol, "油量:33%");
        assertEquals("辽B22222(在线)", text(R.id.common_titlebar_title_tv));
        v(R.id.findcar_tv).performLongClick();
        waitFor("B's horn", () -> b.horn == 1);
        // Only the car now selected honks.
        assertEquals(0, server.car(A).horn);
    }

    @Test
    public void aCommandForOneCarIsNotMatchedOnTheNextCarsState() throws Exception {
        Car b = server.car(B);
        b.status[0] = 0x03; // B's engine runs
        b.status[7] = 33;
        open(A, B);
        waitText(R.id.petrol, "油量:60%");
        v(R.id.control_engine_civ).performLongClick();
        confirmed();
        SoundPool pool = (SoundPool) field(field(tab, "mSound"), "soundPool");
        // Clearing the played sounds means only sounds after the switch count.
        shadowOf(pool).clearPlayed();
        pick(1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitText(R.id.petrol, "油量:33%");
        // The start sound is not played again when B's state already shows a running engine.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.start)); // A's start is not taken for B's running engine
    }

    @Test
    public void noCarOpensTheBindScreenAndThenShowsTheNewCar() throws Exception {
        // open with no ids logs in a user who has no cars.
        open();
        v(R.id.control_engine_civ).performLongClick();
        assertEquals("您还没有绑定车辆", toast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Peeking keeps the started intent so that the result can be delivered against it later.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        ConnectEquipmentActivity bind = next(main);
        ((EditText) bind.findViewById(R.id.connect_vin_et)).setText("LSGXY1234A0000001");
        ((EditText) bind.findViewById(R.id.connect_tboxid_et)).setText(A);
        ((EditText) bind.findViewById(R.id.connect_cph_et)).setText("辽A12345");
        bind.findViewById(R.id.connect_tv).performClick();
        waitFor("bound", bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The result is delivered by hand with RESULT_OK and no data; the tab then fetches the new
        // car's state.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // a reply lost to the reconnect is asked again
        waitText(R.id.petrol, "油量:60%");
        assertEquals("辽A12345(在线)", text(R.id.common_titlebar_title_tv));
    }
}
