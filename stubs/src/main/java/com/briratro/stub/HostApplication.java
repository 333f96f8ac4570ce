/*
 * Host stand-in (Robolectric is the Android host here). Before Application.onCreate, Android gives
 * the application its process name and installs the manifest's content providers (Firebase's and
 * androidx.startup's initialisers among them); Robolectric leaves these to its caller (see
 * robolectric issue 8461). This application
 * class does those steps and then runs the app's own BriraTroApplication unchanged.
 * robolectric.properties names it for the tests and the launcher.
 */
package com.briratro.stub;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.briratro.client.BriraTroApplication;
import com.briratro.server.database.BriraTroDataHelper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.TimeZone;

public class HostApplication extends BriraTroApplication {

    @Override
    public void onCreate() {
        // Android's runtime gives each process a default handler for uncaught exceptions before the
        // app starts; Crashlytics hands on to it, and without one ends the JVM (and the whole test
        // run). The host's handler reports the exception; a new run is a new process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // The device's time zone puts local time between 05:00 and 06:00: after midnight and before
        // the first time block of the day in stubs/seed.json, whose datetimes are relative to today
        // and now, so that every run sees the same day.
        int offset = Math.floorMod(5 - (int) (System.currentTimeMillis() / 3600000 % 24) + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset)));
        endEarlierRun();
        // A new process opens no database yet; under the host every run shares one JVM, so the
        // app's database singleton of an earlier run is dropped here.
        BriraTroDataHelper.reset();
        // nor a WorkManager: the one of an earlier run is dropped, and the manifest's initialiser
        // below makes this run's
        try {
            for (String field : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
                Field instance = WorkManagerImpl.class.getDeclaredField(field);
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field initializer = AppInitializer.class.getDeclaredField("sInstance");
            initializer.setAccessible(true);
            initializer.set(null, null);
            // nor the local broadcast receivers of an earlier run's screens
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (getApplicationInfo().processName == null) {
            getApplicationInfo().processName = getPackageName();
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(
                        Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        endEarlierRun();
        super.onTerminate();
    }

    /**
     * A new process starts once the old one is gone. Under the host a run's threads go on after it:
     * its WorkManager work is cancelled, and its tasks and the app code its threads still run are
     * let end (for at most fifteen seconds) before the next run resets the app's singletons, which
     * that code would otherwise set again for the earlier run.
     */
    private static void endEarlierRun() {
        WorkManagerImpl earlier = WorkManagerImpl.getInstance();
        if (earlier != null) {
            earlier.cancelAllWork();
        }
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (earlierRunBusy()
                || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /** Whether a thread other than this one runs the app's code (the stand-ins' aside). */
    private static boolean earlierRunBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.briratro.") && !frame.getClassName().startsWith("com.briratro.stub.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
