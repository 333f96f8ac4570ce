/*
 * Drives the contact screens against a seeded local server. Each test builds activities with
 * Robolectric from intents or extras shaped like the ones the app's own screens pass, clicks
 * through them, and checks both the views and the database rows read back through Steps. Setup
 * logs in and blocks until the login sync has filled the database, so every test starts from the
 * same seeded rows. Picking a row in a selection screen goes through pick and pickIn, which lay
 * out the list and fire the row's menu item. contactPickerOfNewWorkorder and workorderPage build
 * the extras the callers hand on.
 */
package com.briratro.client.ui.mainWorkorder.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewFragment;
import com.briratro.client.ui.mainWorkorder.StopWorkOrderTest;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.client.ui.mainWorkorder.account.AccountActivity;
import com.briratro.client.ui.mainWorkorder.account.AccountInfoAdapter;
import com.briratro.client.ui.workorder.contact.ContactCreateEditActivity;
import com.briratro.client.widget.search.ObjectSelectionViewAdapter;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.client.widget.search.contact.ContactSelectionActivity;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.account.Account;
import com.briratro.server.model.contact.Contact;
import com.briratro.stub.Host;
import com.google.android.material.textfield.TextInputLayout;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** View a contact and change its account, create or edit one (pushed), change a work order's contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /**
     * The logged-in main screen. The tests use it as the Context for database queries and as the
     * host for tab navigation and sync.
     */
    private Activity main;

    @Before
    public void loginAndSync() throws Exception {
        Host.startServer(Host.SEED);
        main = Steps.loginLeader();
        // Polls for up to 30 seconds until at least five work orders and four contacts are stored
        // and the login sync reports done. A RuntimeException from a query counts as not ready,
        // and polling goes on.
        assertTrue(Host.waitUntil(() -> {
            try {
                return Steps.count(main, "Workorder") >= 5 && Steps.count(main, "Contact") >= 4 && Steps.loginSyncDone(main);
            } catch (RuntimeException busy) {
                return false; // the login sync holds the database
            }
        }, 30000));
    }

    @Test
    public void contactFromAccountScreenShowsAndItsAccountChangeIsSaved() {
        // The account screen gets the work-order page arguments of the first work order, so it
        // shows that work order's account.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent(main, AccountActivity.class).putExtras(workorderPage(main, "WO-00001"))).setup().get();
        ExpandableListView infoList = account.findViewById(R.id.account_info_listview);
        // Group 1 of the expandable list holds the contacts. The wait needs at least two children
        // there before searching it by index.
        assertTrue(Host.waitUntil(() -> infoList.getExpandableListAdapter() != null
                && infoList.getExpandableListAdapter().getChildrenCount(1) >= 2, 10000));
        AccountInfoAdapter info = (AccountInfoAdapter) infoList.getExpandableListAdapter();
        // Finds the child index of the named contact in group 1 by walking the adapter up from 0.
        int omar = 0;
        while (!"Omar Ortiz".equals(info.getContact(omar).findJBBField("Name").getValueAsString())) {
            omar++;
        }
        // Drains the started intents before the click, so the intent taken next belongs to this
        // click.
        Steps.drainStarted();
        // Converts the packed child position (group 1, the index found above) to the flat list
        // position that performItemClick expects.
        infoList.performItemClick(null, infoList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, omar)), 0);
        // Builds the contact screen from the intent the click started. Host.idle then lets its
        // loading finish before the fields are read.
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, Steps.nextStarted(ContactActivity.class)).setup().get();
        Host.idle();
        assertEquals("Omar Ortiz", ((TextView) contact.findViewById(R.id.contact_info_name)).getText().toString());
        assertEquals("omar@acme.example", ((TextView) contact.findViewById(R.id.contact_info_email)).getText().toString());
        // value_item is looked up inside the account row, so this is the text of that row and not
        // of another view with the same id.
        TextView accountRow = contact.findViewById(R.id.contact_account).findViewById(R.id.value_item);
        assertEquals("Acme Water", accountRow.getText().toString());

        // the account row opens the account picker; the pick is saved on the contact (W10)
        contact.findViewById(R.id.contact_account).performClick();
        // The started picker intent is used twice: to build the picker and to identify the request
        // whose result is delivered.
        Intent picker = Steps.nextStarted(AccountSelectionActivity.class);
        // Picks a row in that picker and feeds its result back to the contact screen as RESULT_OK,
        // the way the system would deliver it.
        shadowOf(contact).receiveResult(picker, Activity.RESULT_OK, pick(picker, "Brightside Dairy"));
        assertEquals("Brightside Dairy", accountRow.getText().toString());
        // The stored AccountId is the account's local _id, not its server Id. The write is polled
        // for up to 5 seconds because it may finish after the result is handled.
        assertTrue(Host.waitUntil(() -> Steps.value(main, "SELECT _id FROM Account WHERE Name = 'Brightside Dairy'")
                .equals(Steps.value(main, "SELECT AccountId FROM Contact WHERE Name = 'Omar Ortiz'")), 5000));
        assertEquals("1", Steps.value(main, "SELECT IsModified FROM Contact WHERE Name = 'Omar Ortiz'"));
    }

    @Test
    public void newContactIsSavedUnderTheAccountAndPushed() {
        // "Create new" in the contact picker of a new work order hands on the picker's extras
        Activity create = Robolectric.buildActivity(ContactCreateEditActivity.class, new Intent(main, ContactCreateEditActivity.class)
                .putExtras(contactPickerOfNewWorkorder(main, "Brightside Dairy"))).setup().get();
        // The account name comes from the extras, so the form opens with the account already
        // filled in.
        assertEquals("Brightside Dairy", ((EditText) create.findViewById(R.id.contact_info_account)).getText().toString());
        ((EditText) create.findViewById(R.id.contact_info_first_name)).setText("Nia");
        ((EditText) create.findViewById(R.id.contact_info_last_name)).setText("Novak");
        ((EditText) create.findViewById(R.id.contact_info_email)).setText("nia@brightside.example");
        // Saving finishes the screen once the contact is stored. The finish is polled because the
        // save may not complete immediately.
        create.findViewById(R.id.save_contact_action).performClick();
        assertTrue(Host.waitUntil(create::isFinishing, 5000));
        assertEquals("Contact Saved", ShadowToast.getTextOfLatestToast());
        // The result intent carries the saved contact as a Parcelable, keyed by the Contact class
        // name.
        Contact saved = shadowOf(create).getResultIntent().getParcelableExtra(Contact.class.getName());
        assertEquals("Nia Novak", saved.findJBBField("Name").getValueAsString());
        // Before any push, the new row is linked to the account through the account's local _id.
        assertEquals(Steps.value(main, "SELECT _id FROM Account WHERE Name = 'Brightside Dairy'"),
                Steps.value(main, "SELECT AccountId FROM Contact WHERE Name = 'Nia Novak'"));

        // Settings > sync pushes it; the server's id comes back with the account's server id
        Steps.tab(main, R.id.nav_settings);
        main.findViewById(R.id.settings_reset).performClick();
        // Id stays null until the sync pushes the row. A non-null value means the server answered
        // with its own id.
        assertTrue(Host.waitUntil(() -> Steps.value(main, "SELECT Id FROM Contact WHERE Name = 'Nia Novak'") != null, 20000));
        // The returned id has the same prefix as the seeded contact Id used later in this file.
        assertTrue(Steps.value(main, "SELECT Id FROM Contact WHERE Name = 'Nia Novak'").startsWith("003"));
        // After the push, AccountId holds the account's server Id in place of the local _id
        // checked above.
        assertEquals("001000000000002AAA", Steps.value(main, "SELECT AccountId FROM Contact WHERE Name = 'Nia Novak'"));
    }

    @Test
    public void editContactFromWorkorderPageUpdatesTheSameRow() {
        // The fifth work order's page extras carry its contact as a Parcelable with its dbid, so
        // the form edits that contact.
        Bundle extras = workorderPage(main, "WO-00005");
        Activity edit = Robolectric.buildActivity(ContactCreateEditActivity.class, new Intent(main, ContactCreateEditActivity.class)
                .putExtra("com.briratro.client.ui.workorders.add.workorder", true).putExtras(extras)).setup().get();
        EditText title = edit.findViewById(R.id.contact_info_title);
        // The title field starts with the stored value, which shows the form was filled from the
        // passed contact.
        assertEquals("Facilities", title.getText().toString());
        // The row count is taken before saving. An edit must not add a row, so the count is
        // compared afterwards.
        int contacts = Steps.count(main, "Contact");
        title.setText("Facilities lead");
        edit.findViewById(R.id.save_contact_action).performClick();
        assertTrue(Host.waitUntil(edit::isFinishing, 5000));
        assertEquals(contacts, Steps.count(main, "Contact"));
        assertEquals("Facilities lead", Steps.value(main, "SELECT Title FROM Contact WHERE Name = 'Cal Cobb'"));
        // An edit flags the row as modified, just as the account change in the first test does.
        assertEquals("1", Steps.value(main, "SELECT IsModified FROM Contact WHERE Name = 'Cal Cobb'"));
    }

    @Test
    public void contactWithoutLastNameIsRefused() {
        Activity create = Robolectric.buildActivity(ContactCreateEditActivity.class, new Intent(main, ContactCreateEditActivity.class)
                .putExtras(contactPickerOfNewWorkorder(main, "Brightside Dairy"))).setup().get();
        ((EditText) create.findViewById(R.id.contact_info_first_name)).setText("Nobody");
        // Only the first name is set, so saving must be refused for the empty last name.
        create.findViewById(R.id.save_contact_action).performClick();
        // A fixed half-second wait that never ends early. It gives any save work time to run
        // before the checks below.
        Host.waitUntil(() -> false, 500);
        assertFalse(create.isFinishing());
        // The refusal shows as an error on the last-name TextInputLayout, and the screen stays
        // open.
        assertNotNull(((TextInputLayout) create.findViewById(R.id.contact_info_last_name_container)).getError());
        // Nothing was written: no contact row has the first name that was typed.
        assertNull(Steps.value(main, "SELECT _id FROM Contact WHERE FirstName = 'Nobody'"));
    }

    @Test
    public void workorderContactPickerIsFilteredByTheWorkordersAccount() {
        // "Change Contact" on the work-order page: its arguments carry the account's dbid and parcel, not account.id (W4)
        ActivityController<ContactSelectionActivity> controller = Robolectric.buildActivity(ContactSelectionActivity.class,
                new Intent(main, ContactSelectionActivity.class).putExtra("com.briratro.client.ui.workorders.add.workorder", true)
                        .putExtras(workorderPage(main, "WO-00001"))).setup();
        // the server is asked for the account's contacts only: Pat (Acme) arrives, Kim (Brightside) does not
        assertTrue(Host.waitUntil(() -> Steps.value(main, "SELECT _id FROM Contact WHERE Name = 'Pat Pike'") != null, 10000));
        // A contact of the other account was never fetched, which shows the server query was
        // filtered by account.
        assertNull(Steps.value(main, "SELECT _id FROM Contact WHERE Name = 'Kim Kerr'"));
        // Cycles the picker through pause and resume so its list is shown after the fetched
        // contact arrived.
        controller.pause().resume();
        Intent result = pickIn(controller.get(), "Pat Pike");
        // The picker returns the chosen object under the search result key.
        Contact picked = result.getParcelableExtra("com.briratro.client.ui.widget.search.result");
        assertEquals("Pat Pike", picked.findJBBField("Name").getValueAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // Besides the returned pick, the list actually displayed is checked, not only the
        // database.
        List<JBBObject> shown = ((ObjectSelectionViewAdapter) ((RecyclerView) controller.get().findViewById(R.id.list_object_selection)).getAdapter()).getObjects();
        for (JBBObject c : shown) {
            assertFalse("Rita Reyes".equals(c.findJBBField("Name").getValueAsString()));
        }
    }

    @Test
    public void createNewFromTheWorkorderPagesContactPickerAddsAContactForItsAccount() {
        // Opens the first work order's page through the real UI and waits for its data before
        // interacting with it.
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00001");
        WorkOrderPages.waitFetched(main, "WO-00001", page);
        // Tapping the contact container shows an options chooser. Choosing Change Contact starts
        // the picker for a result.
        page.getBinding().workorderContactInfoContainer.workorderInfoContainer.performClick();
        StopWorkOrderTest.chooseOption(main, "Change Contact");
        // The intent is taken from the main screen, so the picker receives exactly the extras the
        // page built.
        Intent toPicker = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<ContactSelectionActivity> picker = Robolectric.buildActivity(ContactSelectionActivity.class, toPicker).setup();
        picker.get().findViewById(R.id.create_object_selection_action).performClick();
        StopWorkOrderTest.chooseOption(picker.get(), "Create New");
        // The picker's create action offers a chooser as well. Create New starts the form with the
        // picker's extras.
        Intent toForm = shadowOf(picker.get()).getNextStartedActivityForResult().intent;

        // an empty form for the work order's account; saving adds a contact and leaves Tess Tran as she was
        Activity create = Robolectric.buildActivity(ContactCreateEditActivity.class, toForm).setup().get();
        // An empty last name shows the form was not prefilled with the work order's current
        // contact, while the account was prefilled.
        assertEquals("", ((EditText) create.findViewById(R.id.contact_info_last_name)).getText().toString());
        assertEquals("Acme Water", ((EditText) create.findViewById(R.id.contact_info_account)).getText().toString());
        ((EditText) create.findViewById(R.id.contact_info_first_name)).setText("Nia");
        ((EditText) create.findViewById(R.id.contact_info_last_name)).setText("Novak");
        create.findViewById(R.id.save_contact_action).performClick();
        assertTrue(Host.waitUntil(create::isFinishing, 20000));
        // The contact that already has this server Id keeps its name, so saving inserted a new row
        // rather than overwriting it.
        assertEquals("Tess Tran", Steps.value(main, "SELECT Name FROM Contact WHERE Id = '003000000000001AAA'"));
        assertEquals(Steps.value(main, "SELECT _id FROM Account WHERE Name = 'Acme Water'"),
                Steps.value(main, "SELECT AccountId FROM Contact WHERE Name = 'Nia Novak'"));

        // the sync pushes it; picked in the picker, it becomes the work order's contact
        Steps.tab(main, R.id.nav_settings);
        main.findViewById(R.id.settings_reset).performClick();
        // A longer wait is used because the push runs inside the full sync started by the reset
        // row.
        assertTrue(Host.waitUntil(() -> Steps.value(main, "SELECT Id FROM Contact WHERE Name = 'Nia Novak'") != null, 60000));
        // Delivers the form's result back to the picker. Pause and resume then show the list with
        // the new contact.
        shadowOf(picker.get()).receiveResult(toForm, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        picker.pause().resume();
        // The pick made in the picker is handed to the main screen as the answer to the Change
        // Contact request.
        shadowOf(main).receiveResult(toPicker, Activity.RESULT_OK, pickIn(picker.get(), "Nia Novak"));
        // The Workorder Contact column stores a contact's server Id, which exists only after the
        // push. Matching it proves the pushed contact was set on the work order.
        assertTrue(Host.waitUntil(() -> Steps.value(main, "SELECT Id FROM Contact WHERE Name = 'Nia Novak'")
                .equals(Steps.value(main, "SELECT Contact FROM Workorder WHERE Name = 'WO-00001'")), 30000));
    }

    /** Opens a picker screen from its started intent and picks the named row; returns the picker's result. */
    private static Intent pick(Intent started, String name) {
        try {
            // Resolves the picker class from the started intent's component, so one helper serves
            // any selection activity.
            Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            return pickIn(Robolectric.buildActivity(cls, started).setup().get(), name);
        } catch (ClassNotFoundException e) {
            // A missing class is wrapped unchecked, so callers need not declare
            // ClassNotFoundException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits up to 10 seconds for the named row, forces a layout so its view holder exists, then
     * fires the row's add menu item. That click must finish the picker, and the helper returns the
     * result intent the picker set.
     */
    private static Intent pickIn(Activity picker, String name) {
        RecyclerView list = picker.findViewById(R.id.list_object_selection);
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && position(list, name) >= 0, 10000));
        // Without a measure and layout pass the RecyclerView has no bound holders, and
        // findViewHolderForAdapterPosition would give null. The tall height lets rows further down
        // the list be laid out too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        ObjectSelectionViewAdapter.ObjectSelectionViewHolder row =
                (ObjectSelectionViewAdapter.ObjectSelectionViewHolder) list.findViewHolderForAdapterPosition(position(list, name));
        // The holder's add menu item serves as the pick action.
        row.onMenuItemClick(row.addMenuItem);
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Returns the index of the first object whose Name field equals name, or -1 if there is none.
     * With duplicate names, the first one wins.
     */
    private static int position(RecyclerView list, String name) {
        List<JBBObject> objects = ((ObjectSelectionViewAdapter) list.getAdapter()).getObjects();
        for (int i = 0; i < objects.size(); i++) {
            if (name.equals(objects.get(i).findJBBField("Name").getValueAsString())) {
                return i;
            }
        }
        return -1;
    }

    /** The extras the add-work-order page gives the contact picker (which passes them on to its create screen). */
    private static Bundle contactPickerOfNewWorkorder(Context c, String accountName) {
        Bundle b = new Bundle();
        // Both the account's server Id and its local _id are sent, each looked up by the account
        // name.
        b.putString("com.briratro.server.model.account.id", Steps.value(c, "SELECT Id FROM Account WHERE Name = ?", accountName));
        b.putString("com.briratro.server.model.account.dbid", Steps.value(c, "SELECT _id FROM Account WHERE Name = ?", accountName));
        b.putString("com.briratro.server.model.account.name", accountName);
        // Flags for the add-workorder flow and for editing being allowed.
        b.putBoolean("com.briratro.client.ui.workorders.add.workorder", true);
        b.putBoolean("com.briratro.client.ui.workorder.canedit", true);
        return b;
    }

    /** The arguments the work-order page hands to the screens it opens. */
    private static Bundle workorderPage(Context c, String workorderName) {
        // Starts from the common work-order page extras and adds the work order's contact as dbid,
        // name and Parcelable.
        Bundle b = Steps.workorderPage(c, workorderName);
        // The subquery resolves the work order's Contact column, which holds a server Id, to the
        // full contact row.
        Contact contact = Steps.load(c, JBBTableDescriptorFactory.getContactTableDescriptor(),
                "SELECT * FROM Contact WHERE Id = (SELECT Contact FROM Workorder WHERE Name = ?)", workorderName);
        b.putString("com.briratro.contact.dbid", contact.getDbId());
        b.putString("com.briratro.contact.name", contact.findJBBField("Name").getValueAsString());
        b.putParcelable(Contact.class.getName(), contact);
        return b;
    }
}
