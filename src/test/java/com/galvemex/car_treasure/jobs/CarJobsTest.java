/*
 * Robolectric tests that walk through the user's car list: listing and switching the current car,
 * binding a new car through a form and the plate keyboard, entering plates, changing a car's plate
 * from its details, reading its alerts, and unbinding with a password. Each test logs in through
 * the inherited loggedIn helper, opens car management from the home grid, and reaches further
 * screens with next, which returns the activity a screen started. Results from finished child
 * screens are handed back by hand with back. List rows are rebuilt from the adapter each time they
 * are read, so assertions always see the adapter's current data. Toasts are reset before an action
 * whose message is read, so an older toast with the same text cannot satisfy the check.
 */
package com.galvemex.car_treasure.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure.AppTest;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.CarManageActivity;
import com.galvemex.car_treasure.activity.InputCphActivity;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.TboxInfo;
import com.galvemex.library.util.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the user's cars, reached from the home grid's car management. */
public class CarJobsTest extends AppTest {

    /**
     * Three T-Box ids that differ only in their last digits; which ones a test passes to loggedIn
     * decides the rows of the car list.
     */
    private static final String A = "0012345678", B = "0012345679", C = "0012345680";

    /** Job 1: rows with plate, model and the current mark; picking another car makes it current. */
    @Test
    public void listAndSwitch() throws Exception {
        // Set before logging in so the first row already shows the plate; car B has none and shows
        // the placeholder text instead.
        server.car(A).cph = "辽A12345";
        Activity main = loggedIn("13800000121", "pw1212", A, B);
        CarManageActivity manage = manage(main);
        assertEquals("辽A12345", text(row(manage, 0), R.id.manage_cph));
        assertEquals("斯威X7", text(row(manage, 0), R.id.manage_car_brand));
        assertEquals("暂无车牌号", text(row(manage, 1), R.id.manage_cph));
        assertEquals("斯威X3", text(row(manage, 1), R.id.manage_car_brand));
        // The first car is the current one right after login.
        assertTrue(item(manage, 0).isChecked());

        row(manage, 1).findViewById(R.id.bind_ll).performClick();     // the banner swap: MainHomeJobsTest
        assertTrue(item(manage, 1).isChecked() && !item(manage, 0).isChecked());
        // Method.getI() tracks the index of the current car, so picking the second row makes it 1.
        assertEquals(1, Method.getI());
        // The choice is also persisted under the preference key "tboxid", which Method.getTboxId
        // then returns.
        assertEquals(B, PrefUtil.getString(app, "tboxid", ""));
        assertEquals(B, Method.getTboxId(app));
    }

    /** Job 2: VIN, T-Box id and the keyboard's plate bind a car; the refusals come first. */
    @Test
    public void bindCar() throws Exception {
        // Car C is bound to a different user beforehand, so binding it later is refused by the
        // server, not by the form.
        server.addUser("13800000129", "other", "李四");
        server.bindCar("13800000129", C);
        Activity main = loggedIn("13800000122", "pw1212", A);
        CarManageActivity manage = manage(main);
        manage.findViewById(R.id.btn_add).performClick();
        Activity bind = next(manage);
        bind.findViewById(R.id.connect_tv).performClick();
        // An empty form is refused at once with the incomplete-info toast.
        assertEquals(app.getString(R.string.bind_info_uncomplete), ShadowToast.getTextOfLatestToast());

        type(bind, R.id.connect_vin_et, "LSGXY1234A0000001");
        type(bind, R.id.connect_tboxid_et, A);
        bind.findViewById(R.id.connect_cph_et).performClick();
        InputCphActivity input = next(bind);
        keys(input, "京", "B", "1", "2", "3", "4", "5");
        input.findViewById(R.id.save_tv).performClick();
        // Finishing the keyboard does not call the bind screen's onActivityResult by itself; back
        // delivers the plate so the field fills in.
        back(input, bind);
        assertEquals("京B12345", text(bind, R.id.connect_cph_et));
        bind.findViewById(R.id.connect_tv).performClick();
        // Asserted right after the click with no waiting: A is already this user's car, and the
        // refusal comes without a server reply.
        assertEquals(app.getString(R.string.imei_exist), ShadowToast.getTextOfLatestToast());

        type(bind, R.id.connect_vin_et, "LSGXY1234A0000003");
        type(bind, R.id.connect_tboxid_et, C);
        // submit waits for the toast because this refusal arrives from the server.
        submit(bind, "该设备已被其他用户绑定");
        // A plate with no letter after the province is refused locally with wrong_cph.
        type(bind, R.id.connect_cph_et, "京12345");
        bind.findViewById(R.id.connect_tv).performClick();
        assertEquals(app.getString(R.string.wrong_cph), ShadowToast.getTextOfLatestToast());

        type(bind, R.id.connect_cph_et, "京B12345");
        type(bind, R.id.connect_vin_et, "LSGXY1234A0000002");
        type(bind, R.id.connect_tboxid_et, B);
        bind.findViewById(R.id.connect_tv).performClick();
        // The screen finishes only after the server accepts the bind.
        waitFor("the bind", bind::isFinishing);
        assertEquals("13800000122", server.car(B).owner);
        // The new car becomes current at index 1, after A.
        assertEquals(1, Method.getI());
        assertEquals(B, PrefUtil.getString(app, "tboxid", ""));
        back(bind, manage);
        // After the result reaches car management, the list holds A and the new car B.
        assertEquals(2, list(manage).getAdapter().getCount());
        assertEquals("京B12345", text(row(manage, 1), R.id.manage_cph));
        assertTrue(item(manage, 1).isChecked());
    }

