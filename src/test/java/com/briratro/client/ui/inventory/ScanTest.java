/*
 * Checks the barcode paths of the materials list: the button asks for camera permission before
 * starting a scan, and a scan result fills the search box and filters the list. Denying the camera
 * starts no scan and shows a toast, and a hardware-scanner broadcast filters the list too. Each
 * test logs in, opens the inventory tab and first answers the location permission request shown
 * there. Permission dialogs and the scanner are both recorded as activities started for a result,
 * so helpers walk that queue to find the one they need.
 */
package com.briratro.client.ui.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.inventory.tabs.materials.InventoryMaterialsFragment;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The barcode button scans (camera permission first) and a scanned code filters the list. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void afterTheCameraGrantTheScanStartsAndItsCodeFiltersTheList() {
        FragmentActivity main = openInventory();
        main.findViewById(R.id.barcode_button).performClick();
        // the camera dialog comes first, not the scanner
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).peekNextStartedActivityForResult().intent.getAction());

        answer(main, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        // Draining the started queue after the grant must reach the scan intent.
        ShadowActivity.IntentForResult scan = scan(main);
        assertNotNull("scan started after the grant", scan);

        // The scanner reports its code in the SCAN_RESULT extra; handing it back should put the
        // code in the search box.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0012345000028"));
        assertTrue(Host.waitUntil(() -> rows(main) == 1, 5000));
        assertEquals("0012345000028", ((SearchView) main.findViewById(R.id.search_view)).getQuery().toString());
        assertEquals("Hydraulic oil 5L", name(main));
    }

    @Test
    public void withoutTheCameraNoScanStarts() {
        FragmentActivity main = openInventory();
        main.findViewById(R.id.barcode_button).performClick();
        answer(main, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertNull(scan(main));
        assertEquals("Camera permission required to use barcode scanner.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hardwareScannerBroadcastFiltersTheList() {
        FragmentActivity main = openInventory();
        // A broadcast with this action and data extra stands for a hardware scanner read; no scan
        // activity is involved.
        main.sendBroadcast(new Intent("com.serviceecho.zebra.action")
                .putExtra("com.symbol.datawedge.data_string", "0012345000011"));
        assertTrue(Host.waitUntil(() -> rows(main) == 1, 5000));
        assertEquals("Pump seal kit", name(main));
    }

    private static FragmentActivity openInventory() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder") > 0, 20000));
        Steps.tab(main, R.id.nav_inventory);
        FragmentActivity activity = (FragmentActivity) main;
        // the location dialog shown at start is answered first
        answer(activity, Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
        // Three material rows must show before any test scans.
        assertTrue(Host.waitUntil(() -> rows(activity) == 3, 20000));
        return activity;
    }

    /** The user answers the system's permission dialog for the permission; the result goes back to the activity. */
    private static void answer(FragmentActivity main, String permission, int result) {
        ShadowActivity.IntentForResult dialog;
        String[] names = null;
        while (names == null || !permission.equals(names[0])) {
            dialog = shadowOf(main).getNextStartedActivityForResult();
            assertNotNull("permission dialog for " + permission, dialog);
            names = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            if (names != null && permission.equals(names[0])) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    shadowOf(main.getApplication()).grantPermissions(permission);
                }
                shadowOf(main).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
            }
        }
        Host.idle();
    }

    /** The scanner app started for a result, if any (the permission dialogs are started that way too). */
    private static ShadowActivity.IntentForResult scan(FragmentActivity main) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if ("com.google.zxing.client.android.SCAN".equals(started.intent.getAction())) return started;
        }
        return null;
    }

    /**
     * The materials fragment is a child of the inventory parent fragment and is found through the
     * parent's child fragment manager.
     */
    private static ListView list(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InventoryParentFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof InventoryMaterialsFragment) return child.requireView().findViewById(R.id.listview);
                }
            }
        }
        throw new AssertionError("no materials tab");
    }

    private static int rows(FragmentActivity main) {
        ListView list = list(main);
        // Counts zero rows while the adapter is missing or the list is hidden.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    private static String name(FragmentActivity main) {
        ListView list = list(main);
        // Inflates row 0 afresh and reads its name text.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name_material_inventory)).getText().toString();
    }
}
