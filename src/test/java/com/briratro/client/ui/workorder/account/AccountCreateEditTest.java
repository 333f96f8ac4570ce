package com.briratro.client.ui.workorder.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.briratro.client.ui.Steps;
import com.briratro.client.widget.search.ObjectSelectionActivity;
import com.briratro.client.widget.search.SimpleSelectionActivity;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.account.Account;
import com.briratro.stub.Host;
import com.google.android.material.textfield.TextInputLayout;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, job 2: create an account from the account picker, edit one from the work-order page; both reach the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCreateEditTest {

    private Activity main;

    @Before
    public void loginAndSync() throws Exception {
        Host.startServer(Host.SEED);
        main = login();
        assertTrue(Host.waitUntil(() -> {
            try {
                return Steps.count(main, "Workorder") >= 5 && Steps.count(main, "AccountType") >= 3 && loginSyncDone(main)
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
        drainStarted();
        picker.findViewById(R.id.create_object_selection_action).performClick();
        Activity create = Robolectric.buildActivity(AccountCreateEditActivity.class, nextStarted(AccountCreateEditActivity.class)).setup().get();

        ((EditText) create.findViewById(R.id.account_info_name)).setText("Delta Farms");
        ((EditText) create.findViewById(R.id.account_info_phone)).setText("+1 555 0500");
        // the type row opens the account-type picker (W9)
        create.findViewById(R.id.account_info_type).performClick();
        Intent typePicker = nextStarted(SimpleSelectionActivity.class);
        assertEquals("AccountType", typePicker.getStringExtra(SimpleSelectionActivity.TABLENAME));
        shadowOf(create).receiveResult(typePicker, Activity.RESULT_OK, pickType(typePicker, "Partner"));
        Host.idle();
        assertEquals("Partner", ((EditText) create.findViewById(R.id.account_info_type)).getText().toString());

        create.findViewById(R.id.save_account_action).performClick();
        assertTrue(Host.waitUntil(create::isFinishing, 5000));
        assertEquals("Account Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Account saved = shadowOf(create).getResultIntent().getParcelableExtra(Account.class.getName());
        assertEquals("Delta Farms", saved.findJBBField("Name").getValueAsString());
        assertEquals("Partner", value(main, "SELECT Type FROM Account WHERE Name = 'Delta Farms'"));
        assertNull(value(main, "SELECT Id FROM Account WHERE Name = 'Delta Farms'"));

        // Settings > sync pushes it: the server answers with the new account's id
        sync();
        assertTrue(Host.waitUntil(() -> value(main, "SELECT Id FROM Account WHERE Name = 'Delta Farms'") != null, 20000));
        assertTrue(value(main, "SELECT Id FROM Account WHERE Name = 'Delta Farms'").startsWith("001"));
    }

    @Test
    public void editAccountFromWorkorderPageReachesTheServer() {
        Bundle extras = workorderPage(main, "WO-00005");
        Activity edit = Robolectric.buildActivity(AccountCreateEditActivity.class,
                new Intent(main, AccountCreateEditActivity.class).putExtra("com.briratro.client.ui.workorders.add.workorder", true).putExtras(extras)).setup().get();
        EditText phone = edit.findViewById(R.id.account_info_phone);
        assertEquals("+1 555 0400", phone.getText().toString());
        phone.setText("+1 555 0499");
        edit.findViewById(R.id.save_account_action).performClick();
        assertTrue(Host.waitUntil(edit::isFinishing, 5000));
        assertEquals("+1 555 0499", value(main, "SELECT Phone FROM Account WHERE Name = 'Cobalt Office Park'"));

        sync();
        assertTrue(Host.waitUntil(() -> "0".equals(value(main, "SELECT IsModified FROM Account WHERE Name = 'Cobalt Office Park'")), 20000));
        // read back from the server through the account screen's own fetch
        com.briratro.client.BriraTroApplication app = (com.briratro.client.BriraTroApplication) main.getApplication();
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase().execSQL("DELETE FROM Account WHERE Name = 'Cobalt Office Park'");
        app.fetchAccountInfo("001000000000003AAA", null);
        assertTrue(Host.waitUntil(() -> "+1 555 0499".equals(value(main, "SELECT Phone FROM Account WHERE Id = '001000000000003AAA'")), 20000));
    }

    @Test
    public void saveWithoutNameIsRefused() {
        Activity create = Robolectric.buildActivity(AccountCreateEditActivity.class,
                new Intent(main, AccountCreateEditActivity.class).putExtra("com.briratro.client.ui.workorder.canedit", true)).setup().get();
        int before = Steps.count(main, "Account");
        create.findViewById(R.id.save_account_action).performClick();
        Host.waitUntil(() -> false, 500);
        assertFalse(create.isFinishing());
        assertEquals("Value required.", ((TextInputLayout) create.findViewById(R.id.account_info_name_container)).getError().toString());
        assertEquals(before, Steps.count(main, "Account"));
    }

    private void sync() {
        Steps.tab(main, R.id.nav_settings);
        main.findViewById(R.id.settings_reset).performClick();
    }

    /** Picks a row of the simple (local table) picker; returns the picker's result. */
    private static Intent pickType(Intent started, String name) {
        SimpleSelectionActivity picker = Robolectric.buildActivity(SimpleSelectionActivity.class, started).setup().get();
        ListView list = picker.findViewById(R.id.list_object_selection);
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 5000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.add_object_selection).performClick();
            }
        }
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    private static Bundle workorderPage(Context c, String workorderName) {
        Bundle b = new Bundle();
        Account account = load(c, JBBTableDescriptorFactory.getAccountTableDescriptor(),
                "SELECT * FROM Account WHERE Id = (SELECT Account FROM Workorder WHERE Name = ?)", workorderName);
        b.putString("com.briratro.server.model.workorder.id", value(c, "SELECT Id FROM Workorder WHERE Name = ?", workorderName));
        b.putString("com.briratro.server.model.workorder.name", workorderName);
        b.putString("com.briratro.server.model.account.dbid", account.getDbId());
        b.putString("com.briratro.server.model.account.name", account.findJBBField("Name").getValueAsString());
        b.putParcelable(Account.class.getName(), account);
        b.putBoolean("com.briratro.client.ui.workorder.canedit", true);
        return b;
    }

    private static <T> T load(Context c, JBBTableDescriptor table, String sql, String... args) {
        BulkQuery<T> query = new BulkQuery<>(table, sql, args);
        DatabaseTask.Builder builder = new DatabaseTask.Builder();
        builder.add(query);
        builder.buildAndExecute(c);
        return query.getResults().get(0);
    }

    private static String value(Context c, String sql, String... args) {
        try (Cursor cursor = BriraTroDataHelper.getBriraTroDataHelper(c).getReadableDatabase().rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static Intent nextStarted(Class<? extends Activity> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this step are not the ones under test
        }
    }
    /** The sync started at login has finished (its pull would overwrite local edits made meanwhile). */
    private static boolean loginSyncDone(Context c) {
        try {
            for (androidx.work.WorkInfo work : androidx.work.WorkManager.getInstance(c).getWorkInfosForUniqueWork("Non-periodic Sync All").get(2, java.util.concurrent.TimeUnit.SECONDS)) {
                if (!work.getState().isFinished()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /** Steps.login for the seed user, with time for a loaded machine to reach the login and main screens. */
    private static Activity login() {
        Activity login = Host.launch(com.briratro.client.ui.start.StartActivity.class, 2000);
        for (int i = 0; i < 10 && login.findViewById(R.id.username) == null; i++) {
            if (login instanceof com.briratro.client.ui.main.MainActivity) {
                return login;
            }
            login = Host.follow(login, 2000);
        }
        ((android.widget.EditText) login.findViewById(R.id.username)).setText("leader@example.com");
        ((android.widget.EditText) login.findViewById(R.id.password)).setText("fieldwork1");
        login.findViewById(R.id.login).performClick();
        Activity reached = Host.follow(login, 3000);
        for (int i = 0; i < 5 && !(reached instanceof com.briratro.client.ui.main.MainActivity); i++) {
            reached = Host.follow(reached, 3000);
        }
        return reached;
    }
}
