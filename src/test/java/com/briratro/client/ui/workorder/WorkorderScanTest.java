/*
 * Robolectric tests of scan input. In the first, a camera permission result leads to a scan
 * intent, and its result lands in the inventory search. In the second, a hardware scanner
 * broadcast on the Open tab shows CreateMaterialUsedDialog; confirming it adds a material used and
 * opens MainWorkorderActivity, whose tab titles, their order and the Info fields are checked. In
 * the third, a failed hardware read becomes a toast. findDialog searches the fragment tree for the
 * dialog, and text reads a TextView by id.
 */
package com.briratro.client.ui.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.barcode.IntentIntegrator;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.Steps;
import com.briratro.client.ui.main.MainActivity;
import com.briratro.client.ui.workorder.item.material.used.dialog.CreateMaterialUsedDialog;
import com.briratro.stub.Host;
import com.google.android.material.tabs.TabLayout;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Barcode scans and the tabbed work-order screen they open. */
@RunWith(RobolectricTestRunner.class)
public class WorkorderScanTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    /**
     * Searches the manager's fragments and, depth-first, the child managers of added ones; it
     * returns the first CreateMaterialUsedDialog found, or null.
     */
    private static CreateMaterialUsedDialog findDialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof CreateMaterialUsedDialog) return (CreateMaterialUsedDialog) f;
            // Only added fragments are searched further: getChildFragmentManager throws on a
            // fragment that is not attached to a host.
            if (f.isAdded()) {
                CreateMaterialUsedDialog found = findDialog(f.getChildFragmentManager());
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cameraScanFromThePermissionResultReachesTheInventorySearch() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Steps.tab(main, R.id.nav_inventory);
        ((MainActivity) main).onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.ACTION_SCAN, scan.intent.getAction());
        // Feeds back a RESULT_OK carrying the scanned code, as the scanner app would return it.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(IntentIntegrator.SCAN_RESULT, "0012345000011"));
        Host.idle();
        assertEquals("0012345000011", ((SearchView) main.findViewById(R.id.search_view)).getQuery().toString());
    }

    @Test
    public void hardwareScanOnTheOpenTabAddsTheMaterialAndOpensTheTabbedWorkOrder() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // A one-element array lets the anonymous listener set a flag that the wait lambda can
        // read.
        boolean[] fetched = new boolean[1];
        // Waits for the 5 seeded work orders, then for fetchMaterials to finish, so the scanned
        // code can be matched to a material.
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder") == 5, 30000));
        ((BriraTroApplication) main.getApplication()).fetchMaterials(new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void result) {
                fetched[0] = true;
            }
        });
        assertTrue(Host.waitUntil(() -> fetched[0], 20000));

        // a DataWedge scanner hands the code to the Open tab
        main.sendBroadcast(new Intent("com.serviceecho.zebra.action").putExtra("com.symbol.datawedge.data_string", "0012345000011"));
        FragmentManager manager = ((FragmentActivity) main).getSupportFragmentManager();
        assertTrue("material dialog", Host.waitUntil(() -> findDialog(manager) != null, 10000));
        // The dialog fragment's Dialog holds the quantity field and, as an AlertDialog, the
        // positive button.
        Dialog dialog = findDialog(manager).getDialog();
        ((EditText) dialog.findViewById(R.id.quantity_material_used_dialog)).setText("2");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();

        // Confirming quantity 2 starts the work-order activity, taken with a limit of 3000;
        // exactly one MaterialU row then exists for that work order.
        Activity workorder = Host.follow(main, 3000);
        assertTrue(workorder instanceof MainWorkorderActivity);
        assertEquals(1, Steps.count(main, "MaterialU WHERE Workorder = 'a0W000000000001EAA'"));
        TabLayout tabs = workorder.findViewById(R.id.tab_layout_workorder_main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        // the order of detail_tab_name_values / detail_tab_order_keys, less the tabs the user's packages leave out
        List<String> expected = new ArrayList<>(List.of(workorder.getResources().getStringArray(R.array.detail_tab_name_values)));
        // retainAll keeps the array's order and drops names with no tab. For example, an array
        // Info, Notes, X, Y with X hidden gives Info, Notes, Y, which must equal the titles
        // exactly.
        expected.retainAll(titles);
        assertEquals(expected, titles);
        assertEquals("Info", titles.get(0));
        assertEquals("Notes", titles.get(1));
        // the Info tab shows the scanned-for work order
        assertTrue(Host.waitUntil(() -> "WO-00001".equals(text(workorder, R.id.info_workorder_number)), 10000));
        assertEquals("Acme Water", text(workorder, R.id.info_account));
        assertEquals("Booster pump 7 leaking at the seal", text(workorder, R.id.info_field_message));
    }

    @Test
    public void aFailedHardwareReadIsToldToTheUser() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // The failure broadcast carries a code in EXTRA_INT_DATA2; the test expects the toast text
        // that code leads to.
        main.sendBroadcast(new Intent("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED").putExtra("EXTRA_INT_DATA2", -6));
        Host.idle();
        assertEquals("Failed to read from scanner: Decode Timeout.", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the activity has no view with that id.
        return view == null ? null : view.getText().toString();
    }
}
