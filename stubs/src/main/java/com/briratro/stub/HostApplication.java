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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.briratro.client.BriraTroApplication;
import com.briratro.server.database.BriraTroDataHelper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Locale;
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
}
