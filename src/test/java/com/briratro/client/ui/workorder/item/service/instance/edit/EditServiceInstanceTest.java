/*
 * Robolectric tests for the service-instance edit screen and for the service row on a work order's
 * page. They cover actual time and detail values, card items in an org with mobile cards, a
 * warranty row granted by a profile rule, deletion, and the done check mark. The two edit tests
 * follow the same path: openService, a wait for the list's adapter, tap to expand a group and
 * click a child, waitForDialog, an entry, then checks of the local database. They then press back
 * and wait for the server's fields. Two tests add records to a seed and start the server again
 * after the @Before one.
 */
package com.briratro.client.ui.workorder.item.service.instance.edit;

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

import com.briratro.client.widget.adapter.AdditionalInfoAdapter;
import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.stub.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priberia.briratro.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Edit a service from the work-order page (actual time, done), and delete it. */
@RunWith(RobolectricTestRunner.class)
public class EditServiceInstanceTest {

    /**
     * Query template for the seeded service. With a bare column such as "Is_Done" it returns that
     * flag itself; with a comparison it returns 1 or 0.
     */
    private static final String SEEDED = "SELECT %s FROM Service_Instance WHERE Id = 'a0J000000000001EAA'";

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void actualTimeAndDetailAreSavedAndPushedOnBack() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openService(main, "WO-00001", "Pump inspection");
        ExpandableListView list = fragment(screen).getListView();
        // No adapter is set until the service has loaded, so taps before this point would hit no
        // rows.
        assertTrue(Host.waitUntil(() -> list.getExpandableListAdapter() != null, 20000));
        // group 0, child 2: Actual time
        tap(list, 0, 2);
        // The actual-time dialog has separate hour and minute fields, filled in below.
        Dialog dialog = waitForDialog(screen);
        ((EditText) dialog.findViewById(R.id.actual_hour_dialog)).setText("1");
        ((EditText) dialog.findViewById(R.id.actual_minute_dialog)).setText("30");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // An entry of 1 hour and 30 minutes is checked as 1 * 60 + 30 = 90, so the time is kept in
        // minutes. CAST to REAL makes the comparison numeric whatever form the column holds.
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, String.format(SEEDED, "CAST(Actual_Time AS REAL) = 90"))), 10000));
        // the time given marks the service done
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, String.format(SEEDED, "Is_Done"))), 10000));
        // group 1: the service's details; the first is the pressure reading
        tap(list, 1, 0);
        // A new dialog opens for the detail value, and waitForDialog returns that one.
        Dialog detail = waitForDialog(screen);
        ((EditText) detail.findViewById(R.id.input)).setText("5.1");
        ((AlertDialog) detail).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The detail's value is stored in its own Service_Detail row, which is looked up by its
        // Id.
        assertTrue(Host.waitUntil(() -> "5.1".equals(Steps.value(main, "SELECT Value FROM Service_Detail WHERE Id = 'a0K000000000001EAA'")), 10000));
        // Lets outstanding work finish before the screen is left.
        Steps.settle();

        screen.onBackPressed();
        // Only the done flag is waited on. Actual time is in the same server record, so it is read
        // once after the flag arrives.
        assertTrue(Host.waitUntil(() -> "true".equals(WorkOrderPages.serverField("jbbfc__Service_Instance__c", "a0J000000000001EAA", "jbbfc__Is_Done__c")), 60000));
        // A delta of 0 requires exactly 90.0 on the server.
        assertEquals(90.0, Double.parseDouble(WorkOrderPages.serverField("jbbfc__Service_Instance__c", "a0J000000000001EAA", "jbbfc__Actual_Time__c")), 0);
        // The detail is a separate server record, so it gets its own wait.
        assertTrue(Host.waitUntil(() -> "5.1".equals(WorkOrderPages.serverField("jbbfc__Service_Detail__c", "a0K000000000001EAA", "jbbfc__Value__c")), 60000));
    }

    @Test
    public void inAnOrgWithMobileCardsTheCardsItemsAreTheDetailsAndArePushed() throws Exception {
        // Replaces the server started in @Before with one seeded with a mobile card.
        startMobileCardOrg();
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openService(main, "WO-00001", "Pump inspection");
        ExpandableListView list = fragment(screen).getListView();
        assertTrue(Host.waitUntil(() -> list.getExpandableListAdapter() != null, 20000));
        // group 1: the card's items in its display order, in place of the service's own details
        list.expandGroup(1);
        // Waiting until a card row's label is on screen means group 1's children have loaded.
        assertTrue(Host.waitUntil(() -> Steps.shows(screen, "Serial number"), 10000));
        // The odometer item was added second but has Display_Sequence 1.0, so coming first shows
        // that display order wins over insertion order.
        assertEquals("Odometer (km)", ((AdditionalInfoAdapter.ItemInstanceProperty) list.getExpandableListAdapter().getChild(1, 0)).name);
        // Two children means only the card's two items are shown, not the service's own details.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        // Child 1 is the serial item, whose detail instance starts with the value 'SN-1'.
        tap(list, 1, 1);
        Dialog detail = waitForDialog(screen);
        ((EditText) detail.findViewById(R.id.input)).setText("SN-2");
        ((AlertDialog) detail).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The edit lands in the Detail_Instance row tied to that item's template.
        assertTrue(Host.waitUntil(() -> "SN-2".equals(Steps.value(main, "SELECT Value FROM Detail_Instance WHERE Id = 'a0O000000000002AAA'")), 10000));
        Steps.settle();

        screen.onBackPressed();
        assertTrue(Host.waitUntil(() -> "SN-2".equals(WorkOrderPages.serverField("jbbfc__Detail_Instance__c", "a0O000000000002AAA", "jbbfc__Value__c")), 60000));
    }

    /** The seed's org with mobile cards: one card for the pump inspection, two items, and the service's detail instances. */
    private static void startMobileCardOrg() throws Exception {
        // The seed returned by mobileCardOrg holds its records under "records", where each add
        // call below puts one record under its object type.
        JsonObject seed = WorkOrderPages.mobileCardOrg();
        JsonObject records = seed.getAsJsonObject("records");
        WorkOrderPages.add(records, "jbbfc__SE_Mobile_Card__c", "{Id:'a09000000000001AAA',Name:'Pump card',jbbfc__Service_Template__c:'a0E000000000001EAA'}");
        // The two items point at two different detail templates. Their sequences, 2.0 and 1.0, are
        // the reverse of the order they are added in.
        WorkOrderPages.add(records, "jbbfc__SE_Mobile_Card_Item__c", "{Id:'a0V000000000001AAA',jbbfc__Mobile_Card__c:'a09000000000001AAA',"
                + "jbbfc__Item_Name__c:'Serial on the pump',jbbfc__Detail_Template__c:'a0N000000000002EAA',jbbfc__Display_Sequence__c:2.0,"
                + "jbbfc__Is_ReadOnly__c:false,jbbfc__Is_Required__c:false}");
        WorkOrderPages.add(records, "jbbfc__SE_Mobile_Card_Item__c", "{Id:'a0V000000000002AAA',jbbfc__Mobile_Card__c:'a09000000000001AAA',"
                + "jbbfc__Item_Name__c:'Odometer on the van',jbbfc__Detail_Template__c:'a0N000000000001EAA',jbbfc__Display_Sequence__c:1.0,"
                + "jbbfc__Is_ReadOnly__c:false,jbbfc__Is_Required__c:false}");
        // One detail instance per template gives each card item a value to show: '1200' for the
        // odometer and 'SN-1' for the serial.
        WorkOrderPages.add(records, "jbbfc__Detail_Instance__c", "{Id:'a0O000000000001AAA',jbbfc__Service_Instance__c:'a0J000000000001EAA',"
                + "jbbfc__Detail_Template__c:'a0N000000000001EAA',jbbfc__Value__c:'1200'}");
        WorkOrderPages.add(records, "jbbfc__Detail_Instance__c", "{Id:'a0O000000000002AAA',jbbfc__Service_Instance__c:'a0J000000000001EAA',"
                + "jbbfc__Detail_Template__c:'a0N000000000002EAA',jbbfc__Value__c:'SN-1'}");
        WorkOrderPages.startServer(seed);
    }

    @Test
    public void warrantyRowShowsWhenTheProfileMayReadTheServicesWarranty() throws Exception {
        // Reads the seed file as UTF-8 and parses it, so that a profile line item can be added
        // before the server starts.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Host.SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        // the profile may read the service's warranty; it has no line for the service's asset
        WorkOrderPages.add(seed.getAsJsonObject("records"), "jbbfc__Profile_Line_Item__c", "{Id:'a0P000000000008EAA',Name:'Service warranty',"
                + "jbbfc__Object_Type__c:'jbbfc__Service_Instance__c',jbbfc__Field_Name__c:'jbbfc__Warranty__c',jbbfc__Profile__c:'Team Leader',"
                + "jbbfc__Read__c:true,jbbfc__Create__c:false,jbbfc__Edit__c:false,jbbfc__Required__c:false}");
        // Starts the server again, now with the added rule, replacing the one from @Before.
        WorkOrderPages.startServer(seed);
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openService(main, "WO-00001", "Pump inspection");
        ExpandableListView list = fragment(screen).getListView();
        assertTrue(Host.waitUntil(() -> list.getExpandableListAdapter() != null, 20000));
        // The warranty row is expected among group 0's children, so the group is opened before the
        // text is looked for.
        list.expandGroup(0);
        assertTrue("warranty row shown", Host.waitUntil(() -> Steps.shows(screen, "Warranty"), 10000));
    }

    @Test
    public void deleteFromTheMenuRemovesTheServiceAndCloses() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openService(main, "WO-00001", "Pump inspection");
        shadowOf(screen).clickMenuItem(R.id.delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Waits for the screen to close before the single, non-waiting read of IsLocalDeleted
        // below.
        assertTrue(Host.waitUntil(screen::isFinishing, 10000));
        assertEquals("1", Steps.value(main, String.format(SEEDED, "IsLocalDeleted")));
    }

    @Test
    public void checkMarkOnTheWorkOrderPageMarksTheServiceDone() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        RecyclerView services = WorkOrderPages.open(main, "WO-00001").getServicesRecyclerview();
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(services, "Pump inspection") != null, 20000));
        // Clicking the row's is_completed view, not its item container, marks the service done
        // from the page itself, without opening the edit screen.
        Steps.rowShowing(services, "Pump inspection").findViewById(R.id.is_completed).performClick();
        assertTrue(Host.waitUntil(() -> "1".equals(Steps.value(main, String.format(SEEDED, "Is_Done"))), 10000));
    }

    /** Opens the work order's page from the list and taps the service's row; returns the screen started. */
    private static Activity openService(Activity main, String workorder, String service) {
        RecyclerView services = WorkOrderPages.open(main, workorder).getServicesRecyclerview();
        // The service's row is looked up again after the wait instead of being kept from the
        // lambda.
        assertTrue(Host.waitUntil(() -> Steps.rowShowing(services, service) != null, 20000));
        Steps.rowShowing(services, service).findViewById(R.id.item_container).performClick();
        Activity screen = Host.follow(main, 3000);
        // The test fails here if the tap started any screen other than the service editor.
        assertTrue(screen instanceof EditServiceInstanceActivity);
        return screen;
    }

    /** Taps a child row of the list, its group opened. */
    private static void tap(ExpandableListView list, int group, int child) {
        // A child gets a flat position only after its group is expanded.
        list.expandGroup(group);
        // Lets the list lay out the newly shown children before the click.
        Host.idle();
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // Lets the click's effects, such as showing a dialog, run before the caller looks for
        // them.
        Host.idle();
    }

    /**
     * Waits up to 10 s for Steps.dialog to find a dialog, then looks it up again and returns it. A
     * failed wait ends the test before the second lookup.
     */
    private static Dialog waitForDialog(Activity screen) {
        assertTrue(Host.waitUntil(() -> Steps.dialog(((FragmentActivity) screen).getSupportFragmentManager()) != null, 10000));
        return Steps.dialog(((FragmentActivity) screen).getSupportFragmentManager());
    }

    /**
     * Returns the screen's EditServiceInstanceFragment already cast, or null if none is attached.
     */
    private static EditServiceInstanceFragment fragment(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof EditServiceInstanceFragment) return (EditServiceInstanceFragment) f;
        }
        return null;
    }

}
