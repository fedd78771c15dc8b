/*
 * Drives the dealer-service flows end to end under Robolectric. Each test logs in through
 * chatFromHome and opens the chat from the home grid's dealer cell. It then works the chat screen
 * or the forms that screen opens. Finally it checks the latest toast, the chat's list rows and
 * what the shared server object recorded. Before each test, bindDbService registers a binder from
 * a set-up DBService, so the chat's bindService call gets one. Forms that report back to the chat
 * are replayed into it with returnToChat.
 */
package com.galvemex.car_treasure.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure.AppTest;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.CarServiceActivity;
import com.galvemex.car_treasure.activity.ChooseAgencyActivity;
import com.galvemex.car_treasure.activity.EmergencyHelpActivity;
import com.galvemex.car_treasure.activity.OrderFixActivity;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.model.ServiceMsgEntity;
import com.galvemex.car_treasure.service.DBService;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: the dealer service reached from the home grid: choose a dealer, chat, book a repair, call for rescue. */
public class DealerJobsTest extends AppTest {

    /**
     * Terminal id of the car every test logs in with. The tests read and change that car's server
     * record through server.car(TBOX).
     */
    private static final String TBOX = "0012345678";

    /** The system hands the app's DBService binder to bindService (Robolectric binds nothing by itself). */
    @Before
    public void bindDbService() {
        // This runs before each test body, so the binder is registered before chatFromHome creates
        // the chat screen. The component name must be the one the app binds to, or the chat gets
        // nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DBService.class),
                Robolectric.setupService(DBService.class).onBind(null));
    }

    /**
     * Starts with no dealer bound and picks the second of the two listed dealers. It checks that
     * the choice reached both the server's car record and the app's local value read by
     * Method.getJxsId. It then shows that a message can be sent, and that reopening the chooser
     * names the bound dealer.
     */
    @Test
    public void chooseDealer_bindsItToTheCarAndTheChatCanSend() throws Exception {
        CarServiceActivity chat = chatFromHome();
        // key_civ swaps the input bar for the service bar, whose text1 entry opens the dealer
        // chooser.
        click(chat, R.id.key_civ);
        click(chat, R.id.text1);
        final ChooseAgencyActivity choose = next(chat);
        final ListView dealers = choose.findViewById(R.id.agency_lv);
        // The dealer list fills after a request, so the test waits for both rows before reading
        // the current-dealer label.
        waitFor("dealers", () -> dealers.getAdapter().getCount() == 2);
        assertEquals("当前经销商：未绑定", text(choose, R.id.agency_current_tv));
        // Building row 1 through the adapter gives a real row view even if the list has not laid
        // out its children.
        View second = dealers.getAdapter().getView(1, null, dealers);
        assertTrue(((TextView) second.findViewById(R.id.agency_name_tv)).getText().length() > 0);

        // Position 1 and id 1 select the second dealer, whose id the server is expected to store
        // as J002.
        dealers.performItemClick(second, 1, 1);
        // The chooser finishes itself only after the bind answer, so isFinishing marks the end of
        // the round trip.
        waitFor("bound", choose::isFinishing);
        assertEquals("绑定经销商成功", ShadowToast.getTextOfLatestToast());
        assertEquals("J002", server.car(TBOX).jxsid);
        assertEquals("J002", Method.getJxsId(chat));

        // The chat was left showing the service bar, so one more toggle brings back the input bar
        // that send types into.
        click(chat, R.id.key_civ);
        send(chat, "在吗");
        waitFor("sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // opened again it shows the dealer now bound (the function tab's cell: FunctionJobsTest)
        click(chat, R.id.key_civ);
        click(chat, R.id.text1);
        ChooseAgencyActivity again = next(chat);
        // The expected name comes from the server record, so the label must show whatever name the
        // server holds for the dealer.
        assertEquals("当前经销商：" + server.car(TBOX).jxsname, text(again, R.id.agency_current_tv));
    }

    /**
     * With J001 bound on the server before login, one send checks several results. The message
     * becomes one own row with a timestamp, the input is cleared, and the server receives a text
     * message addressed to J001. A second chat started with a message extra lists the stored
     * history first and the handed message after it, as received.
     */
    @Test
    public void chat_sentMessageListedAsOwnWithTime_handedMessageAsReceived_historyKept() throws Exception {
        server.car(TBOX).jxsid = "J001";
        CarServiceActivity chat = chatFromHome();
        send(chat, "明天能保养吗");
        waitFor("own row", () -> rows(chat).size() == 1);
        ServiceMsgEntity own = rows(chat).get(0);
        assertTrue(own.isSelf());
        assertEquals("明天能保养吗", own.getContent());
        // Only the shape yyyy-MM-dd HH:mm:ss is checked, since the time comes from the clock.
        assertTrue(own.getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("", text(chat, R.id.service_et));
        // messages() is read as the server's received messages in arrival order, so index 0 is
        // this send.
        JsonObject sent = server.messages().get(0);
        assertEquals("文字消息", sent.get("mtype").getAsString());
        assertEquals("J001", sent.get("id").getAsString());

        // the keyboard button switches the input bar and the service bar
        View input = chat.findViewById(R.id.ll_bottom), menu = chat.findViewById(R.id.ll_bottom1);
        // The input bar becomes INVISIBLE rather than GONE, and the service bar shows; the second
        // click reverses this.
        click(chat, R.id.key_civ);
        assertEquals(View.INVISIBLE, input.getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(chat, R.id.key_civ);
        assertEquals(View.VISIBLE, input.getVisibility());

        // reopened by another screen with a message: the history is back and the message is received
        Intent intent = new Intent(app, CarServiceActivity.class).putExtra("message", "救援已派出");
        // Built directly so the intent can carry the message extra. Row 0 can only come from what
        // the first instance stored.
        CarServiceActivity again = Robolectric.buildActivity(CarServiceActivity.class, intent).setup().get();
        waitFor("history and handed message", () -> rows(again).size() == 2);
        assertEquals("明天能保养吗", rows(again).get(0).getContent());
        assertEquals("救援已派出", rows(again).get(1).getContent());
        assertTrue(!rows(again).get(1).isSelf());
    }

    /**
     * Without a dealer, the refusal is read right after the click with no waiting, so it happens
     * before any request. With a dealer set on the app side and http.proxyPort set to 1, the send
     * is expected to fail. The text then stays in the box, nothing is listed and the server
     * received nothing.
     */
    @Test
    public void chat_refusesWithoutDealer_andKeepsTheTextWhenSendingFails() throws Exception {
        CarServiceActivity chat = chatFromHome();
        send(chat, "你好");
        assertEquals("未绑定经销商", ShadowToast.getTextOfLatestToast());

        // Sets the dealer id only on the app side, so the send passes the local dealer check.
        Method.setJxsId("J001", chat);
        System.setProperty("http.proxyPort", "1");
        send(chat, "你好");
        waitFor("failure", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("你好", text(chat, R.id.service_et));
        assertEquals(0, rows(chat).size());
        assertEquals(0, server.messages().size());
    }

    /**
     * Submission is first refused because the date is empty. A date is then taken from the
     * picker's default, and the booking goes to the server as a repair-booking message built from
     * items, mileage and date. The form's result, replayed into the chat, becomes one received row
     * that also carries name and phone.
     */
    @Test
    public void bookRepair_sendsTheBookingAndReturnsItsSummaryToTheChat() throws Exception {
        server.car(TBOX).jxsid = "J001";
        CarServiceActivity chat = chatFromHome();
        click(chat, R.id.key_civ);
        click(chat, R.id.text2);
        OrderFixActivity fix = next(chat);
        // btn1 and btn4 pick two repair items; their labels appear joined without a separator at
        // the start of the sent message.
        click(fix, R.id.btn1);
        click(fix, R.id.btn4);
        type(fix, R.id.name, "李四");
        type(fix, R.id.tel, "13900001111");
        type(fix, R.id.car_num, "京A12345");
        type(fix, R.id.drive_dis, "12000");
        // Every field except the date is filled, so this submission must be refused.
        click(fix, R.id.ok_tv);
        assertEquals("请将信息输入完整", ShadowToast.getTextOfLatestToast());

        click(fix, R.id.order_date);
        Dialog date = ShadowDialog.getLatestDialog();
        // Accepts the picker's default date; findText locates the button by its label inside the
        // dialog's window.
        findText(date.getWindow().getDecorView(), "确定").performClick();
        String when = text(fix, R.id.order_date);
        // The chosen date is read back and reused in the expected strings, so the assertions do
        // not depend on today's date.
        assertTrue(when, when.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        click(fix, R.id.ok_tv);
        waitFor("booked", fix::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.messages().get(0);
        assertEquals("预约维修", sent.get("mtype").getAsString());
        assertEquals("常规保养轮胎,行驶里程：12000,预约日期：" + when, sent.get("message").getAsString());

        // The form's result code and result intent are handed to the chat's activity-result path
        // together with the form's own intent.
        returnToChat(chat, fix);
        String summary = "李四,联系电话：13900001111。维修项目：常规保养轮胎,行驶里程：12000,预约日期：" + when;
        waitFor("summary listed", () -> rows(chat).size() == 1 && summary.equals(rows(chat).get(0).getContent()));
        assertTrue(!rows(chat).get(0).isSelf());
    }

    /**
     * The location.lat/location.lon properties supply the phone position. They are cleared in
     * finally so later tests start without them, even if an assertion fails.
     */
    @Test
    public void rescue_sendsThePhonesPositionAndReturnsItsSummaryToTheChat() throws Exception {
        System.setProperty("location.lat", "31.2304");
        System.setProperty("location.lon", "121.4737");
        server.car(TBOX).jxsid = "J001";
        try {
            CarServiceActivity chat = chatFromHome();
            click(chat, R.id.key_civ);
            click(chat, R.id.text3);
            EmergencyHelpActivity help = next(chat);
            MapView map = help.findViewById(R.id.help_mv);
            // The map gets the position asynchronously. The 1e-9 tolerance shows the map latitude
            // is the property value itself, 31.2304, unconverted.
            waitFor("position on the map", () -> map.getMap().getLocationData() != null);
            assertEquals(31.2304, map.getMap().getLocationData().latitude, 1e-9);

            // With the name emptied, sending is refused with the incomplete-input toast and the
            // form stays open.
            type(help, R.id.name, "");
            click(help, R.id.help_tv);
            assertEquals("请将信息输入完整", ShadowToast.getTextOfLatestToast());

            type(help, R.id.name, "王五");
            type(help, R.id.tel, "13900002222");
            type(help, R.id.cph, "沪B54321");
            click(help, R.id.btn1);
            // btn1 and btn6 pick two rescue items, which the message joins with the 、 separator.
            click(help, R.id.btn6);
            click(help, R.id.help_tv);
            waitFor("sent", help::isFinishing);
            assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
            JsonObject sent = server.messages().get(0);
            assertEquals("救援服务", sent.get("mtype").getAsString());
            assertEquals("爆胎、其他", sent.get("message").getAsString());
            // X is the longitude, Y the latitude (bd09 -> gcj02 moves them by a few thousandths)
            assertEquals(121.4737, Double.parseDouble(sent.get("Location_X").getAsString()), 0.02);
            assertEquals(31.2304, Double.parseDouble(sent.get("Location_Y").getAsString()), 0.02);

            returnToChat(chat, help);
            waitFor("summary listed", () -> rows(chat).size() == 1);
            assertEquals("救援服务发送成功！车牌号：沪B54321,姓名：王五,联系电话：13900002222。救援项目：爆胎、其他",
                    rows(chat).get(0).getContent());
        } finally {
            System.clearProperty("location.lat");
            System.clearProperty("location.lon");
        }
    }

    // ---- helpers ----

    /** Logs in and taps the home grid's dealer service cell. */
    private CarServiceActivity chatFromHome() throws Exception {
        // Grid position 5 of the home screen is the dealer service cell. getView builds it from
        // the adapter, so the click works before the grid lays out children.
        Activity main = loggedIn("13800138000", "secret1", TBOX);
        GridView grid = main.findViewById(R.id.main_gv);
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        CarServiceActivity chat = next(main);
        // Idling the main looper runs what the chat posted during start-up before the test touches
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** The chat's rows as its list shows them. */
    private static List<ServiceMsgEntity> rows(CarServiceActivity chat) {
        ListView lv = chat.findViewById(R.id.message_lv);
        List<ServiceMsgEntity> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add((ServiceMsgEntity) lv.getAdapter().getItem(i));
        }
        return rows;
    }

    private void returnToChat(CarServiceActivity chat, Activity form) {
        // Passes the form's own intent with the result code and intent the form set before
        // finishing.
        shadowOf(chat).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /**
     * Types into service_et and presses send. Whether anything goes out depends on the dealer
     * check and the network.
     */
    private void send(CarServiceActivity chat, String message) {
        type(chat, R.id.service_et, message);
        click(chat, R.id.service_send);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

}
