/*
 * Runs as a single JUnit test that writes screenshots and asserts nothing. The server is stopped
 * in the finally block, so it is released even when the activity or the drawing throws. The
 * window's decor view and the latest dialog are each drawn onto a fresh bitmap by save.
 */
package com.mellelor.storiesforkids.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StoriesServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (README: mvn -B test -Dtest=StartApp): the stories server stand-in serves
 * -Dstories.folder (an empty folder if unset) on a loopback port, the app's server setting points
 * at it, MainActivity is created, the main looper runs, and the screen and any open dialog are
 * saved as PNG files under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {
    @Test
    public void start() throws Exception {
        String folder = System.getProperty("stories.folder");
        // With no stories.folder property, a new empty temporary directory is served, so the app
        // starts with nothing to list.
        File root = folder != null ? new File(folder) : Files.createTempDirectory("stories").toFile();
        // The port that start returns goes into the app's server setting before the activity is
        // built, so the app's first requests reach this server.
        int port = StoriesServer.start(root, 0);
        app.support.AppHelper.server = "http://127.0.0.1:" + port + "/";
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Each of the twenty rounds sleeps 100 ms of wall time so background threads can
            // progress, then moves the paused main looper's clock on by 500 ms. That gives about 2
            // s of real time and 10 s of looper time for startup work and dialogs to appear.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            File out = new File("target/screens");
            out.mkdirs();
            save(activity.getWindow().getDecorView(), new File(out, "main.png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog can return a dialog that was already dismissed, so only one that is
            // still showing is saved.
            if (dialog != null && dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), new File(out, "dialog.png"));
            }
            System.out.println("Screens saved in " + out.getAbsolutePath());
        } finally {
            StoriesServer.stop();
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that was never laid out has a width or height of 0, and createBitmap rejects a
        // zero size, so each side is kept at 1 or more.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
