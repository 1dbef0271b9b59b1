/*
 * Walks the app screen by screen. start() launches SplashActivity, then up to 20 times waits as
 * long as 8 seconds for the next started intent, launches it and shows it, stopping at the first
 * timeout. show idles the main looper, prints the screen name and passes the window, plus the
 * latest dialog while it shows, to save. save draws the view into a bitmap and writes a PNG.
 */
package com.norlaria.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norlaria.market.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start run (README): launches the app from its launcher, SplashActivity, as a phone would, follows each
 * screen it opens, prints its name and saves a screenshot to target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The backend must be running before SplashActivity sends its first requests.
        TestSupport.startBackend();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity);
        for (int i = 0; i < 20; i++) {
            // A one-element array, because the lambda can only write through an effectively final
            // reference.
            Intent[] next = new Intent[1];
            try {
                TestSupport.await(() -> (next[0] = TestSupport.nextStarted()) != null, 8000);
            } catch (AssertionError timedOut) {
                break;
            }
            show(TestSupport.launch(next[0]));
        }
    }

    private static void show(Activity activity) throws Exception {
        // Runs pending main-thread work, so the screen is captured with its current content.
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        System.out.println("screen: " + name);
        save(activity.getWindow().getDecorView(), name);
        // The latest dialog is saved only while it still shows; one that has been dismissed is
        // skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("screen: " + name + " with dialog");
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static void save(View view, String name) throws Exception {
        // A view that was never laid out has width 0, and createBitmap would throw for a zero
        // size, so nothing is saved.
        if (view.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The mkdirs result is ignored; if the directory cannot be made, FileOutputStream throws
        // below.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
