/*
 * Drives the add-work-order screen end to end under Robolectric. Before each test the server is
 * restarted on the seed file, the leader logs in, and the test waits for the work-order list and
 * its add button, then taps the button to reach AddWorkorderActivity. The pick helper taps a form
 * row, builds the picker activity from the intent the form started, selects a named entry and
 * feeds the picker's result back to the form. Tests then tap the create menu item and check the
 * toast, the activity result, the local Workorder table and, through WorkOrderPages, the record
 * held by the server.
 */
package com.briratro.client.ui.workorders.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.client.widget.search.ObjectSelectionViewAdapter;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.client.widget.search.workorderreason.WorkOrderReasonSelectionActivity;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.JBBObject;
import com.briratro.stub.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The add button on the work-order list and creating a work order. */
@RunWith(RobolectricTestRunner.class)
public class AddWorkorderTest {

    /**
     * The list activity after login; tests count rows and run queries through its database.
     */
    private Activity main;
    private AddWorkorderActivity add;

    @Before
    public void openAddScreen() throws Exception {
        // Restarting on the seed file before every test lets each test begin from the same data.
        Host.startServer(Host.SEED);
        loginAndAdd();
    }

    private void loginAndAdd() {
        main = Steps.login("leader@example.com", "fieldwork1");
        // Polls up to 30 s until at least one work order is stored and the add button is visible,
        // so the click below does not hit a hidden button.
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder") > 0
                && main.findViewById(R.id.add_workorder).getVisibility() == View.VISIBLE, 30000));
        main.findViewById(R.id.add_workorder).performClick();
        // The cast fails if the activity Host.follow returns within 2000 ms is not the add screen.
        add = (AddWorkorderActivity) Host.follow(main, 2000);
    }

    @Test
    public void pickedAccountAndReasonCreateTheWorkOrderOnTheServer() {
        // Counted before picking so the check below can demand exactly one more row.
        int before = Steps.count(main, "Workorder");
        // Flat row 1 of the form opens the account picker and row 3 the reason picker; pick
        // asserts the picker class, so a moved row fails here rather than at create.
        pick(1, AccountSelectionActivity.class, "Acme Water");
        pick(3, WorkOrderReasonSelectionActivity.class, "Repair");
        Shadows.shadowOf(add).clickMenuItem(R.id.create_workorder_menu);
        // Waits up to 20 s for the screen to finish before reading the toast and the result code.
        assertTrue(Host.waitUntil(add::isFinishing, 20000));
        assertEquals("New Work Order Created.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        // the new row holds the Id the server gave it
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(main).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM Workorder WHERE Id LIKE 'a0W%'", null)) {
            c.moveToFirst();
            // Because before counted every Workorder row while this counts only Ids with the given
            // prefix, N rows before gives N + 1 here only if all earlier rows already carry that
            // prefix.
            assertEquals(before + 1, c.getInt(0));
        }
    }

    @Test
    public void createWithoutAccountIsRefused() {
        // Only the reason is picked, so the account stays empty and validation must refuse the
        // create.
        pick(3, WorkOrderReasonSelectionActivity.class, "Repair");
        Shadows.shadowOf(add).clickMenuItem(R.id.create_workorder_menu);
        // String.valueOf turns a missing toast text into "null", so the poll never throws while
        // the toast is still pending.
        assertTrue(Host.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Please fix"), 10000));
        assertEquals("Please fix the following:\n\t- No account selected.", ShadowToast.getTextOfLatestToast());
        // A refused create keeps the form open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void workOrderOfAnOrgWhoseWorkOrdersHaveATypeIsCreatedAsMobile() throws Exception {
        // the org's work-order object has a Type field: the login's describe turns "work order is mobile" on
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Host.SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        // Adds a Type picklist field to the work-order describe of the in-memory seed copy; the
        // seed file itself is left unchanged.
        seed.getAsJsonObject("describe").getAsJsonObject("jbbfc__Workorder__c").getAsJsonArray("Field")
                .add(JsonParser.parseString("{\"Name\": \"Type\", \"FieldType\": \"picklist\", \"PickList\": [{\"Field Visit\": []}]}"));
        // Logs out so the next login talks to the restarted server and receives the altered
        // describe.
        Steps.logout(main);
        // Restarts through WorkOrderPages with the edited JSON rather than the seed file.
        WorkOrderPages.startServer(seed);
        // Replaces main and add; the activities opened in @Before are no longer used.
        loginAndAdd();
        // Unlike the other tests, waits up to 60 s for the login sync to finish before picking.
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        pick(1, AccountSelectionActivity.class, "Acme Water");
        pick(3, WorkOrderReasonSelectionActivity.class, "Repair");
        Shadows.shadowOf(add).clickMenuItem(R.id.create_workorder_menu);
        assertTrue(Host.waitUntil(add::isFinishing, 60000));
        assertEquals("New Work Order Created.", ShadowToast.getTextOfLatestToast());
        // A null Id here means no local row was stored with the mobile flag set.
        String id = Steps.value(main, "SELECT Id FROM Workorder WHERE Work_Order_Is_Mobile = 1");
        assertNotNull("stored as mobile", id);
        // The account Id is read from the server's copy of the new record, not from the local
        // table.
        assertEquals("001000000000001AAA", WorkOrderPages.serverField("jbbfc__Workorder__c", id, "jbbfc__Account__c"));
    }

    @Test
    public void fieldMessageTypedInItsRowIsSentWithTheNewWorkOrder() {
        pick(1, AccountSelectionActivity.class, "Acme Water");
        pick(3, WorkOrderReasonSelectionActivity.class, "Repair");
        form().performItemClick(null, 4, 0); // the General group's last row
        // Lets the dialog fragment's transaction run so findFragmentByTag can see it.
        Host.idle();
        // The tag lookup yields null if the tapped row opened something other than the field
        // dialog.
        Dialog dialog = ((DialogFragment) add.getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.workorder.item.instance.dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Gate code 4411");
        // android.R.id.button1 is the dialog's positive button, which saves the typed text.
        dialog.findViewById(android.R.id.button1).performClick();
        Host.idle();
        Shadows.shadowOf(add).clickMenuItem(R.id.create_workorder_menu);
        assertTrue(Host.waitUntil(add::isFinishing, 60000));
        // the user sees the large field message, so that is the one set
        String id = Steps.value(main, "SELECT Id FROM Workorder WHERE Field_Message_Large = 'Gate code 4411'");
        // Null means no local row holds the typed text in the large field message column.
        assertNotNull("stored", id);
        assertEquals("Gate code 4411", WorkOrderPages.serverField("jbbfc__Workorder__c", id, "jbbfc__Field_Message_Large__c"));
    }

    /** Taps a row of the form, picks the named entry in the picker it opens and returns it to the form. */
    private void pick(int flatPosition, Class<? extends Activity> picker, String name) {
        // The form is an ExpandableListView, so the position counts group headers and children in
        // one flat sequence.
        form().performItemClick(null, flatPosition, 0);
        // Robolectric records startActivityForResult instead of launching; this takes the picker
        // intent the tap queued.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(add).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        // Building the picker from that intent gives it the extras the form sent.
        Activity list = Robolectric.buildActivity(picker, started.intent).setup().get();
        // Retries choose for up to 10 s because the picker fills its rows asynchronously; the name
        // serves as the failure message.
        assertTrue(name, Host.waitUntil(() -> choose(list, name), 10000));
        // Hands the picker's result code and intent to the form as onActivityResult would.
        Shadows.shadowOf(add).receiveResult(started.intent, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        Host.idle();
    }

    /**
     * The form is the first child of the content view.
     */
    private ExpandableListView form() {
        return (ExpandableListView) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Handles both list kinds a picker may use: RecyclerView rows are chosen through the add menu
     * item of their toolbar, ListView rows through the add control of a freshly bound row view;
     * returns false so waitUntil tries again.
     */
    private boolean choose(Activity list, String name) {
        View view = list.findViewById(R.id.list_object_selection);
        if (view instanceof RecyclerView) {
            RecyclerView rows = (RecyclerView) view;
            // Measuring and laying out at 480 by 2000 px makes the RecyclerView bind view holders;
            // before layout findViewHolderForAdapterPosition returns null.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 2000);
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
                // Rows beyond the laid-out area have no holder and are skipped, so such an entry
                // is never found.
                ObjectSelectionViewAdapter.ObjectSelectionViewHolder row = (ObjectSelectionViewAdapter.ObjectSelectionViewHolder) rows.findViewHolderForAdapterPosition(i);
                // contentEquals compares against the toolbar's CharSequence title.
                if (row != null && row.toolbar.getTitle() != null && name.contentEquals(row.toolbar.getTitle())) {
                    row.onMenuItemClick(row.addMenuItem);
                    return true;
                }
            }
            return false;
        }
        ListView rows = (ListView) view;
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            // ListView items are JBBObjects matched by their Name field.
            if (name.equals(((JBBObject) rows.getAdapter().getItem(i)).findJBBField("Name").getValueAsString())) {
                // getView with a null convertView inflates a new row only to click its add
                // control.
                rows.getAdapter().getView(i, null, rows).findViewById(R.id.add_object_selection).performClick();
                return true;
            }
        }
        return false;
    }
}
