/*
 * Host stand-in: the part of Android that Robolectric leaves to its caller. It starts the connector
 * stand-in and points the app at it, launches activities the way the system does (following each
 * startActivity to the next screen), lets the app's background tasks and main looper run, and
 * draws the screen reached to a PNG.
 */
package com.briratro.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.briratro.util.BriraTroUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Host {

    public static final Path SEED = Paths.get("stubs", "seed.json");

    /** Intents the app handed to other apps, in order. */
    public static final List<Intent> EXTERNAL = new ArrayList<>();

    private static ConnectorServer server;

    private Host() {
    }

    /** Starts the connector stand-in afresh with the given data and points the app at it. */
    public static synchronized ConnectorServer startServer(Path dataFile) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = ConnectorServer.start(0, dataFile);
        BriraTroUtils.URL = "http://127.0.0.1:" + server.port();
        return server;
    }

    /** Launches an activity as the system would and follows every screen it starts; returns the last one. */
    public static Activity launch(Class<? extends Activity> activity, long timeoutMs) {
        return follow(Robolectric.buildActivity(activity).setup().get(), timeoutMs);
    }

    /** Lets the app run until it stops starting new screens; returns the screen reached. */
    public static Activity follow(Activity current, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                sleep();
                continue;
            }
            if (next.getComponent() == null) {
                // an implicit intent: the system hands it to another app (maps, browser, scanner)
                EXTERNAL.add(next);
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            end = System.currentTimeMillis() + timeoutMs;
        }
        return current;
    }

    /** Runs what is due on the main looper, as the system's message loop would. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks and the main looper run until the condition holds. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
