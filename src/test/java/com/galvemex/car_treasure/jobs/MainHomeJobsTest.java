/*
 * Covers the main screen and its home tab. It tests tab switching, socket reconnection after
 * network loss, double back to exit, the banner and grid cells, the fence alarm icon, car
 * switching, a standalone carousel and notice badges. cell, clickCell and badge read the home
 * grid's laid-out children. network fakes connectivity broadcasts, socket reads SocketManager's
 * private socket by reflection, and reopenHome re-shows the home tab so its cells refresh before
 * they are read.
 */
package com.galvemex.car_treasure.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure.AppTest;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.CarManageActivity;
import com.galvemex.car_treasure.activity.CarServiceActivity;
import com.galvemex.car_treasure.activity.EfenceActivity;
import com.galvemex.car_treasure.activity.MainActivity;
import com.galvemex.car_treasure.activity.NoticeActivity;
import com.galvemex.car_treasure.activity.TrackActivity;
import com.galvemex.car_treasure.activity.TrailActivity;
import com.galvemex.car_treasure.activity.WebActivity;
import com.galvemex.car_treasure.fragment.FunctionFragment;
import com.galvemex.car_treasure.fragment.HomeFragment;
import com.galvemex.car_treasure.fragment.InfoFragment;
import com.galvemex.car_treasure.fragment.control.ControlFragment;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.car_treasure.widget.PlayViewPager;
import com.galvemex.car_treasure.widget.viewpager.ViewFlow;
import com.galvemex.library.util.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of issue 9: the main screen, the home tab and the notices. */
public class MainHomeJobsTest extends AppTest {

    @Test
    public void mainScreenTabsNetworkChangeAndBack() throws Exception {
        MainActivity main = loggedIn("13900000001", "abc123", "0012345678");
        FragmentTabHost tabs = main.findViewById(R.id.main_tabhost);
        Class<?>[] shown = {HomeFragment.class, ControlFragment.class, FunctionFragment.class, InfoFragment.class};
        // Tabs are visited from last to first, ending on home, and each must show its expected
        // fragment as visible.
        for (int i = shown.length - 1; i >= 0; i--) {
            switchTab(main, i);
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            assertTrue(shown[i].getSimpleName(), shown[i].isInstance(f) && f.isVisible());
        }
        assertNull("no update, no dialog", ShadowDialog.getLatestDialog());

        final SocketManager socketManager = SocketManager.getInstance(main);
        waitFor("the socket", socketManager::mSocketConnected);
        final Socket first = socket(socketManager);
        network(true);                     // the first report only records the state
        network(false);
        // After a disconnect, the app shows the network toast and closes the socket it had open.
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isClosed());
        network(true);
        // Identity comparison proves a new Socket object was made, not the old one reused.
        waitFor("a new socket", () -> socketManager.mSocketConnected() && socket(socketManager) != first);