    /** Job 3: province keys first, then letters and digits; delete; save returns a valid plate only. */
    @Test
    public void plateEntry() throws Exception {
        InputCphActivity input = Robolectric.buildActivity(InputCphActivity.class).setup().get();
        GridView grid = input.findViewById(R.id.keyboard_grid);
        // The keyboard opens on its 31 province keys; after one province it switches to a 34-key
        // page that starts with "1".
        assertEquals(31, grid.getAdapter().getCount());
        assertEquals("京", grid.getAdapter().getItem(0));
        keys(input, "粤");
        assertEquals(34, grid.getAdapter().getCount());
        assertEquals("1", grid.getAdapter().getItem(0));
        keys(input, "C", "1");
        input.findViewById(R.id.save_tv).performClick();
        // "粤C1" is too short, so saving shows wrong_cph and the screen stays open.
        assertEquals(app.getString(R.string.wrong_cph), ShadowToast.getTextOfLatestToast());

        // Three deletes remove 1, C and 粤; clearing the province brings the province keys back.
        for (int i = 0; i < 3; i++) {
            input.findViewById(R.id.delete_tv).performClick();
        }
        assertEquals("", text(input, R.id.input_edit));
        assertEquals("京", grid.getAdapter().getItem(0));
        // Types 粤C88A999; the delete drops the last 9, leaving the seven-character 粤C88A99, which
        // saves and finishes.
        keys(input, "粤", "C", "8", "8", "A", "9", "9", "9");
        input.findViewById(R.id.delete_tv).performClick();
        input.findViewById(R.id.save_tv).performClick();
        assertTrue(input.isFinishing());
        assertEquals("粤C88A99", shadowOf(input).getResultIntent().getStringExtra("cph"));
    }

