package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briratro.client.ui.Steps;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The work-order page shows the sync banner while changes are unsent; its button uploads them. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderSyncBannerTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void bannerShowsUnsentChangesAndItsButtonUploadsThem() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // the login sync would send the change below before the page could show it
        assertTrue(Host.waitUntil(() -> Steps.loginSyncDone(main), 60000));
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00002");
        WorkOrderPages.waitFetched(main, "WO-00002", page);
        View banner = page.getBinding().syncBanner.getRoot();
        assertTrue(Host.waitUntil(() -> banner.getVisibility() == View.GONE, 10000));

        // a change left unsent (the device was offline when it was made)
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase()
                .execSQL("UPDATE Workorder SET Field_Notes = ?, IsModified = 1 WHERE Name = ?", new Object[] {"Ring twice", "WO-00002"});
        // a background sync ends and asks the page to refresh
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(MainWorkorderViewFragment.MAIN_WORKORDER_BROADCAST)
                .putExtra("com.briratro.client.sync.push.broadcast.result.refreshBroadcast", true));
        assertTrue(Host.waitUntil(() -> banner.getVisibility() == View.VISIBLE, 10000));

        page.getBinding().syncBanner.syncButton.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(Host.waitUntil(() -> StartWorkOrderTest.count(main, "SELECT COUNT(*) FROM Workorder WHERE IsModified = 1") == 0, 30000));
        assertTrue(Host.waitUntil(() -> "Ring twice".equals(serverNotes()), 10000));
    }

    private static String serverNotes() {
        try {
            return WorkOrderPages.serverField("jbbfc__Workorder__c", "a0W000000000002EAA", "jbbfc__Field_Notes__c");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
