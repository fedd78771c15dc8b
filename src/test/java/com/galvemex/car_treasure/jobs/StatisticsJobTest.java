/*
 * Robolectric test of the usage counts: it logs in automatically through the splash, switches tabs
 * to produce counts, and then checks two ways the counts reach the in-process server. When the
 * process is reported as cached and the activity stops, the counts must be uploaded and
 * MyApplication's list emptied. After a double back press, the counts are saved in preferences,
 * and the next launch uploads them and then removes statistic_data. launch and importance set up
 * these conditions, and detail builds the JSON entries the server must receive.
 */
package com.galvemex.car_treasure.jobs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.galvemex.car_treasure.AppTest;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.MainActivity;
import com.galvemex.car_treasure.activity.WelcomeActivity;
import com.galvemex.car_treasure.application.MyApplication;
import com.galvemex.library.util.PrefUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 5: usage statistics counted per car, sent in the background and after the double-back exit. */
public class StatisticsJobTest extends AppTest {

    private static final String PHONE = "13812345678";

    @Test
    public void featuresAreSentInTheBackgroundAndAfterTheExit() throws Exception {
        server.addUser(PHONE, "secret1", "张三");
        server.bindCar(PHONE, "0012345678");
        // Auto-login with the saved phone and password lets the splash go straight to the main
        // screen.
        PrefUtil.putBoolean(app, "login_is_auto", true);
        PrefUtil.putString(app, "login_phone", PHONE);
        PrefUtil.putString(app, "login_password", "secret1");
        ActivityController<MainActivity> lifecycle = launch();
        MainActivity main = lifecycle.get();
        String device = server.car("0012345678").equipment; // the enginecode that counts are kept under
        // Going to tab 2 and back to tab 0 leaves two main-page visits, counting the first
        // display, and one function visit.
        switchTab(switchTab(main, 2), 0);

        // The process is reported as cached, and together with the stop this makes the app count
        // as being in the background.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        lifecycle.pause().stop();
        waitFor("the upload", () -> server.statistics().size() == 1);
        JsonObject sent = server.statistics().get(0);
        assertEquals(PHONE, sent.get("phone").getAsString());
        // The entries arrive in the order they were first counted, each holding the device's
        // enginecode, the feature label and its count.
        assertEquals(detail(device, main.getString(R.string.main_page), 2), sent.get("detail").getAsJsonArray().get(0));
        assertEquals(detail(device, main.getString(R.string.function), 1), sent.get("detail").getAsJsonArray().get(1));
        waitFor("the list to clear", () -> MyApplication.getInstance().getDetailList().isEmpty());

        // Back in the foreground, two back presses make the app exit.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        lifecycle.restart().resume();
        main.onBackPressed();
        main.onBackPressed();                               // the exit itself: MainHomeJobsTest

        MyApplication.getInstance().getDetailList().clear(); // the process is gone
        launch();
        // The saved upload holds one main-page visit, the one counted after the restart.
        waitFor("the saved upload", () -> server.statistics().size() == 2);
        assertEquals(detail(device, main.getString(R.string.main_page), 1),
                server.statistics().get(1).get("detail").getAsJsonArray().get(0));
        waitFor("the saved data to go", () -> PrefUtil.getString(app, "statistic_data", null) == null);
    }

    /** Launches the app with auto-login saved; the splash opens the main screen. */
    private ActivityController<MainActivity> launch() throws Exception {
        // Three seconds of looper time cover the splash screen's delay.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A one-element array lets the lambda store the intent it finds.
        Intent[] started = new Intent[1];
        waitFor("the main screen", () -> (started[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        // Robolectric records the started intent but does not launch it, so MainActivity is built
        // from that intent.
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup();
    }

    /**
     * Replaces the process list that ActivityManager reports with a single entry for this app's
     * own process at the given importance.
     */
    private void importance(int importance) {
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /**
     * Builds one entry of the detail array in the form the server receives it.
     */
    private static JsonObject detail(String enginecode, String features, int num) {
        JsonObject o = new JsonObject();
        o.addProperty("enginecode", enginecode);
        o.addProperty("features", features);
        o.addProperty("num", num);
        return o;
    }
}
