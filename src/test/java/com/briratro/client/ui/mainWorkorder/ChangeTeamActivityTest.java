/*
 * Checks switching the activity of an In-Progress work order. Both tests start WO-00002 on Labour
 * from its timer and wait for one open Labour block for one fieldworker, then pick Travel from the
 * activity display and expect the Labour block to close and a Travel block to open. The second
 * test first waits until nothing is pending locally and backdates the open block by a minute, then
 * also expects the Travel block to reach the server with its activity.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.briratro.client.ui.Steps;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** While In-Progress, the activity button switches the checked-in team to another activity. */
@RunWith(RobolectricTestRunner.class)
public class ChangeTeamActivityTest {

    /**
     * Counts open blocks, with no Finish_Date, of one fieldworker on one work order; callers
     * append the quoted activity id and may add more conditions after it.
     */
    private static final String OPEN_BLOCK = "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = 'a0W000000000002EAA'"
            + " AND Fieldworker = 'a0F000000000001EAA' AND Finish_Date IS NULL AND Time_Block_Activity = ";

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void activityButtonMovesTheTeamToThePickedActivity() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = startOnLabour(main);
        // Three things must hold together: the timer button's tag, the stored status, and exactly
        // one open Labour block.
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(page.getBinding().workorderTimerButton.getTag())
                && "In-Progress".equals(StartWorkOrderTest.status(main, "WO-00002"))
                && StartWorkOrderTest.count(main, OPEN_BLOCK + "'a0T000000000002EAA'") == 1, 20000));

        page.getBinding().workorderActivityDisplay.performClick();
        Steps.pickActivity(main, "Travel");

        assertTrue("Travel block opened", Host.waitUntil(() -> StartWorkOrderTest.count(main, OPEN_BLOCK + "'a0T000000000001EAA'") == 1, 20000));
        assertEquals("Labour block closed", 0, StartWorkOrderTest.count(main, OPEN_BLOCK + "'a0T000000000002EAA'"));
        // contentEquals compares the label with the CharSequence that getText returns.
        assertTrue(Host.waitUntil(() -> "Travel".contentEquals(page.getBinding().workorderActivityDisplay.getText()), 10000));
        assertEquals("In-Progress", StartWorkOrderTest.status(main, "WO-00002"));
    }

    @Test
    public void activityChangedAfterTheFirstHalfMinuteClosesTheBlockAndOpensOneForThePickedActivity() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = startOnLabour(main);
        // Waits for the login sync, no modified work orders, and an unmodified open Labour block,
        // so no local change is waiting when the block is backdated.
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(StartWorkOrderTest.status(main, "WO-00002")) && Steps.loginSyncDone(main)
                && StartWorkOrderTest.count(main, "SELECT COUNT(*) FROM Workorder WHERE IsModified = 1") == 0
                && StartWorkOrderTest.count(main, OPEN_BLOCK + "'a0T000000000002EAA' AND IsModified = 0") == 1, 60000));
        // the Labour block has been running for a minute
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase().execSQL("UPDATE Fieldworker_Time_Block"
                + " SET Start_Date = Start_Date - 60000 WHERE Work_Order = 'a0W000000000002EAA' AND Finish_Date IS NULL");

        page.getBinding().workorderActivityDisplay.performClick();
        Steps.pickActivity(main, "Travel");

        // The extra conditions require the Travel block to have an Id and no pending change before
        // the server is queried for it.
        assertTrue("Travel block opened and pushed", Host.waitUntil(() -> StartWorkOrderTest.count(main,
                OPEN_BLOCK + "'a0T000000000001EAA' AND IsModified = 0 AND Id IS NOT NULL") == 1, 60000));
        assertEquals("Labour block closed", 0, StartWorkOrderTest.count(main, OPEN_BLOCK + "'a0T000000000002EAA'"));
        // The open Travel block's local Id is used to read its activity field back from the
        // server.
        String travel = Steps.value(main, "SELECT Id FROM Fieldworker_Time_Block WHERE Finish_Date IS NULL AND Time_Block_Activity = 'a0T000000000001EAA'");
        assertEquals("a0T000000000001EAA", WorkOrderPages.serverField("jbbfc__Fieldworker_Time_Block__c", travel, "jbbfc__Time_Block_Activity__c"));
    }

    /** Opens WO-00002's page and starts it on Labour from its timer; returns the page. */
    private static MainWorkorderViewFragment startOnLabour(Activity main) {
        // The page's data is waited for before the timer click so the activity pick works on a
        // loaded work order.
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00002");
        WorkOrderPages.waitFetched(main, "WO-00002", page);
        page.getBinding().workorderTimerButton.performClick();
        Steps.pickActivity(main, "Labour");
        return page;
    }
}
