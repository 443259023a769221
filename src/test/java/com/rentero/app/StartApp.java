/*
 * Runs the app as a launcher would, without interaction. After the backend starts, it builds the
 * package's launch activity. Then, up to ten times, it lets time pass, saves the current activity
 * and any showing dialog as PNGs, and moves on to whatever activity the current one started. The
 * chain stops when an activity starts nothing.
 */
package com.rentero.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import com.quavolin.core.config.BloomPreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not part of the test run: starts the backend replacement, launches the manifest's
 * launcher activity under the manifest's Application, lets it run and writes a PNG of each activity it reaches to
 * target/screens/ (and of a dialog it shows). It does the host's part only: no clicks. -Dstart.consented=true starts
 * it as a later launch, after the user agreed to the privacy terms on an earlier one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestBackend.start();
        // Boolean.getBoolean reads a system property; the consent is stored before the launcher
        // activity is built, so that activity already sees it.
        if (Boolean.getBoolean("start.consented")) {
            BloomPreferenceHelper.putConfigUserprivacyAgree(RuntimeEnvironment.getApplication(), true);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by name from the launch intent; asSubclass throws ClassCastException
        // if it is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The cap of ten ends runs in which activities keep starting one another.
        for (int n = 1; activity != null && n <= 10; n++) {
            run(Integer.parseInt(System.getProperty("start.seconds", "5")));
            // Files are numbered by step: step 2 of an activity named X gives 2-X.png, which keeps
            // the order of the run.
            shoot(activity.getWindow().getDecorView(), new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
            // The latest dialog can belong to an earlier step; the isShowing check skips one that
            // was already dismissed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                shoot(dialog.getWindow().getDecorView(), new File(dir, n + "-" + activity.getClass().getSimpleName() + "-dialog.png"));
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Lets the main looper and the app's background threads run for the given seconds. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            // Each round advances looper time by 100 ms and sleeps 100 ms, so 5 seconds means 50
            // rounds, and background threads also get real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void shoot(View root, File file) throws Exception {
        // 1080 by 1920 pixels matches the configured 360 by 640 dp at the xxhdpi factor of 3.
        // Measuring exactly and laying out first gives the decor view its size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
