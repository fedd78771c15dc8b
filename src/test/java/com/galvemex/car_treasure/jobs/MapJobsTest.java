/*
 * Robolectric tests that drive the map screens through their views and the BaiduMap each one
 * hosts, then check the map's overlays, map status, titles and toasts. Each test logs in with the
 * inherited loggedIn, opens a screen either from the home grid with next or directly with
 * Robolectric.buildActivity, and polls with waitFor until the server's replies have reached the
 * map. The phone's fix is pinned by the location.lat and location.lon system properties, which the
 * @After method clears so that no test sees another's fix. The helpers at the end find the car
 * marker by its title, the first circle, overlay counts and view texts, and compare points to
 * within a millionth of a degree.
 */
package com.galvemex.car_treasure.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.galvemex.car_treasure.AppTest;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.EfenceActivity;
import com.galvemex.car_treasure.activity.TrackActivity;
import com.galvemex.car_treasure.activity.TrailActivity;
import com.galvemex.car_treasure.model.JourneyLocation;
import com.galvemex.car_treasure.navigation.BNDemoGuideActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the map screens reached from the home grid (car position, map panel, trips, geo-fence). */
public class MapJobsTest extends AppTest {

    /**
     * Runs after every test, so a test that sets no fix, such as showBothWaitsForThePhoneFix,
     * cannot pick up the previous test's one.
     */
    @After
    public void phoneBackToDefaultPlace() {
        System.clearProperty("location.lat");
        System.clearProperty("location.lon");
    }

    /** Job 1: the car's marker, the title, the two centring buttons, and navigation to the car. */
    @Test
    public void carPositionFollowsTheCarAndNavigatesToIt() throws Exception {
        // A fix south-west of the car, so the location button and the car button centre the map on
        // clearly different points.
        System.setProperty("location.lat", "41.70");
        System.setProperty("location.lon", "123.30");
        Activity main = loggedIn("13800000011", "pw1111", "0012345678");
        ((GridView) main.findViewById(R.id.main_gv)).performItemClick(null, 1, 1);
        // Grid position 1 is expected to start the car screen.
        final TrackActivity track = next(main);
        final BaiduMap map = map(track, R.id.track_mv);
        // The car's GPS point converted to BD-09, which the marker and the first map centre must
        // both match.
        final LatLng car = bd(41805699, 123431472);
        waitFor("the car marker", () -> car(map) != null && near(car, car(map).getPosition()));
        assertTrue(near(car, map.getMapStatus().target));
        // The title is the last four digits of the device id, 0012345678 giving 5678, followed by
        // the state in brackets.
        waitFor("the online title", () -> "5678(在线)".equals(title(track)));
        server.car("0012345678").lon += 3000;   // the car drives east; the online poll brings its GPS
        // Three seconds of main-looper time let the periodic online poll run and deliver the moved
        // position.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        final LatLng moved = bd(41805699, 123434472);
        waitFor("the marker to move", () -> near(moved, car(map).getPosition()));
        // A move due east with the latitude unchanged is a heading of 90 degrees, and the marker's
        // rotation must show it to within one degree.
        assertEquals(90, car(map).getRotate(), 1);

        // The location button centres the map on the phone's fix, and the title bar's right button
        // centres it on the moved car.
        track.findViewById(R.id.trake_location_iv).performClick();
        assertTrue(near(new LatLng(41.70, 123.30), map.getMapStatus().target));
        track.findViewById(R.id.right_iv).performClick();
        assertTrue(near(moved, map.getMapStatus().target));

        // External storage is reported as mounted before the marker tap, so that the tap can go on
        // to route planning.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(map.performMarkerClick(car(map)));
        // The marker tap asks for confirmation first, and only the positive button starts route
        // planning and the guide screen.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认导航到车辆位置？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BNDemoGuideActivity guide = next(track);
        assertEquals("起点：当前位置", ((TextView) guide.findViewById(R.id.guide_start_tv)).getText().toString());
        // The planned route starts at the phone's fix and ends at the car's moved position.
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoute();
        assertEquals(41.70, route.get(0).getLatitude(), 1e-9);
        assertEquals(moved.longitude, route.get(1).getLongitude(), 1e-9);
        // The guide covers the car screen, which stops: its online poll must not outlive the test.
        ReflectionHelpers.<ActivityController<?>>getField(shadowOf(track), "controller").pause().stop();
    }

