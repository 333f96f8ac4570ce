/*
 * Robolectric tests that log in as the seeded leader, open the edit screen for one material-used
 * record from a work order's page, and then either change a field or delete the record. Each test
 * checks the local database through Steps.value. The two edit tests then leave the screen and read
 * the server's copy through WorkOrderPages.serverField. Before each test, startServer starts the
 * server again from Host.SEED. openMaterialUsed must run before expandedDetails, because the
 * detail list is found inside the fragment of the screen that openMaterialUsed returns.
 */
package com.briratro.client.ui.workorder.item.material.used.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewFragment;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit a material used's quantity from the work-order page, and delete it. */
@RunWith(RobolectricTestRunner.class)
public class EditMaterialUsedTest {

    /**
     * Query template for the seeded row: the %s slot takes a column or a condition. For example,
     * String.format(SEEDED, "Quantity = 5") makes SQLite evaluate the comparison, so Steps.value
     * reads "1" when it holds and "0" when it does not.
     */
    private static final String SEEDED = "SELECT %s FROM MaterialU WHERE Id = 'a0U000000000002EAA'";

    @Before
    public void startServer() throws Exception {
        // Starting again from Host.SEED before every test keeps one test's saved or pushed changes
        // out of the next test.
        Host.startServer(Host.SEED);
    }

    @Test
    public void quantityEditedIsSavedAndPushedOnBack() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openMaterialUsed(main, "WO-00001", "Hydraulic oil 5L");
        // Only group 0 is expanded, so flat position 0 is its header, 1 is child 0 and 2 is child
        // 1, the Quantity row that the raw position 2 below clicks.
        ExpandableListView list = expandedDetails(screen);
        // group 0, child 1: Quantity
        list.performItemClick(null, 2, 0);
        // Lets the click's dialog show before Steps.dialog looks it up in the fragment manager;
        // without this the lookup can run too early.
        Host.idle();
        Dialog dialog = Steps.dialog(((FragmentActivity) screen).getSupportFragmentManager());
        ((EditText) dialog.findViewById(R.id.input)).setText("5");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // the dialog closes once the change is saved
        assertTrue(Host.waitUntil(() -> !dialog.isShowing(), 10000));
        // Read once, with no wait, because the dialog only closes after the save; a condition that
        // still reads "0" here means the quantity was not stored.
        assertEquals("1", Steps.value(main, String.format(SEEDED, "Quantity = 5")));

        screen.onBackPressed();
        // The server returns the quantity as a number, so an entered 5 reads back as "5.0". The
        // wait allows up to a minute for the push that follows pressing back.
        assertTrue(Host.waitUntil(() -> "5.0".equals(WorkOrderPages.serverField("jbbfc__MaterialU__c", "a0U000000000002EAA", "jbbfc__Quantity__c")), 60000));
    }

    @Test
    public void showOnInvoiceToggledIsSavedAndPushedOnBack() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openMaterialUsed(main, "WO-00001", "Hydraulic oil 5L");
        // getPackedPositionForChild(0, 7) followed by getFlatListPosition turns group 0, child 7
        // into the row index to click, so no rows are counted by hand.
        ExpandableListView list = expandedDetails(screen);
        // group 0, child 7: Show On Invoice, seeded on
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 7)), 0);
        // The condition holds whether the cleared flag was stored as 0 or as the text 'false'.
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, String.format(SEEDED, "Show_On_Invoice IN (0, 'false')"))), 10000));
        // Lets outstanding work finish before the screen is left.
        Steps.settle();

        screen.onBackPressed();
        // On the server the cleared flag reads back as the text "false".
        assertTrue(Host.waitUntil(() -> "false".equals(WorkOrderPages.serverField("jbbfc__MaterialU__c", "a0U000000000002EAA", "jbbfc__Show_On_Invoice__c")), 60000));
    }

    @Test
    public void deleteFromTheMenuMarksTheMaterialUsedDeletedAndCloses() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openMaterialUsed(main, "WO-00001", "Hydraulic oil 5L");
        // Fires the screen's delete menu item through Robolectric's shadow; the confirmation it
        // opens is then taken as the latest dialog shown.
        shadowOf(screen).clickMenuItem(R.id.delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The row must still exist for this query to return "1", so deleting only sets
        // IsLocalDeleted and does not remove the row.
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, String.format(SEEDED, "IsLocalDeleted"))), 10000));
        assertTrue(Host.waitUntil(() -> ShadowToast.showedToast("Material Deleted"), 10000)); // shown when the task reports back on the main thread
        // Checked after the toast wait, by which point the screen should have asked to close.
        assertTrue(screen.isFinishing());
    }

    /** Opens the work order's page from the list and taps the material-used row; returns the screen started. */
    private static Activity openMaterialUsed(Activity main, String workorder, String material) {
        MainWorkorderViewFragment page = WorkOrderPages.open(main, workorder);
        RecyclerView materials = page.getMaterialUsedRecyclerview();
        // The row is found again after the wait rather than kept from inside the lambda.
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(materials, material) != null, 20000));
        Steps.rowShowing(materials, material).findViewById(R.id.item_container).performClick();
        // Host.follow takes the activity started from main within 3000 ms; the instanceof check
        // fails the test if the tap opened any other screen.
        Activity screen = Host.follow(main, 3000);
        assertTrue(screen instanceof EditMaterialUsedActivity);
        return screen;
    }

    /**
     * Returns the first EditMaterialUsedFragment attached to the screen, or null if there is none.
     * The caller casts without checking, so a missing fragment shows up as a NullPointerException.
     */
    private static Fragment fragment(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof EditMaterialUsedFragment) return f;
        }
        return null;
    }


    /** The material used's detail list, once loaded, with its first group expanded. */
    private static ExpandableListView expandedDetails(Activity screen) {
        ExpandableListView list = ((EditMaterialUsedFragment) fragment(screen)).getListView();
        // The list has no adapter until the record's details have loaded, so child rows can only
        // be clicked after this wait.
        assertTrue(Host.waitUntil(() -> list.getExpandableListAdapter() != null, 20000));
        // Expanding group 0 gives its children flat positions, which the callers' clicks depend
        // on.
        list.expandGroup(0);
        Host.idle();
        return list;
    }
}
