/*
 * Host stand-in (Robolectric is the Android host here). Android installs the manifest's content
 * providers, Firebase's init provider among them, before Application.onCreate; Robolectric does
 * not (robolectric issue 8461). This application class does that step first and then runs the
 * app's own BriraTroApplication unchanged. robolectric.properties names it for tests and the launcher.
 */
package com.briratro.stub;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.briratro.client.BriraTroApplication;

import org.robolectric.Robolectric;

public class HostApplication extends BriraTroApplication {

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider(
                        Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