        main.onBackPressed();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        // The first back only warns. The second kills the process, after statistics including the
        // user's phone were saved under statistic_data.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(PrefUtil.getString(main, "statistic_data", "").contains("13900000001"));
    }

    @Test
    public void homeTabBannerGridAndFenceAlarm() throws Exception {
        server.car("0012345678").equipment = "Y10100";             // 斯威X7; the other one is a X3
        server.car("0012345679").equipment = "Y20100";
        server.car("0012345678").fence = "116.397,39.909,500";   // the car is far outside it
        MainActivity main = loggedIn("13900000002", "abc123", "0012345678", "0012345679");
        ViewFlow banner = main.findViewById(R.id.viewflow);
        assertBanner(banner, R.mipmap.car1, R.mipmap.car2, R.mipmap.car3, R.mipmap.car4);
        int at = banner.getCurrentItem();
        // 1500 ms of looper time advances the banner exactly one page.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(at + 1, banner.getCurrentItem());

        Class<?>[] opens = {TrailActivity.class, TrackActivity.class, EfenceActivity.class,
                NoticeActivity.class, CarManageActivity.class, CarServiceActivity.class};
        for (int i = 0; i < opens.length; i++) {
            clickCell(main, i);
            // getNextStartedActivity takes the intent off the queue, so each check sees only the
            // cell just clicked.
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        clickCell(main, 2);
        EfenceActivity fence = next(main);
        waitFor("the fence alarm", () -> EfenceActivity.isAlert);
        fence.finish();
        // Re-showing home refreshes cell 2, which then uses the alert_fence icon.
        reopenHome(main);
        assertEquals(R.drawable.alert_fence, shadowOf(((ImageView) cell(main, 2).findViewById(R.id.gv_item_iv))
                .getDrawable()).getCreatedFromResId());

        clickCell(main, 4);                                      // switch to the X3
        ListView cars = ((CarManageActivity) next(main)).findViewById(R.id.manage_lv);
        // Binding row 1 switches cars, and the banner then holds only that model's pictures.
        cars.getAdapter().getView(1, null, cars).findViewById(R.id.bind_ll).performClick();
        assertBanner(banner, R.mipmap.car1201, R.mipmap.car2201, R.mipmap.car3201, R.mipmap.car4201);
    }

    @Test
    public void carouselRefreshesItsPagesAndStopsWhenClosed() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        PlayViewPager carousel = new PlayViewPager(screen.get());
        screen.get().setContentView(carousel);
        ViewPager pages = carousel.findViewById(R.id.vp);
        // Three seconds pass before nofityData, so the pages are refreshed after the carousel has
        // started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        carousel.nofityData(screen.get());
        ShadowLooper.idleMainLooper();
        assertEquals(3, pages.getChildCount());                  // the current page and one each side
        screen.pause().stop().destroy();                        // the screen is closed
        int at = pages.getCurrentItem();
        // After the screen is destroyed, ten seconds of looper time must not move the page.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(at, pages.getCurrentItem());
    }

    @Test
    public void noticesStoredListedAndRead() throws Exception {
        MainActivity main = loggedIn("13900000003", "abc123", "0012345678");
        storeNotices();
        reopenHome(main);
        // Two stored notices give a badge of 2. Reading one and re-showing home drops it to 1.
        assertEquals("2", badge(main));

        clickCell(main, 3);
        NoticeActivity notices = next(main);
        ListView list = notices.findViewById(R.id.notice_lv);
        assertEquals(2, list.getCount());
        // getChildAt(0) needs the list laid out; row 0 is the newest notice.
        View row = list.getChildAt(0);
        assertEquals("服务升级公告", ((TextView) row.findViewById(R.id.notice_item_title)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.notice_item_iv)).getDrawable() != null);
        list.performItemClick(row, 0, 0);
        WebActivity web = next(notices);
        assertEquals("http://api.carservice.example/notice/2.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_wv)).getLastLoadedUrl());
        reopenHome(main);
        assertEquals("1", badge(main));
    }

    /**
     * Reads the private mSocket field so the test can compare socket objects.
     */
    private static Socket socket(SocketManager manager) throws Exception {
        Field f = SocketManager.class.getDeclaredField("mSocket");
        f.setAccessible(true);
        return (Socket) f.get(manager);
    }

    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
        // With Wi-Fi set to the requested state and no mobile network, the broadcast reflects only
        // Wi-Fi. Idling delivers it to the receivers.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);   // a device with no mobile radio
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** Every page of the banner shows one of the model's pictures. */
    private static void assertBanner(ViewFlow banner, Integer... model) {
        // Idling 20 ms lets the banner build pages. An empty banner fails, and every page must use
        // a picture from model.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertTrue(banner.getChildCount() > 0);
        for (int i = 0; i < banner.getChildCount(); i++) {
            int pic = shadowOf(((ImageView) banner.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertTrue(pic + " not in " + java.util.Arrays.asList(model), java.util.Arrays.asList(model).contains(pic));
        }
    }

    private static View cell(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.main_gv);
        return grid.getChildAt(position);
    }

    private static void clickCell(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.main_gv);
        // The id argument is always 0; only position and the child view vary.
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    private static String badge(MainActivity main) {
        TextView flag = cell(main, 3).findViewById(R.id.flag_tv);
        // A hidden badge reads as an empty string, so no unread notices gives "".
        return flag.getVisibility() == View.VISIBLE ? flag.getText().toString() : "";
    }

    /** Goes to the info tab and back home, as a user returning to the home tab. */
    private static boolean reopenHome(MainActivity main) {
        // Switching to tab 3 and back to 0 re-shows home. measure(0, 0) then makes the grid
        // produce child cells for getChildAt.
        FragmentTabHost tabs = main.findViewById(R.id.main_tabhost);
        tabs.setCurrentTab(3);
        tabs.setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_gv).measure(0, 0);
        return false;
    }
}
