/*
 * Host stand-in for a device's Google Play services: the host (Robolectric) has no Play services
 * package signed by Google, so this shadow answers the availability check as a device that has them
 * does. robolectric.properties registers it.
 */
package com.briratro.stub;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
