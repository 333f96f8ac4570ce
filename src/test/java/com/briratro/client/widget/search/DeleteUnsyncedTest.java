/*
 * Checks that the account and contact pickers offer delete only on records created locally and not
 * yet on the server, and that deleting one removes it from the database and from the list. Setup
 * logs in and polls until the sync has stored enough work orders and contacts and the profile line
 * item allowing account edits exists. Each test saves a draft through the create/edit screen,
 * opens the picker with the same extras, locates rows by Name through the adapter's objects and
 * taps toolbar menu items through the view holder.
 */
package com.briratro.client.widget.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.workorder.account.AccountCreateEditActivity;
import com.briratro.client.ui.workorder.contact.ContactCreateEditActivity;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.client.widget.search.contact.ContactSelectionActivity;
import com.briratro.server.model.JBBObject;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** An account or contact that never reached the server is deleted from its picker; synced ones offer no delete. */
@RunWith(RobolectricTestRunner.class)
public class DeleteUnsyncedTest {

    private Activity main;

    @Before
    public void loginAndSync() throws Exception {
        Host.startServer(Host.SEED);
        main = Steps.loginLeader();
        // Polls for up to 30 s; the counts, the sync flag and the line item are required together.
        assertTrue(Host.waitUntil(() -> {
            try {
                return Steps.count(main, "Workorder") >= 5 && Steps.count(main, "Contact") >= 4 && Steps.loginSyncDone(main)
                // accounts may be added and edited once the profile line item for the work order's account has arrived
                && com.briratro.util.fieldpermission.FieldPermissionSupport.getFieldPermissionSupportService()
                        .getExistingProfileLineItem(main, "jbbfc__Workorder__c", "jbbfc__Account__c") != null;
            } catch (RuntimeException busy) {
                return false; // the login sync holds the database
            }
        }, 30000));
    }

    @Test
    public void unsyncedContactIsDeletedFromThePicker() {
        // The local _id of the seeded account, passed so the new contact belongs to it.
        String acme = Steps.value(main, "SELECT _id FROM Account WHERE Name = 'Acme Water'");
        // The same extras go to the create screen and to the picker, so both see the same account
        // and the canedit flag.
        Intent extras = new Intent().putExtra("com.briratro.server.model.account.dbid", acme)
                .putExtra("com.briratro.server.model.account.name", "Acme Water")
                .putExtra("com.briratro.client.ui.workorder.canedit", true);
        Activity create = Robolectric.buildActivity(ContactCreateEditActivity.class,
                new Intent(main, ContactCreateEditActivity.class).putExtras(extras)).setup().get();
        ((EditText) create.findViewById(R.id.contact_info_first_name)).setText("Dan");
        ((EditText) create.findViewById(R.id.contact_info_last_name)).setText("Draft");
        // The row is polled for because the save completes after the click returns.
        create.findViewById(R.id.save_contact_action).performClick();
        assertTrue(Host.waitUntil(() -> Steps.value(main, "SELECT _id FROM Contact WHERE LastName = 'Draft'") != null, 5000));

        Activity picker = Robolectric.buildActivity(ContactSelectionActivity.class,
                new Intent(main, ContactSelectionActivity.class).putExtras(extras)).setup().get();
        RecyclerView list = picker.findViewById(R.id.list_object_selection);
        // Waiting for a seeded contact shows that the adapter has loaded.
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && position(list, "Tess Tran") >= 0, 10000));
        // a contact the server knows offers no delete
        assertFalse(row(list, "Tess Tran").deleteMenuItem.isVisible());
        ObjectSelectionViewAdapter.ObjectSelectionViewHolder draft = row(list, "Dan Draft");
        assertTrue(draft.deleteMenuItem.isVisible());
        // Taken before the delete so the list can be required to lose exactly one row.
        int shown = list.getAdapter().getItemCount();
        draft.onMenuItemClick(draft.deleteMenuItem);
        assertTrue(Host.waitUntil(() -> Steps.value(main, "SELECT _id FROM Contact WHERE LastName = 'Draft'") == null, 5000));
        // the row goes when the task reports back on the main thread
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == shown - 1, 5000));
        // The seeded contact must survive the delete of the draft.
        assertNotNull(Steps.value(main, "SELECT _id FROM Contact WHERE Name = 'Tess Tran'"));
    }

    @Test
    public void unsyncedAccountIsDeletedFromThePicker() {
        // Accounts are not tied to a parent record, so only the edit flag is passed.
        Intent extras = new Intent().putExtra("com.briratro.client.ui.workorder.canedit", true);
        Activity create = Robolectric.buildActivity(AccountCreateEditActivity.class,
                new Intent(main, AccountCreateEditActivity.class).putExtras(extras)).setup().get();
        ((EditText) create.findViewById(R.id.account_info_name)).setText("Echo Draft");
        create.findViewById(R.id.save_account_action).performClick();
        assertTrue(Host.waitUntil(() -> Steps.value(main, "SELECT _id FROM Account WHERE Name = 'Echo Draft'") != null, 5000));

        // The controller is kept so the picker can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<AccountSelectionActivity> controller = Robolectric.buildActivity(AccountSelectionActivity.class,
                new Intent(main, AccountSelectionActivity.class).putExtras(extras)).setup();
        Activity picker = controller.get();
        RecyclerView list = picker.findViewById(R.id.list_object_selection);
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && position(list, "Echo Draft") >= 0, 10000));
        assertFalse(row(list, "Acme Water").deleteMenuItem.isVisible());
        ObjectSelectionViewAdapter.ObjectSelectionViewHolder draft = row(list, "Echo Draft");
        assertTrue(draft.deleteMenuItem.isVisible());
        draft.onMenuItemClick(draft.deleteMenuItem);
        assertTrue(Host.waitUntil(() -> Steps.value(main, "SELECT _id FROM Account WHERE Name = 'Echo Draft'") == null, 5000));
        // Here the list is checked only after pause and resume, which must show the seeded account
        // and no draft.
        controller.pause().resume();
        assertTrue(Host.waitUntil(() -> position(list, "Acme Water") >= 0 && position(list, "Echo Draft") == -1, 5000));
    }

    /**
     * Lays the list out at 1080 by 20000 px so rows far down still get bound holders before the
     * lookup.
     */
    private static ObjectSelectionViewAdapter.ObjectSelectionViewHolder row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return (ObjectSelectionViewAdapter.ObjectSelectionViewHolder) list.findViewHolderForAdapterPosition(position(list, name));
    }

    /**
     * A linear search of the adapter's objects by Name, returning -1 when none matches.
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
}