    /** Job 4: the car's details; a plate changed through the keyboard reaches server, screen and user. */
    @Test
    public void carDetailsAndPlateChange() throws Exception {
        Activity main = loggedIn("13800000124", "pw1212", B);
        Activity detail = detail(manage(main), 0);
        // With no plate set, the details show 未设置.
        assertEquals("未设置", text(detail, R.id.cph));
        assertEquals("设备号：" + B, text(detail, R.id.imei));
        assertEquals("1.0.3", text(detail, R.id.softversion));
        assertTrue(text(detail, R.id.create_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Y20100", text(detail, R.id.equipment));
        assertEquals("LSGXY1234A0000002", text(detail, R.id.vin));

        detail.findViewById(R.id.change_cph).performClick();
        InputCphActivity input = next(detail);
        input.findViewById(R.id.save_tv).performClick();
        // An empty plate gets its own message, not wrong_cph.
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
        keys(input, "沪", "D", "5", "6", "7", "8", "9");
        input.findViewById(R.id.save_tv).performClick();
        // Saving from the details waits on the server update before the keyboard finishes.
        waitFor("UpdateTboxInfo", input::isFinishing);
        assertEquals("沪D56789", server.car(B).cph);
        back(input, detail);
        assertEquals("车牌号：沪D56789", text(detail, R.id.cph));
        // The logged-in user's cached car list is updated as well as the screen.
        assertEquals("沪D56789", UserManager.getInstance().getUser(app).getTboxinfo().get(0).getCph());
    }

    /** Job 5: the car's alerts from the stand-in, newest first. */
    @Test
    public void alerts() throws Exception {
        Activity main = loggedIn("13800000125", "pw1212", C);
        Activity detail = detail(manage(main), 0);
        detail.findViewById(R.id.car_warn_ll).performClick();
        final Activity alerts = next(detail);
        final ListView lv = alerts.findViewById(R.id.alert_lv);
        // Alerts load asynchronously, so the test polls until both rows exist.
        waitFor("the alerts", () -> lv.getAdapter().getCount() == 2);
        View first = lv.getAdapter().getView(0, null, lv), second = lv.getAdapter().getView(1, null, lv);
        assertEquals("报警编号：121", text(first, R.id.alert_id_tv));
        assertEquals("报警编号：122", text(second, R.id.alert_id_tv));
        // The time strings compare lexically, so the first row having the greater string means the
        // newer alert comes first.
        assertTrue(text(first, R.id.alert_time_tv).compareTo(text(second, R.id.alert_time_tv)) > 0);
    }

    /** Job 6: the password dialog refuses empty and wrong passwords; unbinding moves the current car on. */
    @Test
    public void unbind() throws Exception {
        Activity main = loggedIn("13800000126", "pw1212", A, B, C);
        CarManageActivity manage = manage(main);
        // Makes C (row 2) current before unbinding A (row 0), so the current car is not the one
        // removed.
        row(manage, 2).findViewById(R.id.bind_ll).performClick();
        Activity detail = detail(manage, 0);
        // confirm returns the toast, so each refusal can be checked by its message.
        assertEquals("密码不能为空！", confirm(detail, ""));
        assertEquals(app.getString(R.string.password_error), confirm(detail, "wrong"));
        unbind(detail, manage);
        assertNull(server.car(A).owner);
        // No log line may contain the account password that was typed into the dialog.
        assertTrue("the password stays out of the log", ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("pw1212")));
        assertEquals(2, list(manage).getAdapter().getCount());
        // Removing A leaves C current; the list is now B, C.
        assertEquals(C, Method.getTboxId(app));

        // Unbinding C, the current car at row 1, moves the current car to B, now row 0.
        unbind(detail(manage, 1), manage);
        assertEquals(B, Method.getTboxId(app));
        assertTrue(item(manage, 0).isChecked());
        unbind(detail(manage, 0), manage);
        // The last unbind empties the list, after which the control tab asks the user to bind a
        // device.
        assertEquals(0, list(manage).getAdapter().getCount());
        switchTab(main, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(findText(ask.getWindow().getDecorView(), "您还没有绑定设备,请先绑定设备再使用"));
    }

    // ---- helpers ----

    private CarManageActivity manage(Activity main) throws Exception {
        ((GridView) main.findViewById(R.id.main_gv)).performItemClick(null, 4, 4);
        // Clicking grid position 4 opens car management; next returns the activity that click
        // started.
        return next(main);
    }

    private Activity detail(CarManageActivity manage, int i) throws Exception {
        // The row's manage_btn opens that car's details.
        row(manage, i).findViewById(R.id.manage_btn).performClick();
        return next(manage);
    }

    /** Opens the unbind dialog, types the password, taps 完成; returns the toast. */
    private String confirm(Activity detail, String password) {
        // Without the reset, a toast from an earlier call could be returned when this action shows
        // none.
        ShadowToast.reset();
        detail.findViewById(R.id.delete_car).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_et)).setText(password);
        // The dialog's confirm button is found by its 完成 text, not by id.
        findText(dialog.getWindow().getDecorView(), "完成").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Unbinds with the right password and returns to the list. */
    private void unbind(Activity detail, Activity manage) throws Exception {
        confirm(detail, "pw1212");
        // The details screen finishes only after the server confirms the unbind; back then
        // refreshes the list.
        waitFor("UnBindUser", detail::isFinishing);
        back(detail, manage);
    }

    /** Submits the bind form and waits for the server's error message. */
    private void submit(Activity bind, final String message) throws Exception {
        // Reset so an earlier toast with the same message cannot end the wait before the new reply
        // arrives.
        ShadowToast.reset();
        bind.findViewById(R.id.connect_tv).performClick();
        waitFor(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void back(Activity child, Activity parent) {
        Intent result = shadowOf(child).getResultIntent();
        // Robolectric does not pass a finished child's result to its parent; receiveResult
        // delivers it with the child's intent and result code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result);
    }

    private static void keys(InputCphActivity input, String... keys) {
        GridView grid = input.findViewById(R.id.keyboard_grid);
        for (String key : keys) {
            View button = null;
            // Searches only the keyboard page now shown, stopping at the first match, so a letter
            // typed before a province fails the assertion with that key's name.
            for (int i = 0; i < grid.getAdapter().getCount() && button == null; i++) {
                if (key.equals(grid.getAdapter().getItem(i))) {
                    // getView builds a fresh item view; clicking its keyboard_item runs the
                    // listener the adapter attached.
                    button = grid.getAdapter().getView(i, null, grid).findViewById(R.id.keyboard_item);
                }
            }
            assertNotNull("key " + key, button);
            button.performClick();
        }
    }

    private static ListView list(Activity manage) {
        return manage.findViewById(R.id.manage_lv);
    }

    private static View row(Activity manage, int i) {
        // A new row view is built on each call, so two calls never share a view.
        return list(manage).getAdapter().getView(i, null, list(manage));
    }

    private static TboxInfo item(Activity manage, int i) {
        // The adapter's items are TboxInfo objects, whose checked flag marks the current car.
        return (TboxInfo) list(manage).getAdapter().getItem(i);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View v, int id) {
        // Works on both activities and row views, reading whichever TextView has the id.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