    /** Job 2: the map panel on the car screen; the switches are kept for the next visit. */
    @Test
    public void mapPanelChangesTheMapAndKeepsTheSwitches() throws Exception {
        System.setProperty("location.lat", "41.70");
        System.setProperty("location.lon", "123.30");
        loggedIn("13800000012", "pw1212", "0012345679");
        // The controller is kept so that this activity can be destroyed later and a second one
        // built in its place.
        ActivityController<TrackActivity> c = Robolectric.buildActivity(TrackActivity.class).setup();
        TrackActivity track = c.get();
        BaiduMap map = map(track, R.id.track_mv);
        waitFor("the car marker", () -> car(map) != null);
        LatLng car = car(map).getPosition();
        // Each zoom button changes the zoom level by exactly one step.
        float zoom = map.getMapStatus().zoom;
        track.findViewById(R.id.mapplus_iv).performClick();
        assertEquals(zoom + 1, map.getMapStatus().zoom, 0.01);
        track.findViewById(R.id.mapminus_iv).performClick();
        assertEquals(zoom, map.getMapStatus().zoom, 0.01);
        // Show-both centres the map on the midpoint of car and phone, and fence_location_change
        // then switches between the phone and the car, starting with the phone.
        track.findViewById(R.id.fence_all_display).performClick();
        assertTrue(near(new LatLng((car.latitude + 41.70) / 2, (car.longitude + 123.30) / 2), map.getMapStatus().target));
        track.findViewById(R.id.fence_location_change).performClick();
        assertTrue(near(new LatLng(41.70, 123.30), map.getMapStatus().target));
        track.findViewById(R.id.fence_location_change).performClick();
        assertTrue(near(car, map.getMapStatus().target));

        // The type button opens a popup with five switches, and each layout click flips one of
        // them in label order: location, heat map, overlook, satellite, traffic.
        track.findViewById(R.id.fence_type_choose).performClick();
        assertEquals(View.VISIBLE, track.findViewById(R.id.popup).getVisibility());
        for (int id : new int[]{R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5}) {
            track.findViewById(id).performClick();
        }
        assertEquals("定位关 热图开 俯视开 卫星开 路况开", labels(track));
        assertFalse(map.isMyLocationEnabled());
        assertTrue(map.isBaiduHeatMapEnabled());
        // With overlook switched on, the map is tilted to -30 degrees.
        assertEquals(-30, map.getMapStatus().overlook, 0.01);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.isTrafficEnabled());

