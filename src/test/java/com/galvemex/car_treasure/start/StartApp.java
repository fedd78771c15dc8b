/*
 * Launches the app the way a device would and reports the screen it settles on. It starts a local
 * server in this JVM and sends the app's plain HTTP to it through the proxy system properties. It
 * then builds the manifest's launcher activity under Robolectric and runs its delayed main-looper
 * work. Each activity it starts is built in turn until none starts another. The visible texts of
 * the first and last screens are printed, and the last one is drawn to a PNG.
 */
package com.galvemex.car_treasure.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvemex.standin.StandinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the host's part only. Starts the stand-in platform in-process, points the
 * app's HTTP at it through the JVM proxy setting, launches the manifest's LAUNCHER activity under
 * Robolectric, lets the splash pass and prints the screen it lands on; saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandinServer server = new StandinServer(0, 0).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        try {
            // The intent targets the activity whose intent filter is MAIN/LAUNCHER. The package
            // manager returns null when the manifest declares none, and the next statement then
            // throws.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so its views exist and are laid out before print reads them.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            print(activity);
            // The main looper is paused under Robolectric. This advances its clock by 3 seconds
            // and runs every task posted with a delay up to that, so a splash that starts the next
            // screen after a delay gets to do it.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next;
            // getNextStartedActivity removes the intent from that activity's queue of started
            // intents. Only the newest activity is checked on each pass, so the loop follows a
            // chain of screens and stops at the first one that starts nothing.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            print(activity);
            screenshot(activity, new File("target/start.png"));
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + texts);
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their texts are listed; views with empty
        // text add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY forces the decor view to 480 x 800 pixels whatever the content asks for; measure
        // and layout must both run before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode, set on the class, makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
