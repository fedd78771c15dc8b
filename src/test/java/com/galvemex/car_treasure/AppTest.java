package com.galvemex.car_treasure;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvemex.car_treasure.activity.WelcomeActivity;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.internet.request_net.nohttp.base_layer.CallServer;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.service.NoticeIntentService;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stand-in platform runs in-process and the app's HTTP reaches it through
 * the JVM proxy setting, as in the README's start. The app's singletons are reset around each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandinServer server;
    protected Application app;

    @Before
    public void startPlatform() throws Exception {
        // A timer of an earlier test's screen may have made a SocketManager on that test's application.
        resetSocket();
        app = RuntimeEnvironment.getApplication();
        server = new StandinServer(0, 0).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
    }

    @After
    public void stopPlatform() throws Exception {
        // Requests still in flight must not call back into the next test.
        com.galvemex.library.nohttp.CallServer.getRequestInstance().cancelAll();
        CallServer.getInstance().cancelAll();
        resetSocket();
        Field um = UserManager.class.getDeclaredField("instance");
        um.setAccessible(true);
        um.set(null, null);
        Method.setI(0);
        server.stop();
    }

    private static void resetSocket() throws Exception {
        Field sm = SocketManager.class.getDeclaredField("instance");
        sm.setAccessible(true);
        if (sm.get(null) != null) {
            ((SocketManager) sm.get(null)).destroy();
            sm.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (HTTP and socket replies arrive on other threads). */
    protected void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), new Condition() {
            @Override
            public boolean holds() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * A registered user with these cars bound, logged in the way the app logs in at launch with
     * auto-login saved: splash, UserLog, then the main screen (returned).
     */
    protected <T extends Activity> T loggedIn(String phone, String password, String... tboxids) throws Exception {
        server.addUser(phone, password, "张三");
        for (String tboxid : tboxids) {
            assertNotNull(server.bindCar(phone, tboxid));
        }
        PrefUtil.putBoolean(app, "login_is_auto", true);
        PrefUtil.putString(app, "login_phone", phone);
        PrefUtil.putString(app, "login_password", password);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(welcome);
    }

    /**
     * Runs the NoticeIntentService that the login started, on a worker thread as the system runs
     * an IntentService (it waits for the GetHtml reply that arrives on the main looper).
     */
    protected void storeNotices() throws Exception {
        Intent start = shadowOf(app).getNextStartedService();
        while (!start.getComponent().getClassName().equals(NoticeIntentService.class.getName())) {
            start = shadowOf(app).getNextStartedService();
        }
        final NoticeIntentService service = Robolectric.buildIntentService(NoticeIntentService.class, start).create().get();
        final java.lang.reflect.Method handle = NoticeIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        final Intent intent = start;
        final Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handle.invoke(service, intent);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        worker.start();
        waitFor("the notices", new Condition() {
            @Override
            public boolean holds() {
                return !worker.isAlive();
            }
        });
    }

    /** Shows one of the main screen's four tabs, as a tap on it would. */
    protected static <T extends Activity> T switchTab(T main, int index) {
        ((TabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(index);
        ShadowLooper.idleMainLooper();
        return main;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under {@code v} that shows this text (a dialog's button, a list's label). */
    protected static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }
}