        // Destroying the screen must also remove it from the static activityList.
        c.pause().stop().destroy();
        assertFalse(TrackActivity.activityList.contains(track));
        // The new screen has location back on and overlook off, while heat map, satellite and
        // traffic are restored, so only those three switches are kept.
        TrackActivity again = Robolectric.buildActivity(TrackActivity.class).setup().get();
        BaiduMap map2 = map(again, R.id.track_mv);
        assertEquals("定位开 热图开 俯视关 卫星开 路况开", labels(again));
        assertTrue(map2.isBaiduHeatMapEnabled() && map2.isTrafficEnabled());
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map2.getMapType());
    }

    /** The show-both button while the phone has no fix yet: a toast, no crash. */
    @Test
    public void showBothWaitsForThePhoneFix() throws Exception {
        loggedIn("13800000017", "pw1717", "0012345679");
        ActivityController<TrackActivity> c = Robolectric.buildActivity(TrackActivity.class).create();
        // The location listener is removed between create and start, so the phone never gets a fix
        // on this screen.
        ReflectionHelpers.<LocationClient>getField(c.get(), "mLocationClient").unRegisterLocationListener(c.get());
        TrackActivity track = c.start().resume().visible().get();
        waitFor("the car marker", () -> car(map(track, R.id.track_mv)) != null);
        // Without a fix, show-both does not move the map and instead shows a toast asking to try
        // again later.
        track.findViewById(R.id.fence_all_display).performClick();
        assertEquals("定位失败,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** Job 3: the date dialog, the trip list, a trip drawn segment by segment, play/pause, and the toasts. */
    @Test
    public void tripsAreListedAndReplayed() throws Exception {
        loggedIn("13800000013", "pw1313", "0012345680");
        // The trail screen opens its date dialog by itself as soon as it starts.
        TrailActivity trail = Robolectric.buildActivity(TrailActivity.class).setup().get();
        Dialog dates = ShadowDialog.getLatestDialog();
        assertTrue(dates.isShowing());
        // Confirming before any time is picked is refused with a toast asking for complete times.
        dates.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("请将时间选择完整", ShadowToast.getTextOfLatestToast());

        // The start is three days back; an end one day before it is refused, and an end equal to
        // the start passes the check but covers no trips.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -3);
        pick(dates, R.id.tv_start, from);
        // The picked time is shown as yyyy-MM-dd HH:mm.
        assertTrue(((TextView) dates.findViewById(R.id.tv_start)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        Calendar before = (Calendar) from.clone();
        before.add(Calendar.DATE, -1);
        pick(dates, R.id.tv_overtime, before);
        dates.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("结束时间应该大于起始时间", ShadowToast.getTextOfLatestToast());
        pick(dates, R.id.tv_overtime, from);   // an empty span: no trips
        dates.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor("the no-trips toast", () -> "没有查到相关历史数据".equals(ShadowToast.getTextOfLatestToast()));

        // The test keeps using the same dates reference after the search button, so the dialog
        // that reappears must be that same one, and only its end time needs changing to now.
        trail.findViewById(R.id.btn_search).performClick();
        pick(dates, R.id.tv_overtime, Calendar.getInstance());
        dates.findViewById(R.id.tv_dialog_confirm).performClick();
        ListView list = trail.findViewById(R.id.trail_list_lv);
        // The span from three days back until now holds two trips on the server.
        waitFor("the trip list", () -> list.getAdapter().getCount() == 2);
        // getView binds a fresh row, and idling the looper lets work posted by the adapter finish
        // before the texts are read.
        View row = list.getAdapter().getView(0, null, list);
        ShadowLooper.idleMainLooper();
        // The duration is 30 min 0 s and the distance lies between 1000 and 1999 m, because the
        // pattern is 1 followed by three digits.
        assertTrue(text(row, R.id.msg_tv).matches(".*\\[30分0秒\\]\\(约1\\d{3}m\\)"));
        assertTrue(text(row, R.id.start_location_tv).startsWith("起点：41.8"));
        assertTrue(text(row, R.id.end_location_tv).startsWith("终点：41.8"));

        BaiduMap map = map(trail, R.id.stroke_mv);
        // Tapping a trip draws its path on the map one polyline segment at a time.
        list.performItemClick(null, 0, 0);
        waitFor("the first segment", () -> count(map, Polyline.class) > 0);
        trail.findViewById(R.id.play).performClick();   // pause
        // While the replay is paused, a further second of looper time must add no segment.
        int drawn = count(map, Polyline.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(drawn, count(map, Polyline.class));
        trail.findViewById(R.id.play).performClick();   // play on
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(10, count(map, Polyline.class));   // 11 points
        // The last overlay is the end marker, placed 9000 and 12000 millionths of a degree north
        // and east of the car's stored position.
        assertTrue(near(bd(server.car("0012345680").lat + 9000, server.car("0012345680").lon + 12000),
                ((Marker) map.getOverlays().get(map.getOverlays().size() - 1)).getPosition()));

        list.performItemClick(null, 0, 0);   // replayed again, then a reply whose points all lack a position
        // Tapping the trip again starts the drawing over from the beginning, so the segment count
        // drops back to one.
        waitFor("the replay", () -> count(map, Polyline.class) == 1);
        // This reply is fed straight into the success callback, and since the count stays at one,
        // it replaced the running replay and nothing was drawn for its zero point.
        trail.readJourneyLocationSuccess(Arrays.asList(new Gson().fromJson("{\"latitude\":\"0\",\"longitude\":\"0\"}", JourneyLocation.class)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, count(map, Polyline.class));
    }

    /** Job 4: the fence drawn round the car, slider, map tap, set / alarm / close (the home grid's mark: MainHomeJobsTest). */
    @Test
    public void geoFenceIsSetAlarmsAndCloses() throws Exception {
        Activity main = loggedIn("13800000014", "pw1414", "0012345678");
        ((GridView) main.findViewById(R.id.main_gv)).performItemClick(null, 2, 2);
        // Grid position 2 is expected to start the fence screen.
        EfenceActivity fence = next(main);
        BaiduMap map = map(fence, R.id.fence_tmv);
        LatLng car = bd(41805699, 123431472);
        // The fence starts as a 50 m circle centred on the car.
        waitFor("the 50 m fence round the car", () -> circle(map) != null && near(car, circle(map).getCenter()));
        assertEquals(50, circle(map).getRadius());
        ((SeekBar) fence.findViewById(R.id.efence_seekBar)).setProgress(150);
        // The radius is the slider progress plus 50, so a progress of 150 gives 200 m, and num_tv
        // shows the same value.
        assertEquals(200, circle(map).getRadius());
        assertEquals("200m", text(fence.getWindow().getDecorView(), R.id.num_tv));
        LatLng away = new LatLng(car.latitude + 0.01, car.longitude);
        // While the fence is off, a map tap moves the fence centre to the tapped point.
        map.performMapClick(away);
        assertTrue(near(away, circle(map).getCenter()));

        // Switching the fence on sends it to the server; the car now lies about 1.1 km south of a
        // 200 m circle, so the alarm toast follows.
        swipe(fence.findViewById(R.id.toggleButton));
        waitFor("the alarm", () -> "车辆已驶出电子围栏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("操作成功"));
        // The server keeps the fence as a comma-separated string whose third field is the radius.
        assertEquals(200, (int) Double.parseDouble(server.car("0012345678").fence.split(",")[2]));
        // Once the fence is on, the circle is filled with translucent red at alpha 102 of 255.
        assertEquals(Color.argb(102, 0xe8, 0x00, 0x00), circle(map).getFillColor());

        // While the fence is on, a map tap is refused with a toast to close the fence first, and
        // the centre stays where it was.
        map.performMapClick(car);
        assertEquals("请先关闭电子围栏", ShadowToast.getTextOfLatestToast());
        assertTrue(near(away, circle(map).getCenter()));
        // The toasts are reset so that the wait below can only match the toast from closing, not
        // the earlier success.
        ShadowToast.reset();
        swipe(fence.findViewById(R.id.toggleButton));
        waitFor("the fence to close", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // Closing the fence removes it from the server altogether.
        assertNull(server.car("0012345678").fence);
    }

    /** The title follows the state the platform reports: offline with its time, dormant. */
    @Test
    public void titleShowsOfflineAndDormantCars() throws Exception {
        loggedIn("13800000016", "pw1616", "0012345679");
        // An online value of 2 gives the offline title, which also shows a time; a value of 3
        // gives the dormant title.
        server.car("0012345679").online = 2;
        TrackActivity offline = Robolectric.buildActivity(TrackActivity.class).setup().get();
        waitFor("the offline title", () -> "5679(离线 0)".equals(title(offline)));
        server.car("0012345679").online = 3;
        TrackActivity dormant = Robolectric.buildActivity(TrackActivity.class).setup().get();
        waitFor("the dormant title", () -> "5679(休眠)".equals(title(dormant)));
    }

    /** Without a car: no car position on the car screen, and the fence switch asks to bind one. */
    @Test
    public void mapScreensWithoutACar() throws Exception {
        // This login has no device id, so the account has no car bound.
        loggedIn("13800000015", "pw1515");
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class).setup().get();
        // With no car, the car button only shows a toast that there is no car position.
        track.findViewById(R.id.right_iv).performClick();
        assertEquals("暂无车辆位置信息", ShadowToast.getTextOfLatestToast());
        EfenceActivity fence = Robolectric.buildActivity(EfenceActivity.class).setup().get();
        // With no car bound, the fence switch only asks the user to bind one.
        swipe(fence.findViewById(R.id.toggleButton));
        assertEquals("您还没有绑定车辆", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Opens the date dialog from the field, turns its pickers to the time and presses OK. */
    private static void pick(Dialog dates, int field, Calendar at) {
        dates.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's views are collected depth-first, so its NumberPickers are met in layout
        // order and set to year, month, day, hour and minute in turn.
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        // Calendar months count from 0, so one is added: March is 2 in Calendar and 3 on the
        // picker.
        int[] values = {at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DATE),
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)};
        int i = 0;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(values[i++]);
            }
        }
        // The OK button is looked up by its label text.
        findText(picker.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Walks the tree in pre-order, adding each parent before its children and the children from
     * left to right.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A swipe to the right on the fence switch. */
    private static void swipe(View toggle) {
        // Goes down at x 0, then moves to x 20 at the same height 10 ms later, with no ACTION_UP,
        // so the switch has to act on the move alone.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 5, 0));
    }

    /**
     * Joins the five popup labels with single spaces, in the order of the switches.
     */
    private static String labels(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.bt_tv1) + " " + text(a.getWindow().getDecorView(), R.id.bt_tv2) + " "
                + text(a.getWindow().getDecorView(), R.id.bt_tv3) + " " + text(a.getWindow().getDecorView(), R.id.bt_tv4) + " "
                + text(a.getWindow().getDecorView(), R.id.bt_tv5);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts the overlays of the given class; an empty map gives 0.
     */
    private static int count(BaiduMap map, Class<?> type) {
        int n = 0;
        for (Overlay o : map.getOverlays()) {
            n += type.isInstance(o) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the first Circle overlay, or null while none has been drawn yet.
     */
    private static Circle circle(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Circle) {
                return (Circle) o;
            }
        }
        return null;
    }


    private static BaiduMap map(Activity a, int mapViewId) {
        return ((MapView) a.findViewById(mapViewId)).getMap();
    }

    /**
     * The car marker is told apart from other markers by its title 车辆; the result is null until it
     * is drawn, which is why the waitFor conditions check for null first.
     */
    private static Marker car(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && "车辆".equals(((Marker) o).getTitle())) {
                return (Marker) o;
            }
        }
        return null;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.common_title_tv)).getText().toString();
    }

    /** A GPS point in millionths of a degree, as the map shows it (BD-09). */
    private static LatLng bd(long lat, long lon) {
        // 41805699 becomes 41.805699 degrees before the conversion from GPS to BD-09.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(lat / 1e6, lon / 1e6)).convert();
    }

    /**
     * The tolerance is 1e-6 degrees on each axis, about 0.1 m; a null b counts as not near, so the
     * check can be polled before a marker exists.
     */
    private static boolean near(LatLng a, LatLng b) {
        return b != null && Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6;
    }
}
