/*
 * Checks the Map tab without a rendering map. The remote delegates behind GoogleMap,
 * BitmapDescriptorFactory and CameraUpdateFactory are replaced by dynamic proxies from fake, which
 * record every MarkerOptions passed to them in markers. Each test logs in, lets the work orders
 * arrive, opens the tab and calls onMapReady itself, then compares the recorded titles and
 * latitudes. A proxy answers positions and titles from the marker it was built for, so a Marker
 * wrapping one can be passed to onInfoWindowClick.
 */
package com.briratro.client.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.Steps;
import com.briratro.stub.Host;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;
import android.database.sqlite.SQLiteDatabase;
import com.briratro.server.database.BriraTroDataHelper;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The Map tab computes a marker for every open work order and hands it to the map. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /** What the map was handed. The map itself renders nothing here. */
    private final List<MarkerOptions> markers = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
        // The factories get proxies before any map code runs, so icon and camera-update creation
        // goes to the proxies.
        BitmapDescriptorFactory.zza((zzi) fake(zzi.class, null));
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) fake(ICameraUpdateFactoryDelegate.class, null));
    }

    /** A stand-in for the map's remote delegates: records the markers added, answers a marker's position and title. */
    private Object fake(Class<?> type, MarkerOptions marker) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // A call with a single MarkerOptions argument is treated as adding a marker and
            // recorded.
            MarkerOptions added = args != null && args.length == 1 && args[0] instanceof MarkerOptions ? (MarkerOptions) args[0] : null;
            if (added != null) markers.add(added);
            Class<?> r = method.getReturnType();
            // LatLng and String returns come from the marker this proxy was built for.
            if (r == LatLng.class) return marker.getPosition();
            if (r == String.class) return marker == null ? null : marker.getTitle();
            // A boolean return is true only for equals against this same proxy. Every other
            // boolean query answers false.
            if (r == boolean.class) return method.getName().equals("equals") && proxy == args[0];
            // hashCode and any other int return use identity, which keeps equals and hashCode
            // consistent.
            if (r == int.class) return System.identityHashCode(proxy);
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == long.class) return 0L;
            // An interface-typed return gets a new proxy tied to the marker just added, if there
            // is one. For example, the object returned for an added marker then answers that
            // marker's position and title.
            if (r.isInterface()) return fake(r, added != null ? added : marker);
            return null;
        });
    }

    /**
     * True once the first entry of the unique one-shot sync reaches a finished state (succeeded,
     * failed or cancelled). Errors while querying count as not finished.
     */
    private static boolean syncFinished(Activity main) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(main).getWorkInfosForUniqueWork("Non-periodic Sync All").get();
            return !infos.isEmpty() && infos.get(0).getState().isFinished();
        } catch (Exception e) {
            return false;
        }
    }

    /** Logs in, waits for the work orders, opens the Map tab and gives its fragment a map. */
    private MapFragment mapTab(Activity main) {
        // Waits for exactly five work orders, then opens the tab and looks for its fragment among
        // the main screen's fragments.
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder") == 5, 60000));
        Steps.tab(main, R.id.nav_map);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) {
                ((MapFragment) f).onMapReady(new GoogleMap((IGoogleMapDelegate) fake(IGoogleMapDelegate.class, null)));
                return (MapFragment) f;
            }
        }
        throw new AssertionError("no map tab");
    }

    private Set<String> titles() {
        Set<String> titles = new TreeSet<>();
        // Each marker becomes "title@latitude" in a sorted set, so neither order nor duplicate
        // markers affect the comparison.
        for (MarkerOptions m : markers) titles.add(m.getTitle() + "@" + m.getPosition().latitude);
        return titles;
    }

    @Test
    public void openWorkOrdersWithALocationBecomeMarkers() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MapFragment map = mapTab(main);
        assertTrue(Host.waitUntil(() -> markers.size() >= 2, 10000));
        assertEquals(new TreeSet<>(List.of("Acme Water@39.7817", "Brightside Dairy@39.4064")), titles());

        // Clears recorded outside intents so that index 0 is the one started by the info-window
        // click.
        Host.EXTERNAL.clear();
        // The Marker wraps a proxy built for the first recorded marker, which gives the fragment
        // that marker's position and title.
        map.onInfoWindowClick(new Marker((zzah) fake(zzah.class, markers.get(0))));
        Host.follow(main, 300);
        // The click must start an outside directions link for maps.
        assertTrue(Host.EXTERNAL.get(0).getDataString().startsWith("http://maps.google.com/maps?daddr="));
    }

    @Test
    public void withoutGeocodingTheWorkOrdersWithCoordinatesAreStillDrawn() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // Waits for the login sync to finish first, so the row edits below are not overwritten by
        // it.
        assertTrue(Host.waitUntil(() -> syncFinished(main), 60000));
        // the first open work order has no coordinates, two later ones have
        SQLiteDatabase db = BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase();
        db.execSQL("UPDATE Workorder SET Location__Latitude = NULL, Location__Longitude = NULL WHERE Name = ?", new Object[]{"WO-00001"});
        db.execSQL("UPDATE Workorder SET Location__Latitude = 40.1, Location__Longitude = -89.1 WHERE Name = ?", new Object[]{"WO-00005"});
        // Geocoding is reported as absent, so only stored coordinates can place markers.
        ShadowGeocoder.setIsPresent(false);
        mapTab(main);
        assertTrue(Host.waitUntil(() -> markers.size() >= 2, 10000));
        Host.idle();
        // The work order whose coordinates were cleared is missing. The one given coordinates
        // appears with latitude 40.1.
        assertEquals(new TreeSet<>(List.of("Brightside Dairy@39.4064", "Cobalt Office Park@40.1")), titles());
        // Missing geocoding is reported with the no-internet message.
        assertEquals(main.getString(R.string.no_internet_error_message), ShadowToast.getTextOfLatestToast());
    }
}
