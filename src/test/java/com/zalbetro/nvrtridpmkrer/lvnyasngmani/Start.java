/*
 * Opens whatever activity the manifest names as launcher, inside Robolectric, and saves its first
 * drawn screen as a PNG. main runs the nested Session test through JUnitCore and prints each
 * failure's trace. It exits with 0 on success and 1 otherwise, so a script can check the outcome.
 */
package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would, inside Robolectric: the manifest's launcher activity is
 * opened and the screen it shows is written as a PNG (system property start.png).
 */
public class Start {

    /**
     * Nested so it carries the Robolectric runner while main stays a plain entry point.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass fails with ClassCastException if the launcher class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
            // setup has laid the window out, so the decor view's size gives the shot's size.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            // Without the start.png property, the shot goes to target/start.png.
            String out = System.getProperty("start.png", "target/start.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("started " + launcher.getSimpleName() + ", screen written to " + out);
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
