/*
 * Tests that pressing the timer button on a Scheduled work order and picking an activity creates
 * one open time block for the lead and moves the status to In-Progress, both locally and on the
 * server. The second test does the same after clearing the lead's stored Division. Each test ends
 * by pausing through StopWorkOrderTest.choose, so no open time block stays on the server. status
 * and count are static queries over the local database that other tests in the package reuse.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.briratro.client.ui.Steps;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play button checks the team in on the picked activity and the work order goes In-Progress. */
@RunWith(RobolectricTestRunner.class)
public class StartWorkOrderTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void playChecksTeamInOnPickedActivityAndStarts() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = openScheduled(main);
        page.getBinding().workorderTimerButton.performClick();
        Steps.pickActivity(main, "Labour");

        // status joins the status table, so the name is compared, not the status id.
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(status(main, "WO-00002")), 10000));
        assertEquals("Labour", page.getBinding().workorderActivityDisplay.getText().toString());
        // Exactly one unfinished block must exist, for this work order, this fieldworker and the
        // picked activity's id.
        assertEquals(1, count(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = 'a0W000000000002EAA'"
                + " AND Fieldworker = 'a0F000000000001EAA' AND Finish_Date IS NULL AND Time_Block_Activity = 'a0T000000000002EAA'"));
        // the push reaches the server
        assertTrue(Host.waitUntil(() -> count(main, "SELECT COUNT(*) FROM Workorder WHERE IsModified = 1") == 0, 20000));
        // The server stores the status as an id, not as a name.
        assertEquals("a0S000000000002EAA", WorkOrderPages.serverField("jbbfc__Workorder__c", "a0W000000000002EAA", "jbbfc__Work_Order_Status__c"));
        // pause again, so the team has no open time block for the other tests on the shared stand-in
        page.getBinding().workorderTimerButton.performClick();
        // Row 0 of the sheet the timer button opens pauses the work order, as the next assertion
        // checks.
        StopWorkOrderTest.choose(main, 0);
        assertTrue(Host.waitUntil(() -> "Paused".equals(status(main, "WO-00002")), 20000));
    }

    @Test
    public void playStartsWhenTheLeadersDivisionIsNotStored() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = openScheduled(main);
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase()
                .execSQL("UPDATE Fieldworker SET Division = NULL WHERE Id = 'a0F000000000001EAA'");
        page.getBinding().workorderTimerButton.performClick();
        Steps.pickActivity(main, "Labour");

        assertTrue(Host.waitUntil(() -> "In-Progress".equals(status(main, "WO-00002")), 10000));
        assertEquals(1, count(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block WHERE Work_Order = 'a0W000000000002EAA'"
                + " AND Fieldworker = 'a0F000000000001EAA' AND Finish_Date IS NULL AND Time_Block_Activity = 'a0T000000000002EAA'"));
        page.getBinding().workorderTimerButton.performClick();
        StopWorkOrderTest.choose(main, 0);
        assertTrue(Host.waitUntil(() -> "Paused".equals(status(main, "WO-00002")), 20000));
    }

    /**
     * Returns the status name of the work order with that name, or null when no row matches; the
     * name is bound as a parameter.
     */
    static String status(Activity activity, String name) {
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(activity).getReadableDatabase()
                .rawQuery("SELECT s.Name FROM Workorder w JOIN Work_Order_Status s ON s.Id = w.Work_Order_Status WHERE w.Name = ?", new String[]{name})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Reads the first column of the first row, so the query must return at least one row, as
     * COUNT(*) always does.
     */
    static int count(Activity activity, String sql) {
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(activity).getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Opens WO-00002's page, which shows it Scheduled, and waits until its details are fetched. */
    private static MainWorkorderViewFragment openScheduled(Activity main) {
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00002");
        // The timer button's tag holds the status it shows; waiting for Scheduled confirms the
        // starting state before the fetch wait.
        assertTrue(Host.waitUntil(() -> "Scheduled".equals(page.getBinding().workorderTimerButton.getTag()), 20000));
        WorkOrderPages.waitFetched(main, "WO-00002", page);
        return page;
    }
}
