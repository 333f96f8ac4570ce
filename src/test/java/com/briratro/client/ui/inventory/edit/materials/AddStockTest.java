/*
 * Drives the material stock edit screen under Robolectric against a seeded stub server. The main
 * test logs in, opens the inventory tab, taps the material row and follows the started activity to
 * the edit screen; choosing a fieldworker source runs a selection screen whose result pick hands
 * back. After saving, quantities are read from the local SQLite table and from the server and
 * compared with the values read before editing. A second test checks that a quantity that does not
 * parse is refused with a toast and leaves the stored quantity alone.
 */
package com.briratro.client.ui.inventory.edit.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.inventory.InventoryParentFragment;
import com.briratro.client.ui.inventory.tabs.materials.InventoryMaterialsFragment;
import com.briratro.client.widget.search.fieldworker.FieldworkerSelectionActivity;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.api.query.fetch.JBBFetchRequest;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.materialinventory.MaterialInventoryTableDescriptor;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add stock to a material from a fieldworker, saved locally and on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddStockTest {

    /**
     * The first record gains the added amount and the second, the source's, loses it, as the first
     * test checks.
     */
    private static final String MY_SEAL_KITS = "a0I000000000001EAA";
    private static final String SAMS_SEAL_KITS = "a0I000000000004EAA";

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void stockFromAFieldworkerMovesOnTheServerAndLocally() throws Exception {
        FragmentActivity main = openInventory();
        // Quantities are read before editing so the checks are relative: starting at 5 and 3,
        // adding 2 must give 7 locally and on the server, and 1 for the source.
        int mine = serverQuantity(main, MY_SEAL_KITS);
        int sams = serverQuantity(main, SAMS_SEAL_KITS);
        Activity edit = openRow(main, "Pump seal kit");

        edit.findViewById(R.id.source_material_inventory).performClick();
        AlertDialog sourceType = (AlertDialog) ShadowDialog.getLatestDialog();
        // The source type dialog's list is clicked at position 1 with no view; performItemClick
        // still calls the list's click listener.
        sourceType.getListView().performItemClick(null, 1, 1); // Fieldworker
        // Picking the fieldworker source starts a selection screen for a result, which pick
        // completes.
        pick(edit, "Sam Fitter");
        assertEquals("Sam Fitter", ((EditText) edit.findViewById(R.id.source_material_inventory)).getText().toString());

        ((EditText) edit.findViewById(R.id.add_to_quantity_material_inventory)).setText("2");
        edit.findViewById(R.id.save_material_inventory_action).performClick();
        // The test polls up to 20 seconds for the screen to finish after save, then expects
        // RESULT_OK.
        assertTrue(Host.waitUntil(edit::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The server is read right after the local check with no polling, so the test expects the
        // server update to be done once the edit screen has finished.
        assertEquals(mine + 2, localQuantity(main, MY_SEAL_KITS));
        assertEquals(mine + 2, serverQuantity(main, MY_SEAL_KITS));
        assertEquals(sams - 2, serverQuantity(main, SAMS_SEAL_KITS));
    }

    @Test
    public void quantityThatIsNotANumberIsRefused() {
        FragmentActivity main = openInventory();
        // Only the local quantity is taken as the baseline, since a refused save should change
        // nothing.
        int mine = localQuantity(main, MY_SEAL_KITS);
        Activity edit = openRow(main, "Pump seal kit");
        ((EditText) edit.findViewById(R.id.add_to_quantity_material_inventory)).setText("-");
        edit.findViewById(R.id.save_material_inventory_action).performClick();
        // String.valueOf turns a missing toast into the text null, so the check keeps polling
        // until a toast quoting the input appears or 5 seconds pass.
        assertTrue(Host.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("\"-\""), 5000));
        // A refused save must leave the edit screen open.
        assertFalse(edit.isFinishing());
        assertEquals(mine, localQuantity(main, MY_SEAL_KITS));
    }

    /**
     * Logs in, waits for work orders to be counted locally, opens the inventory tab, and waits up
     * to 20 seconds for the materials list to get an adapter; the list is looked up again on each
     * poll.
     */
    private static FragmentActivity openInventory() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder") > 0, 20000));
        Steps.tab(main, R.id.nav_inventory);
        FragmentActivity activity = (FragmentActivity) main;
        assertTrue(Host.waitUntil(() -> list(activity).getAdapter() != null, 20000));
        return activity;
    }

    /**
     * Walks to the inventory parent fragment, then its materials child, and returns that child's
     * list view.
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

    /** Taps the row of the material; returns the edit screen. */
    private static Activity openRow(FragmentActivity main, String name) {
        ListView list = list(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((android.widget.TextView) row.findViewById(R.id.name_material_inventory)).getText().toString())) {
                list.performItemClick(row, i, i);
                // Host.follow, given the main activity and a 2 second limit, yields the screen the
                // click opened; the type check confirms it is the edit screen.
                Activity edit = Host.follow(main, 2000);
                assertTrue(edit instanceof MaterialInventoryEditActivity);
                return edit;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Picks a row on the selection screen the activity started and hands its result back. */
    private static void pick(Activity caller, String name) {
        // The selection class here is fixed as the fieldworker selection screen rather than read
        // from the intent.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(request);
        Activity selection = Robolectric.buildActivity(FieldworkerSelectionActivity.class, request.intent).setup().get();
        ListView rows = selection.findViewById(R.id.list_object_selection);
        assertTrue(Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 5000));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            JBBObject o = (JBBObject) rows.getAdapter().getItem(i);
            // Rows are matched on the Name field of each adapter item, and the first match's add
            // control is clicked.
            if (name.equals(o.findJBBField("Name").getValueAsString())) {
                android.view.View row = rows.getAdapter().getView(i, null, rows);
                row.findViewById(R.id.add_object_selection).performClick();
                break;
            }
        }
        // If no row matched, the screen is not finishing and this assertion fails.
        assertTrue(selection.isFinishing());
        // The result goes back without pausing the caller; the idle lets the edit screen handle it
        // before the source field is read.
        shadowOf(caller).receiveResult(request.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        Host.idle();
    }

    /**
     * Reads Quantity straight from the local Material_Inv table by id; with no matching row the
     * cursor has no current row and getInt throws. The cursor is closed by try-with-resources.
     */
    private static int localQuantity(Context context, String id) {
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(context).getReadableDatabase()
                .rawQuery("SELECT Quantity FROM Material_Inv WHERE Id = ?", new String[]{id})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Reads the inventory record back from the server. */
    private static int serverQuantity(Context context, String id) throws Exception {
        // Same fetch pattern as the asset test: a root fetch on the inventory table with an id
        // clause, run through the fetch request, then the first result's Quantity as an integer.
        MaterialInventoryTableDescriptor desc = JBBTableDescriptorFactory.getMaterialInventoryTableDescriptor();
        RootFetch root = new RootFetch(context, desc);
        root.addDirectWhere(null, "Id = '" + id + "'");
        JBBFetchRequest.getFetchRequest(context).fetch(null, false, false, new JBBFetch(context, desc, root));
        return root.getResultObjects().iterator().next().findJBBField("Quantity").getValueAsInteger();
    }
}
