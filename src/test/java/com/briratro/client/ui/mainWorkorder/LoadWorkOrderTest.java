/*
 * Robolectric tests that log in, open a work order's page through WorkOrderPages and check what it
 * shows. The page's loaded date marks a server fetch. It turns non-null after the first fetch,
 * stays unchanged when the page is reopened, and stays null when the network is off. The third
 * test edits the local database behind a list that is still shown, then checks that a work order
 * now assigned to another lead is not opened and that a toast explains why.
 */
package com.briratro.client.ui.mainWorkorder;

import static com.briratro.client.ui.mainWorkorder.WorkOrderPages.open;
import static com.briratro.client.ui.mainWorkorder.WorkOrderPages.page;
import static com.briratro.client.ui.mainWorkorder.WorkOrderPages.pageLoadedDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.workorders.WorkordersFragment;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opening a work order from the list pushes the work-order page into the first tab. */
@RunWith(RobolectricTestRunner.class)
public class LoadWorkOrderTest {

    /**
     * Each test starts the server from the shared seed, so the work orders, names and ids asserted
     * below exist in known states.
     */
    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void firstOpenFetchesAndShowsTheWorkOrderLaterOpensReadTheLocalCopy() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = open(main, "WO-00001");
        // A non-null loaded date means the page fetched this work order's details from the server;
        // 20 s leaves room for the login sync and the fetch.
        assertTrue("details fetched", Host.waitUntil(() -> pageLoadedDate(main, "WO-00001") != null, 20000));
        // The four lists fill asynchronously after the fetch, so the test waits until each has a
        // row before it checks exact counts.
        assertTrue(Host.waitUntil(() -> Steps.recyclerItems(page.getRecentTimeBlockRecyclerview()) > 0
                && Steps.recyclerItems(page.getServicesRecyclerview()) > 0 && Steps.recyclerItems(page.getAssetRecyclerview()) > 0
                && Steps.recyclerItems(page.getMaterialUsedRecyclerview()) > 0, 20000));
        assertEquals("1 Reservoir Rd, Springfield, IL, USA, 62701", page.getWorkorderAddressTextview().getText().toString());
        assertEquals("Acme Water", page.getWorkorderAccountTextview().getText().toString());
        assertEquals("Tess Tran", page.getWorkorderContactTextview().getText().toString());
        assertEquals("In-Progress", page.getWorkorderStatusTextview().getText().toString());
        assertEquals("Lee Leader", page.getWorkorderLeadTextview().getText().toString());
        assertEquals(1, Steps.recyclerItems(page.getServicesRecyclerview()));
        assertEquals(1, Steps.recyclerItems(page.getMaterialUsedRecyclerview()));
        assertEquals(1, Steps.recyclerItems(page.getAssetRecyclerview()));
        assertEquals(2, Steps.recyclerItems(page.getRecentTimeBlockRecyclerview()));

        // Kept so it can be compared after reopening: an unchanged value shows the second open
        // read the local copy and did not fetch.
        String loaded = pageLoadedDate(main, "WO-00001");
        main.onBackPressed();
        // Lets the back navigation finish before reopening, so open starts from the list again.
        Host.idle();
        MainWorkorderViewFragment again = open(main, "WO-00001");
        // Waits on the displayed account rather than on a new loaded date, because the second open
        // is expected not to fetch.
        assertTrue(Host.waitUntil(() -> "Acme Water".contentEquals(again.getWorkorderAccountTextview().getText()), 10000));
        assertEquals("no second fetch", loaded, pageLoadedDate(main, "WO-00001"));
    }

    @Test
    public void firstOpenWithoutNetworkShowsTheLocalCopy() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // After the login sync the local database already holds WO-00002, so there is a copy to
        // show once the network is gone.
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        // With no active network info the page cannot fetch, so anything it shows came from the
        // local database.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainWorkorderViewFragment page = open(main, "WO-00002");
        assertTrue(Host.waitUntil(() -> "Scheduled".contentEquals(page.getWorkorderStatusTextview().getText()), 30000));
        assertEquals("Quarterly service of the milk cooler", page.getWorkorderMessageTextview().getText().toString());
        // A null loaded date confirms the page never fetched this work order.
        assertEquals("not fetched", null, pageLoadedDate(main, "WO-00002"));
    }

    @Test
    public void workOrderNoLongerMineIsLeft() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // the login sync would bring the server's copy back over the change below
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        // Opening and fetching first makes the local row current, so that fetch cannot later
        // overwrite the direct edits below.
        open(main, "WO-00002");
        assertTrue(Host.waitUntil(() -> pageLoadedDate(main, "WO-00002") != null, 20000));
        main.onBackPressed();
        Host.idle();
        // find returns the list fragment and its Workorder row as an Object array; taking it
        // before the edits leaves the list holding the old assignment.
        Object[] row = WorkOrderPages.find(main, "WO-00002");
        // a sync has since handed it to another lead, while the list still shows it
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase().execSQL(
                "UPDATE Workorder SET Fieldworker_Lead = 'a0F000000000002EAA' WHERE Name = 'WO-00002'");
        // With the lead changed, the local database is also left with no time block for this work
        // order.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase().execSQL(
                "DELETE FROM Fieldworker_Time_Block WHERE Work_Order = 'a0W000000000002EAA'");
        ((WorkordersFragment) row[0]).onWorkorderClick((Workorder) row[1], 0);
        Host.idle();
        // page returning null means no work-order page is pushed, so the app refused to open it.
        assertTrue(Host.waitUntil(() -> page(main) == null, 10000));
        assertEquals(main.getString(R.string.workorder_reassigned_message), ShadowToast.getTextOfLatestToast());
    }
}
