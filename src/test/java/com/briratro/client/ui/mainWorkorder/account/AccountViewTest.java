/*
 * Tests the account screen opened for a work order. Before each test the server starts from the
 * default seed, the leader logs in, and the test waits until the login sync has stored at least 5
 * work orders and 4 contacts. The first test builds AccountActivity from WO-00001's page extras
 * and checks the title, description, contacts and history rows. It then checks "download all",
 * opening a history work order, and that work order's page. The second test swaps in a fresh
 * Account with only a Name set and checks that no history is fetched or stored.
 */
package com.briratro.client.ui.mainWorkorder.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewActivity;
import com.briratro.server.JBBTableDescriptorFactory;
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

/** The account screen opened from a work order's account row ("View Account"). */
@RunWith(RobolectricTestRunner.class)
public class AccountViewTest {

    /**
     * Logged-in main activity set in loginAndSync and used by both tests.
     */
    private Activity main;

    @Before
    public void loginAndSync() throws Exception {
        Host.startServer(Host.SEED);
        main = Steps.loginLeader();
        // Counting can throw while the login sync holds the database; that is treated as not ready
        // yet and polled again.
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
        // The extras are the ones a work-order page passes, taken from Steps.workorderPage for
        // WO-00001.
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class,
                new Intent(main, AccountActivity.class).putExtras(Steps.workorderPage(main, "WO-00001"))).setup().get();
        // The account fragment is taken as the screen's first fragment.
        AccountInfoViewBinding binding = ((AccountFragment) screen.getSupportFragmentManager().getFragments().get(0)).getBinding();
        ExpandableListView history = binding.workorderHistoryListview;
        // the history is fetched from the server (two Acme work orders start today), then read locally
        assertTrue(Host.waitUntil(() -> history.getExpandableListAdapter() != null, 20000));

        assertEquals("Acme Water", binding.accountTitle.getText().toString());
        assertEquals("Municipal water works", binding.accountDescription.getText().toString());
        AccountInfoAdapter info = (AccountInfoAdapter) binding.accountInfoListview.getExpandableListAdapter();
        List<String> contacts = new ArrayList<>();
        // Group 1 of the info list holds the contacts; getContact(i) returns each one by index.
        for (int i = 0; i < info.getChildrenCount(1); i++) {
            contacts.add(info.getContact(i).findJBBField("Name").getValueAsString());
        }
        // The list is the failure message, so a missing name shows what was there.
        assertTrue(contacts.toString(), contacts.contains("Tess Tran") && contacts.contains("Omar Ortiz"));
        assertEquals(View.VISIBLE, binding.accountInstanceListview.getVisibility());

        // one row per history work order; the last row renders (W17)
        WorkorderHistoryAdapter rows = (WorkorderHistoryAdapter) history.getExpandableListAdapter();
        // The rows must match the local Workorder_History count, which must itself be 2.
        assertEquals(Steps.count(main, "Workorder_History"), rows.getChildrenCount(0));
        assertEquals(2, rows.getChildrenCount(0));
        assertTrue(rows.getChild(0, 1).name.startsWith("WO-0000"));

        // "download all" fetches again with the larger limit and shows the list again
        rows.getGroupView(0, true, null, history).findViewById(R.id.download_all).performClick();
        // A new adapter instance, not just a visible list, shows that the fetch ran again.
        assertTrue(Host.waitUntil(() -> binding.scrollView.getVisibility() == View.VISIBLE
                && history.getExpandableListAdapter() != rows, 20000));

        // Clears activities started earlier so the next read returns the one this click starts.
        Steps.drainStarted();
        // The flat list position of child (0,0) is computed from its packed position, as a tap on
        // that row would give.
        history.performItemClick(null, history.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MainWorkorderViewActivity.class.getName(), opened.getComponent().getClassName());
        // The intent must mark the page as a history page and name WO-00003.
        assertTrue(opened.getBooleanExtra("com.briratro.server.model.workorder.history", false));
        assertEquals("WO-00003", opened.getStringExtra("com.briratro.server.model.workorder.name"));

        // the history work order's page: "all attachments" has no tab to open there (W13)
        Activity page = Robolectric.buildActivity(MainWorkorderViewActivity.class, opened).setup().get();
        Host.idle();
        // On the history page the all-attachments row must leave the activity open.
        page.findViewById(R.id.all_attachments_container).performClick();
        Host.idle();
        assertTrue(!page.isFinishing());
    }

    @Test
    public void historyOfAnAccountNeverSyncedIsNotFetched() {
        Bundle extras = Steps.workorderPage(main, "WO-00001");
        // A new Account object from the table descriptor, with only Name set, replaces the one in
        // the extras.
        Account local = (Account) JBBTableDescriptorFactory.getAccountTableDescriptor().createObject();
        local.setFieldValue("Name", "Not yet synced");
        extras.putParcelable(Account.class.getName(), local);
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class,
                new Intent(main, AccountActivity.class).putExtras(extras)).setup().get();
        // The condition is never true, so this just waits 2 s to give any history fetch time to
        // run.
        Host.waitUntil(() -> false, 2000);
        AccountInfoViewBinding binding = ((AccountFragment) screen.getSupportFragmentManager().getFragments().get(0)).getBinding();
        assertEquals("Not yet synced", binding.accountTitle.getText().toString());
        // No adapter and no Workorder_History rows mean no history was fetched or stored.
        assertEquals(null, binding.workorderHistoryListview.getExpandableListAdapter());
        assertEquals(0, Steps.count(main, "Workorder_History"));
    }
}
