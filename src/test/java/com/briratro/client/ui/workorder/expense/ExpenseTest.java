/*
 * Robolectric tests of the expenses of one work order: a fetched expense is listed and removed
 * locally, a new expense's type, amount and receipt are stored, and a complete expense is pushed
 * with its receipt. openExpenses logs in, waits for the login sync and builds ExpenseActivity
 * straight from an intent, and newExpense goes from its add menu to ModifyExpenseActivity. Fields
 * are edited by clicking children of the edit list's group 0 by index, as the tests use them: 0
 * purpose, 1 type, 3 amount, 4 payment method, 5 transaction date; each opens a dialog or the type
 * selection screen. serverField queries the server's get endpoint directly to confirm what arrived
 * there.
 */
package com.briratro.client.ui.workorder.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.ui.Steps;
import com.briratro.client.ui.workorder.expense.edit.ModifyExpenseActivity;
import com.briratro.stub.Host;
import com.briratro.util.BriraTroUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A work order's expenses listed, deleted, added with a receipt and pushed. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {

    /**
     * Work order whose expenses every test uses; it is passed to ExpenseActivity and to
     * pushAllInWorkorder.
     */
    private static final String WO4 = "a0W000000000004EAA";

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
        // the device's storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void fetchedExpenseIsListedAndDeletedLocally() {
        Activity screen = openExpenses();
        assertTrue("fetched expense listed", Host.waitUntil(() -> Steps.shows(screen, "Fuel for the van"), 20000));

        // The edit menu is what reveals each row's remove control.
        menu(screen, R.id.edit_expense_menu);
        assertTrue("remove shown", Host.waitUntil(() -> Steps.find(screen.getWindow().getDecorView(), R.id.remove_expense) != null, 10000));
        Steps.find(screen.getWindow().getDecorView(), R.id.remove_expense).performClick();

        assertTrue("row gone", Host.waitUntil(() -> !Steps.shows(screen, "Fuel for the van"), 10000));
        // The row stays in the table flagged IsLocalDeleted = 1 instead of being deleted.
        assertEquals("1", Steps.value(screen, "SELECT IsLocalDeleted FROM Expense WHERE Id = 'a2X000000000001EAA'"));
    }

    @Test
    public void newExpenseWithTypeAmountAndReceiptIsStored() throws Exception {
        ModifyExpenseActivity edit = newExpense();
        // The local _id, the only key a new expense has before the server gives it an Id.
        String dbId = edit.getPresenter().getExpense().getDbId();
        // a new expense is not yet on the server, so it counts as modified
        assertEquals("1", Steps.value(edit, "SELECT IsModified FROM Expense WHERE _id = " + dbId));
        chooseType(edit, "Meals");
        // The chosen type is stored as its record Id, not as its name.
        assertTrue(Host.waitUntil(() -> "a2Y000000000002EAA".equals(Steps.value(edit, "SELECT ExpenseType FROM Expense WHERE _id = " + dbId)), 5000));

        // amount: the currency filter keeps two decimals
        Dialog dialog = textDialog(edit, 3);
        EditText input = dialog.findViewById(R.id.input);
        // Typed one character at a time so the input filter sees each keystroke: after 12.34 the
        // third decimal 5 is rejected.
        for (char c : "12.345".toCharArray()) {
            input.append(String.valueOf(c));
        }
        assertEquals("12.34", input.getText().toString());
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Accepting the dialog stores the amount exactly as shown.
        assertTrue(Host.waitUntil(() -> "12.34".equals(Steps.value(edit, "SELECT Amount FROM Expense WHERE _id = " + dbId)), 5000));

        takeReceipt(edit);
        shadowOf(edit).clickMenuItem(R.id.save);
        // Saving closes the edit screen.
        assertTrue(edit.isFinishing());
        // the receipt is kept with the expense; without purpose, payment method and date the expense
        // is not complete, so the push leaves it local and marked modified
        assertEquals("1", Steps.value(edit, "SELECT COUNT(*) FROM ContentDocumentLink WHERE LinkedEntityId = '" + dbId + "'"));
        // A fixed 3 s pause so that a push, had it run, would have finished before the check.
        Host.waitUntil(() -> false, 3000);
        // Matching only with Id IS NULL shows the row never got a server Id and stays flagged
        // modified.
        assertEquals("1", Steps.value(edit, "SELECT IsModified FROM Expense WHERE _id = " + dbId + " AND Id IS NULL"));
    }

    @Test
    public void completeExpenseIsPushedWithItsReceipt() throws Exception {
        ModifyExpenseActivity edit = newExpense();
        String dbId = edit.getPresenter().getExpense().getDbId();
        // Purpose, type and amount in turn; enterText waits for each dialog to close.
        enterText(edit, 0, "Parking at the site");
        chooseType(edit, "Meals");
        enterText(edit, 3, "7.5");
        // payment method: a choice among the org's picklist values
        Dialog payment = textDialog(edit, 4);
        ListView methods = ((AlertDialog) payment).getListView();
        // The methods load asynchronously; the wait ends when all three are listed.
        assertTrue(Host.waitUntil(() -> methods.getCount() == 3, 5000));
        // Selected by label, so the order of the values does not matter.
        for (int i = 0; i < methods.getCount(); i++) {
            if ("Cash".equals(methods.getItemAtPosition(i).toString())) {
                methods.performItemClick(null, i, 0);
            }
        }
        ((AlertDialog) payment).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // transaction date: the picker's date as shown
        child(edit.getListView(), 5);
        ((AlertDialog) ((DialogFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.widget.datetimepicker.dialog")).getDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        // All four required fields must be stored before the receipt is taken and the expense
        // saved.
        assertTrue(Host.waitUntil(() -> Steps.value(edit, "SELECT _id FROM Expense WHERE _id = " + dbId
                + " AND ExpensePurpose IS NOT NULL AND Amount IS NOT NULL AND PaymentMethod IS NOT NULL AND TransactionDate IS NOT NULL") != null, 10000));
        takeReceipt(edit);

        shadowOf(edit).clickMenuItem(R.id.save);
        // A server Id on the local row means the save's push reached the server.
        assertTrue("expense pushed", Host.waitUntil(() -> Steps.value(edit, "SELECT Id FROM Expense WHERE _id = " + dbId) != null, 30000));
        String id = Steps.value(edit, "SELECT Id FROM Expense WHERE _id = " + dbId);
        // Read back from the server, not the local table, to show what was sent.
        assertEquals("Cash", serverField("SEEXP__Expense__c", "Id = '" + id + "'", "SEEXP__PaymentMethod__c"));
        assertEquals("true", serverField("SEEXP__Expense__c", "Id = '" + id + "'", "SEEXP__ReceiptAttached__c"));
        // the push that sent the expense may have gathered the documents before the expense's Id
        // came back; a later sync of the work order sends the receipt then
        assertTrue("receipt uploaded", Host.waitUntil(() -> {
            try {
                // Each round first asks whether the server links a document to the expense; if not
                // it pushes the whole work order again and pauses 2 s, repeating until the 60 s
                // outer wait ends.
                if (serverField("ContentDocumentLink", "LinkedEntityId = '" + id + "'", "ContentDocumentId") != null) {
                    return true;
                }
                ((BriraTroApplication) edit.getApplication()).pushAllInWorkorder(WO4);
                Host.waitUntil(() -> false, 2000);
            } catch (Exception e) {
                // the server is asked again on the next round
            }
            return false;
        }, 60000));
    }

    /** From the expense list's add menu to the new expense's edit screen with its fields listed. */
    private ModifyExpenseActivity newExpense() {
        Activity screen = openExpenses();
        menu(screen, R.id.add_expense_menu);
        Activity edit = Host.follow(screen, 5000);
        assertTrue(edit instanceof ModifyExpenseActivity);
        ExpandableListView list = ((ModifyExpenseActivity) edit).getListView();
        // A non-null adapter means the edit screen has listed its fields.
        assertTrue(Host.waitUntil(() -> list.getExpandableListAdapter() != null, 10000));
        return (ModifyExpenseActivity) edit;
    }

    /** Type: the selection screen returns the chosen type. */
    private static void chooseType(ModifyExpenseActivity edit, String type) {
        // Child 1 opens the type selection screen as a new activity.
        child(edit.getListView(), 1);
        Activity types = Host.follow(edit, 5000);
        assertTrue("types listed", Host.waitUntil(() -> Steps.shows(types, type), 20000));
        View row = Steps.find(types.getWindow().getDecorView(), type);
        // Climbs from the type's text to the row that holds the row's add control.
        while (Steps.find(row, R.id.add_object_selection) == null) {
            row = (View) row.getParent();
        }
        Steps.find(row, R.id.add_object_selection).performClick();
        // Robolectric does not hand one activity's result to another by itself, so the selection
        // screen's result intent is delivered to edit's pending request here.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(types).getResultIntent());
    }

    private static Dialog textDialog(ModifyExpenseActivity edit, int child) {
        // Each text field's dialog is shown as a fragment under the same tag; its Dialog is
        // returned.
        child(edit.getListView(), child);
        return ((DialogFragment) edit.getSupportFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.workorder.item.instance.dialog")).getDialog();
    }

    private static void enterText(ModifyExpenseActivity edit, int child, String text) {
        Dialog dialog = textDialog(edit, child);
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The dialog closing shows the value was accepted.
        assertTrue(Host.waitUntil(() -> !dialog.isShowing(), 5000));
    }

    /** Receipt: the camera writes the photo where the app asked. */
    private static void takeReceipt(ModifyExpenseActivity edit) throws Exception {
        ExpandableListView list = edit.getListView();
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the receipts group is below the fields: lay the list out on a tall screen to build it
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Layout lets the list build its rows, so the attachment toolbar can be found.
        list.layout(0, 0, 1080, 4000);
        ((Toolbar) Steps.find(list, R.id.attachment_toolbar)).getMenu().performIdentifierAction(R.id.upload_attachments_item, 0);
        // Cleared first so the wait below sees only the intent this menu action sends.
        Host.EXTERNAL.clear();
        // Host.follow returning edit itself means no activity was started inside the app; the
        // camera intent is expected in Host.EXTERNAL instead.
        assertTrue("camera asked", Host.waitUntil(() -> Host.follow(edit, 10) == edit && !Host.EXTERNAL.isEmpty(), 30000));
        Intent camera = Host.EXTERNAL.get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // (the app's own receipt file the output URI names; the seed's org keeps files as content documents)
        try (OutputStream out = new FileOutputStream(Steps.value(edit, "SELECT VersionData FROM ContentDocument WHERE ParentType = 'Expense' ORDER BY _id DESC"))) {
            // An 8x8 JPEG is enough to be a decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** A field of the stand-in server's first record matching the where clause, read as the app's fetches do. */
    private static String serverField(String table, String where, String field) throws Exception {
        // Builds {"SessionId": ..., table: {"Field": [field], "Where": where}}, asking for one
        // field of the rows matching the where clause.
        JsonObject entry = new JsonObject();
        JsonArray fields = new JsonArray();
        fields.add(field);
        entry.add("Field", fields);
        entry.addProperty("Where", where);
        JsonObject query = new JsonObject();
        query.addProperty("SessionId", Steps.sessionId());
        query.add(table, entry);
        // setDoOutput makes HttpURLConnection send the body as a POST.
        HttpURLConnection http = (HttpURLConnection) new URL(BriraTroUtils.URL + "/connector/api/get").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(query.toString().getBytes(StandardCharsets.UTF_8));
        try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            // The reply holds an array under the table's name; e.g. a ReceiptAttached value of
            // true comes back as "true".
            JsonArray records = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray(table);
            JsonElement value = records.size() == 0 ? null : records.get(0).getAsJsonObject().get(field);
            // Null when no record matches, or the field is missing or JSON null.
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    private static void child(ExpandableListView list, int child) {
        // Group 0's child n has flat position n + 1 after the group header; subtracting the first
        // visible position gives the on-screen index getChildAt needs, e.g. child 5 with first
        // visible 0 is view 6.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        Host.idle();
    }

    private Activity openExpenses() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // At least one work order stored locally shows the first fetch has arrived.
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder") > 0, 20000));
        // whether receipts are kept as content documents comes with the login sync
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        // The expense screen is built straight from an intent for WO4, with canedit true.
        Intent intent = new Intent(main, ExpenseActivity.class)
                .putExtra("com.briratro.server.model.workorder.id", WO4)
                .putExtra("com.briratro.client.ui.workorder.canedit", true);
        return Robolectric.buildActivity(ExpenseActivity.class, intent).setup().get();
    }

    private static void menu(Activity screen, int itemId) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Menu items are run through the screen's toolbar, then queued UI work is let run.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        Host.idle();
    }

}
