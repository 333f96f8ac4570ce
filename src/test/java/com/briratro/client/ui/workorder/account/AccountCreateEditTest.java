/*
 * Robolectric tests of accounts. One creates an account from the account picker, with its type
 * chosen in the simple picker, and pushes it. One edits an account opened with a work-order page's
 * extras and reads the change back from the server. One refuses a save with no name. loginAndSync
 * starts the seeded server, logs in, and waits until the login sync and the data these screens
 * need are present. Activities are built directly with Robolectric; Steps.drainStarted and
 * Steps.nextStarted pick up the intents the UI starts. sync() pushes through the Settings tab, and
 * the push shows as a new server Id or a cleared IsModified flag.
 */
package com.briratro.client.ui.workorder.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.briratro.client.ui.Steps;
import com.briratro.client.widget.search.SimpleSelectionActivity;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.account.Account;
import com.briratro.stub.Host;
import com.google.android.material.textfield.TextInputLayout;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Create an account from the account picker, edit one from the work-order page; both reach the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCreateEditTest {

    /**
     * The logged-in main activity, set before each test and used for database reads and the
     * Settings sync.
     */
    private Activity main;

    @Before
    public void loginAndSync() throws Exception {
        Host.startServer(Host.SEED);
        main = Steps.loginLeader();
        assertTrue(Host.waitUntil(() -> {
            try {
                // Ready needs at least 5 work orders, at least 3 account types, a finished login
                // sync and the profile line item below; a RuntimeException while polling counts as
                // not ready.
                return Steps.count(main, "Workorder") >= 5 && Steps.count(main, "AccountType") >= 3 && Steps.loginSyncDone(main)
                // accounts may be added and edited once the profile line item for the work order's account has arrived
                && com.briratro.util.fieldpermission.FieldPermissionSupport.getFieldPermissionSupportService()
                        .getExistingProfileLineItem(main, "jbbfc__Workorder__c", "jbbfc__Account__c") != null;
            } catch (RuntimeException busy) {
                return false; // the login sync holds the database
            }
        }, 30000));
    }

    @Test
    public void createAccountWithTypeFromPickerIsSavedAndPushed() {
        // the account picker as the add-work-order page opens it, then its create button
        Activity picker = Robolectric.buildActivity(AccountSelectionActivity.class,
                new Intent(main, AccountSelectionActivity.class).putExtra("com.briratro.client.ui.workorder.canedit", true)).setup().get();
        // Clears intents started earlier, so nextStarted below returns the one from the create
        // button.
        Steps.drainStarted();
        picker.findViewById(R.id.create_object_selection_action).performClick();
        Activity create = Robolectric.buildActivity(AccountCreateEditActivity.class, Steps.nextStarted(AccountCreateEditActivity.class)).setup().get();

        ((EditText) create.findViewById(R.id.account_info_name)).setText("Delta Farms");
        ((EditText) create.findViewById(R.id.account_info_phone)).setText("+1 555 0500");
        // the type row opens the account-type picker (W9)
        create.findViewById(R.id.account_info_type).performClick();
        Intent typePicker = Steps.nextStarted(SimpleSelectionActivity.class);
        assertEquals("AccountType", typePicker.getStringExtra(SimpleSelectionActivity.TABLENAME));
        // Hands the create screen the picker's result for Partner, as if the picker had returned.
        shadowOf(create).receiveResult(typePicker, Activity.RESULT_OK, pickType(typePicker, "Partner"));
        Host.idle();
        assertEquals("Partner", ((EditText) create.findViewById(R.id.account_info_type)).getText().toString());

        create.findViewById(R.id.save_account_action).performClick();
        assertTrue(Host.waitUntil(create::isFinishing, 5000));
        assertEquals("Account Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The result intent carries the saved Account as a parcelable under the class's name.
        Account saved = shadowOf(create).getResultIntent().getParcelableExtra(Account.class.getName());
        assertEquals("Delta Farms", saved.findJBBField("Name").getValueAsString());
        assertEquals("Partner", Steps.value(main, "SELECT Type FROM Account WHERE Name = 'Delta Farms'"));
        // The account is saved locally without an Id until a push.
        assertNull(Steps.value(main, "SELECT Id FROM Account WHERE Name = 'Delta Farms'"));

        // Settings > sync pushes it: the server answers with the new account's id
        sync();
        assertTrue(Host.waitUntil(() -> Steps.value(main, "SELECT Id FROM Account WHERE Name = 'Delta Farms'") != null, 20000));
        // Checks the prefix of the id that the server assigned.
        assertTrue(Steps.value(main, "SELECT Id FROM Account WHERE Name = 'Delta Farms'").startsWith("001"));
    }

    @Test
    public void editAccountFromWorkorderPageReachesTheServer() {
        // Extras of the page for WO-00005, whose account the edit screen loads; the seeded phone
        // is +1 555 0400.
        Bundle extras = Steps.workorderPage(main, "WO-00005");
        Activity edit = Robolectric.buildActivity(AccountCreateEditActivity.class,
                new Intent(main, AccountCreateEditActivity.class).putExtra("com.briratro.client.ui.workorders.add.workorder", true).putExtras(extras)).setup().get();
        EditText phone = edit.findViewById(R.id.account_info_phone);
        assertEquals("+1 555 0400", phone.getText().toString());
        phone.setText("+1 555 0499");
        edit.findViewById(R.id.save_account_action).performClick();
        assertTrue(Host.waitUntil(edit::isFinishing, 5000));
        assertEquals("+1 555 0499", Steps.value(main, "SELECT Phone FROM Account WHERE Name = 'Cobalt Office Park'"));

        sync();
        // IsModified returning to 0 shows the edit was pushed.
        assertTrue(Host.waitUntil(() -> "0".equals(Steps.value(main, "SELECT IsModified FROM Account WHERE Name = 'Cobalt Office Park'")), 20000));
        // read back from the server through the account screen's own fetch
        com.briratro.client.BriraTroApplication app = (com.briratro.client.BriraTroApplication) main.getApplication();
        // The local row is deleted, so the phone number read below can only come from
        // fetchAccountInfo's read from the server.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase().execSQL("DELETE FROM Account WHERE Name = 'Cobalt Office Park'");
        app.fetchAccountInfo("001000000000003AAA", null);
        assertTrue(Host.waitUntil(() -> "+1 555 0499".equals(Steps.value(main, "SELECT Phone FROM Account WHERE Id = '001000000000003AAA'")), 20000));
    }

    @Test
    public void saveWithoutNameIsRefused() {
        Activity create = Robolectric.buildActivity(AccountCreateEditActivity.class,
                new Intent(main, AccountCreateEditActivity.class).putExtra("com.briratro.client.ui.workorder.canedit", true)).setup().get();
        int before = Steps.count(main, "Account");
        create.findViewById(R.id.save_account_action).performClick();
        // The condition is never true, so this always waits the full 500 and gives the refused
        // save time to act before the checks.
        Host.waitUntil(() -> false, 500);
        assertFalse(create.isFinishing());
        assertEquals("Value required.", ((TextInputLayout) create.findViewById(R.id.account_info_name_container)).getError().toString());
        // The row count is unchanged: nothing was inserted.
        assertEquals(before, Steps.count(main, "Account"));
    }

    private void sync() {
        Steps.tab(main, R.id.nav_settings);
        // settings_reset on the Settings tab starts the sync that pushes local changes.
        main.findViewById(R.id.settings_reset).performClick();
    }

    /** Picks a row of the simple (local table) picker; returns the picker's result. */
    private static Intent pickType(Intent started, String name) {
        // Builds the picker from the intent the type row started and waits until its list has at
        // least 3 rows.
        SimpleSelectionActivity picker = Robolectric.buildActivity(SimpleSelectionActivity.class, started).setup().get();
        ListView list = picker.findViewById(R.id.list_object_selection);
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 5000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared to the name as strings; the add control is clicked for each
            // matching row, after which the picker must be finishing, with the choice in its
            // result intent.
            if (name.equals(list.getAdapter().getItem(i))) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.add_object_selection).performClick();
            }
        }
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }
}
