package com.briratro.client.ui.mainWorkorder.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewActivity;
import com.briratro.server.JBBTableDescriptor;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.server.model.account.Account;
import com.briratro.stub.Host;
import com.priberia.briratro.R;
import com.priberia.briratro.databinding.AccountInfoViewBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Issue 9, job 1: the account screen opened from a work order's account row ("View Account"). */
@RunWith(RobolectricTestRunner.class)
public class AccountViewTest {

    private Activity main;

    @Before
    public void loginAndSync() throws Exception {
        Host.startServer(Host.SEED);
        main = login();
        assertTrue(Host.waitUntil(() -> {
            try {
                return Steps.count(main, "Workorder") >= 5 && Steps.count(main, "Contact") >= 4;
            } catch (RuntimeException busy) {
                return false; // the login sync holds the database
            }
        }, 20000));
    }

    @Test
    public void accountShowsInfoContactsDetailsAndHistoryAndOpensAHistoryWorkorder() {
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class,
                new Intent(main, AccountActivity.class).putExtras(workorderPage(main, "WO-00001"))).setup().get();
        AccountInfoViewBinding binding = ((AccountFragment) screen.getSupportFragmentManager().getFragments().get(0)).getBinding();
        ExpandableListView history = binding.workorderHistoryListview;
        // the history is fetched from the server (two Acme work orders start today), then read locally
        assertTrue(Host.waitUntil(() -> history.getExpandableListAdapter() != null, 20000));

        assertEquals("Acme Water", binding.accountTitle.getText().toString());
        assertEquals("Municipal water works", binding.accountDescription.getText().toString());
        AccountInfoAdapter info = (AccountInfoAdapter) binding.accountInfoListview.getExpandableListAdapter();
        List<String> contacts = new ArrayList<>();
        for (int i = 0; i < info.getChildrenCount(1); i++) {
            contacts.add(info.getContact(i).findJBBField("Name").getValueAsString());
        }
        assertTrue(contacts.toString(), contacts.contains("Tess Tran") && contacts.contains("Omar Ortiz"));
        assertEquals(View.VISIBLE, binding.accountInstanceListview.getVisibility());

        // one row per history work order; the last row renders (W17)
        WorkorderHistoryAdapter rows = (WorkorderHistoryAdapter) history.getExpandableListAdapter();
        assertEquals(Steps.count(main, "Workorder_History"), rows.getChildrenCount(0));
        assertEquals(2, rows.getChildrenCount(0));
        assertTrue(rows.getChild(0, 1).name.startsWith("WO-0000"));

        // "download all" fetches again with the larger limit and shows the list again
        rows.getGroupView(0, true, null, history).findViewById(R.id.download_all).performClick();
        assertTrue(Host.waitUntil(() -> binding.scrollView.getVisibility() == View.VISIBLE
                && history.getExpandableListAdapter() != rows, 20000));

        drainStarted();
        history.performItemClick(null, history.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MainWorkorderViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("com.briratro.server.model.workorder.history", false));
        assertEquals("WO-00003", opened.getStringExtra("com.briratro.server.model.workorder.name"));

        // the history work order's page: "all attachments" has no tab to open there (W13)
        Activity page = Robolectric.buildActivity(MainWorkorderViewActivity.class, opened).setup().get();
        Host.idle();
        page.findViewById(R.id.all_attachments_container).performClick();
        Host.idle();
        assertTrue(!page.isFinishing());
    }

    @Test
    public void historyOfAnAccountNeverSyncedIsNotFetched() {
        Bundle extras = workorderPage(main, "WO-00001");
        Account local = (Account) JBBTableDescriptorFactory.getAccountTableDescriptor().createObject();
        local.setFieldValue("Name", "Not yet synced");
        extras.putParcelable(Account.class.getName(), local);
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class,
                new Intent(main, AccountActivity.class).putExtras(extras)).setup().get();
        Host.waitUntil(() -> false, 2000);
        AccountInfoViewBinding binding = ((AccountFragment) screen.getSupportFragmentManager().getFragments().get(0)).getBinding();
        assertEquals("Not yet synced", binding.accountTitle.getText().toString());
        assertEquals(null, binding.workorderHistoryListview.getExpandableListAdapter());
        assertEquals(0, Steps.count(main, "Workorder_History"));
    }

    /** The arguments the work-order page hands to the screens it opens. */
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

    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this step are not the ones under test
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
