/*
 * Runs the entries of the main screen's function grid. functionTab gives the car a plate and
 * dealer on the server, logs in and switches to tab 2. click(position) then taps one grid cell.
 * Each test checks the screen or dialog that opens, and uses confirms the feature was counted once
 * in MyApplication's statistics list. The main field is shared state set by functionTab, so every
 * test calls it first. The @After method clears the location properties after every test.
 */
package com.galvemex.car_treasure.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure.AppTest;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.CarGuideActivity;
import com.galvemex.car_treasure.activity.CarServiceActivity;
import com.galvemex.car_treasure.activity.ChooseAgencyActivity;
import com.galvemex.car_treasure.activity.LocationWebActivity;
import com.galvemex.car_treasure.activity.PayOnlineActivity;
import com.galvemex.car_treasure.activity.SearchFlowActivity;
import com.galvemex.car_treasure.activity.WebActivity;
import com.galvemex.car_treasure.application.MyApplication;
import com.galvemex.car_treasure.internet.request_net.nohttp.user_requstparam.AddFunctionalStatistics;
import com.galvemex.car_treasure.model.ServiceMsgEntity;
import com.galvemex.car_treasure.service.DBService;
import com.galvemex.car_treasure.widget.PayOnlineButton;
import com.galvemex.car_treasure.wxapi.WXPayEntryActivity;
import com.galvemex.standin.Car;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The function tab's twelve entries, each run from the main screen's third tab. */
public class FunctionJobsTest extends AppTest {

    /**
     * Null until functionTab runs; click dereferences it, so calling click first throws a
     * NullPointerException.
     */
    private Activity main;

    @After
    public void clearPosition() {
        System.clearProperty("location.lat");
        System.clearProperty("location.lon");
    }

    /**
     * The plate and dealer id are set before loggedIn, so they are in place when the app fetches
     * the car. The location pages later read them back in their query.
     */
    private void functionTab() throws Exception {
        Car car = server.car("0012345678");
        car.cph = "辽A12345";
        car.jxsid = "J001";
        main = loggedIn("13800000001", "123456", "0012345678");
        switchTab(main, 2);
    }

    private void click(int position) {
        GridView gv = main.findViewById(R.id.function_gv);
        // The cell is built from the adapter, and position is passed as both position and id.
        gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
    }

    /** How often the feature of this string was counted. */
    private int uses(int resId) {
        // Matches by the feature's display string from resources. It returns the first match's
        // count, or 0 when the feature was never counted, so asserting 1 proves exactly one tap
        // was recorded.
        for (AddFunctionalStatistics.DetailBean bean : MyApplication.getInstance().getDetailList()) {
            if (bean.getFeatures().equals(app.getString(resId))) {
                return bean.getNum();
            }
        }
        return 0;
    }

