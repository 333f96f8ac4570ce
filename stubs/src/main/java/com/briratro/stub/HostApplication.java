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

import com.briratro.client.BriraTroApplication;

import org.robolectric.Robolectric;

public class HostApplication extends BriraTroApplication {

    @Override
    public void onCreate() {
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