    /**
     * Position 0 shows an alert dialog at once, with no new activity, whose positive button reads
     * 发送.
     */
    @Test
    public void feedbackOpensPgyerDialog() throws Exception {
        functionTab();
        click(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发送", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(1, uses(R.string.user_feedback));
    }

    @Test
    public void carGuideOpensWithTitleAndBack() throws Exception {
        functionTab();
        // Position 1 opens the guide titled 车辆资料, whose back area shows 功能 and finishes the screen
        // when clicked.
        click(1);
        CarGuideActivity guide = next(main);
        assertEquals("车辆资料", text(guide, R.id.common_title_tv));
        assertEquals("功能", text(guide, R.id.common_left_tv));
        assertEquals(1, uses(R.string.car_guide));
        guide.findViewById(R.id.common_left_ll).performClick();
        assertTrue(guide.isFinishing());
    }

    /**
     * Submitting is refused first for no package, then for no pay way. With pay_wx_btn checked,
     * the order is created but the answer is the not-paid toast and the screen stays open. Going
     * back then leaves WXPayEntryActivity.paySuccess false.
     */
    @Test
    public void payOnlineCreatesOrderThatStaysUnpaid() throws Exception {
        functionTab();
        click(2);
        final PayOnlineActivity pay = next(main);
        final GridView packages = pay.findViewById(R.id.pay_online_gv);
        waitFor("the packages", () -> packages.getAdapter().getCount() == 2);
        // The first package's label puts the price and the package name on two lines.
        TextView first = packages.getAdapter().getView(0, null, packages).findViewById(R.id.pay_tv);
        assertEquals("99元\n流量包一年", first.getText().toString());
        assertEquals(1, uses(R.string.pay_online));

        pay.findViewById(R.id.pay_submit_btn).performClick();
        assertEquals(pay.getString(R.string.pay_choose_package), ShadowToast.getTextOfLatestToast());
        first.performClick();
        pay.findViewById(R.id.pay_submit_btn).performClick();
        assertEquals(pay.getString(R.string.pay_choose_way), ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.pay_wx_btn).performClick();
        ((PayOnlineButton) pay.findViewById(R.id.pay_wx_btn)).setChecked(true); // checked again: stays checked
        pay.findViewById(R.id.pay_submit_btn).performClick();
        waitFor("the unpaid answer",
                () -> pay.getString(R.string.pay_not_paid).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.common_left_ll).performClick();
        // The back area finished the pay screen. Its result code is replayed into main with null
        // data, as no payment took place.
        shadowOf(main).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        assertFalse(WXPayEntryActivity.paySuccess);
    }

    /**
     * Four cells open LocationWebActivity. Each page URL carries the converted phone position, and
     * every page after the first also carries the car's plate, user name, phone, dealer id and
     * terminal id. The last page's link handling is checked after the loop.
     */
    @Test
    public void locationPagesLoadTheirQueryAndSendMessages() throws Exception {
        System.setProperty("location.lat", "41.80");
        System.setProperty("location.lon", "123.40");
        functionTab();
        // The four arrays are read by the same index. For example, cell 3 gives toWhere 2, the
        // Near.aspx page and the to_shop statistic.
        int[] positions = {3, 6, 7, 9};
        int[] toWhere = {2, 1, 4, 6};
        String[] pages = {"Near.aspx?x=", "AppForm/emergency.aspx?cx=", "AppForm/maintenance.aspx?cx=",
                "AppForm/CarAdvice.aspx?cx="};
        int[] counted = {R.string.to_shop, R.string.imergency_help, R.string.order_fix, R.string.advice};
        LocationWebActivity web = null;
        for (int i = 0; i < positions.length; i++) {
            click(positions[i]);
            web = next(main);
            assertEquals(toWhere[i], web.getIntent().getIntExtra("toWhere", 0));
            final ShadowWebView shadow = shadowOf((WebView) web.findViewById(R.id.show_wb));
            waitFor("the page", () -> shadow.getLastLoadedUrl() != null);
            String url = shadow.getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://crm.example/" + pages[i]));
            Uri uri = Uri.parse(url);
            // The first page names its coordinates x and y; the others use lat and lon.
            String lat = uri.getQueryParameter(i == 0 ? "x" : "lat"), lon = uri.getQueryParameter(i == 0 ? "y" : "lon");
            // BD-09 to GCJ-02 moves a point about 0.006 south and 0.0065 west
            assertEquals(41.794, Double.parseDouble(lat), 0.0005);
            assertEquals(123.3935, Double.parseDouble(lon), 0.0005);
            if (i > 0) {
                assertEquals("辽A12345", uri.getQueryParameter("cph"));
                assertEquals("张三", uri.getQueryParameter("name"));
                assertEquals("13800000001", uri.getQueryParameter("tel"));
                assertEquals("J001", uri.getQueryParameter("toid"));
                assertEquals("0012345678", uri.getQueryParameter("tboxid"));
            }
            assertEquals(1, uses(counted[i]));
        }

        // the last page (advice): a plain link stays in the page, back goes back in its history
        WebView page = web.findViewById(R.id.show_wb);
        ShadowWebView shadow = shadowOf(page);
        String first = shadow.getLastLoadedUrl();
        shadow.pushEntryToHistory(first); // the shadow keeps no history of its own
        // Returning true means the client took the link itself and loaded it into the same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://crm.example/AppForm/list.aspx"));
        assertEquals("http://crm.example/AppForm/list.aspx", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        // The back key goes back once in the page history. It does not close the screen, so the
        // page returns to the first URL.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(first, page.getUrl());
        assertFalse(web.isFinishing());

        // a link to AddMessageNotDec sends the message and opens the chat with it
        String message = "{\"tboxid\":\"0012345678\",\"mtype\":\"建议\",\"message\":\"座椅有异响\"}";
        // The data parameter is URL-encoded JSON naming the terminal, message type and text.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page,
                "http://crm.example/AppForm/AddMessageNotDec.aspx?data=" + Uri.encode(message)));
        final LocationWebActivity from = web;
        // Sending happens asynchronously, and the chat's start marks its end; the newest server
        // message is then checked.
        waitFor("the chat", () -> shadowOf(from).peekNextStartedActivity() != null);
        JsonObject sent = server.messages().get(server.messages().size() - 1);
        assertEquals("座椅有异响", sent.get("message").getAsString());
        // Registered just before the chat is created from the started intent, since that chat
        // binds DBService on start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DBService.class),
                Robolectric.setupService(DBService.class).onBind(null)); // Robolectric binds nothing by itself
        final CarServiceActivity chat = next(web);
        final ListView rows = chat.findViewById(R.id.message_lv);
        waitFor("the message in the chat", () -> rows.getAdapter().getCount() == 1);
        assertEquals("建议发送成功。用户号：13800000001,座椅有异响",
                ((ServiceMsgEntity) rows.getAdapter().getItem(0)).getContent());
        // The web screen finishes after handing over to the chat.
        assertTrue(web.isFinishing());
    }

    @Test
    public void webEntriesLoadTheirUrl() throws Exception {
        functionTab();
        int[] positions = {4, 8, 10};
        String[] urls = {"http://query.example/wz/peccancy.aspx", "http://vendor.example/",
                "http://web.example/trafficRules.html"};
        int[] counted = {R.string.break_rules, R.string.buy_car, R.string.traffic_rules};
        for (int i = 0; i < positions.length; i++) {
            click(positions[i]);
            WebActivity web = next(main);
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.web_wv)).getLastLoadedUrl());
            assertEquals("功能", text(web, R.id.common_left_tv));
            assertEquals(1, uses(counted[i]));
        }
    }

    @Test
    public void chooseDealerOpens() throws Exception {
        functionTab();
        click(5);
        Activity agency = next(main);
        assertTrue(agency instanceof ChooseAgencyActivity);
        assertEquals(1, uses(R.string.choose_agency));
    }

    @Test
    public void remainingDataOfCurrentCar() throws Exception {
        server.car("0012345678").flowMb = 300;
        server.car("0012345678").flowDays = 12;
        functionTab();
        click(11);
        final SearchFlowActivity flow = next(main);
        waitFor("the remaining data", () -> text(flow, R.id.flow_residual_tv).length() > 0);
        assertEquals("剩余流量：300MB", text(flow, R.id.flow_residual_tv));
        assertEquals("剩余天数：12天", text(flow, R.id.flow_days_tv));
        assertEquals(1, uses(R.string.search_flow));
    }
}
