/*
 * Tests pausing and completing work orders. Pausing goes through the timer button's sheet;
 * completing or pausing goes through the option sheet of the status row. Two tests rerun
 * startServer with a seed copy changed in memory so a completion check fails, then expect a dialog
 * naming the missing part and an unchanged status. choose and chooseOption find the shown
 * BottomSheetOptionDialog among the activity's fragments and tap a row, and other tests in the
 * package reuse them. Server values are read through WorkOrderPages.serverField.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.Steps;
import com.briratro.client.widget.bottomSheet.BottomSheetOptionDialog;
import com.briratro.stub.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Stop a started work order (pause), complete one from the status row. */
@RunWith(RobolectricTestRunner.class)
public class StopWorkOrderTest {

    /**
     * Runs before every test, so the two tests that call startServer(change) start the server from
     * the changed seed after this.
     */
    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void pauseEndsTheTimeBlockAndPausesTheWorkOrder() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00003");
        // WO-00003 opens Paused, so the first click starts it and creates a time block for the
        // pause to end.
        assertTrue(Host.waitUntil(() -> "Paused".equals(page.getBinding().workorderTimerButton.getTag()), 20000));
        WorkOrderPages.waitFetched(main, "WO-00003", page);
        page.getBinding().workorderTimerButton.performClick();
        Steps.pickActivity(main, "Labour");
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(StartWorkOrderTest.status(main, "WO-00003"))
                && "In-Progress".equals(page.getBinding().workorderTimerButton.getTag()), 20000));

        page.getBinding().workorderTimerButton.performClick();
        // Row 0 of the timer sheet is the pause choice.
        choose(main, 0);

        assertTrue(Host.waitUntil(() -> "Paused".equals(StartWorkOrderTest.status(main, "WO-00003")), 20000));
        // No unfinished time block may remain for this work order locally.
        assertEquals(0, StartWorkOrderTest.count(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block"
                + " WHERE Work_Order = 'a0W000000000003EAA' AND Finish_Date IS NULL"));
        // A null Id marks a block the server has not yet created, so zero such blocks and none
        // modified means the pause was pushed.
        assertTrue(Host.waitUntil(() -> StartWorkOrderTest.count(main, "SELECT COUNT(*) FROM Fieldworker_Time_Block"
                + " WHERE Work_Order = 'a0W000000000003EAA' AND (IsModified = 1 OR Id IS NULL)") == 0, 20000));
        // After the wait above, the block holds its server id, which is then used to read its
        // finish date on the server.
        String timeBlockId = id(main);
        assertNotNull(WorkOrderPages.serverField("jbbfc__Fieldworker_Time_Block__c", timeBlockId, "jbbfc__Finish_Date__c"));
        // Polled because the work order's push can land later than the time block's.
        assertTrue(Host.waitUntil(() -> "a0S000000000003EAA".equals(serverStatus("a0W000000000003EAA")), 20000));
    }

    @Test
    public void completingWithoutTheRequiredSignatureIsRefused() throws Exception {
        // Index 4 of the seed's work-order records, counted from zero, gets a required signature;
        // the test then opens WO-00005.
        startServer(seed -> record(seed, "jbbfc__Workorder__c", 4).addProperty("Signature_Required__c", true));
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00005");
        WorkOrderPages.waitFetched(main, "WO-00005", page);
        page.getBinding().workorderStatusInfoContainer.workorderInfoContainer.performClick();
        chooseOption(main, "Completed");
        // The refusal must appear as a dialog that names the missing signature.
        assertTrue("incomplete dialog", Host.waitUntil(() -> dialogShows("Please enter a signature"), 20000));
        // A fixed 2 s wait gives a wrongly accepted completion time to reach the database before
        // the status is checked.
        Host.waitUntil(() -> false, 2000);
        assertEquals("Scheduled", StartWorkOrderTest.status(main, "WO-00005"));
    }

    @Test
    public void completingWithARequiredWorkItemUnsetIsRefused() throws Exception {
        // The first work item instance gets the string "false", which leaves the required item
        // unset.
        startServer(seed -> record(seed, "jbbfc__Work_Item_Instance__c", 0).addProperty("jbbfc__Value__c", "false"));
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00001");
        WorkOrderPages.waitFetched(main, "WO-00001", page);
        page.getBinding().workorderStatusInfoContainer.workorderInfoContainer.performClick();
        chooseOption(main, "Completed");
        // The dialog must name the unset work item.
        assertTrue("incomplete dialog", Host.waitUntil(() -> dialogShows("Site safety check done"), 20000));
        Host.waitUntil(() -> false, 2000);
        assertEquals("In-Progress", StartWorkOrderTest.status(main, "WO-00001"));
    }

    /** Starts the stand-in with the seed as the test changes it. */
    private static void startServer(java.util.function.Consumer<JsonObject> change) throws Exception {
        // The seed file is read again on each call, so one test's change never carries into
        // another.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Host.SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        // The changed seed goes to a temp file removed when the JVM exits.
        Path data = Files.createTempFile("seed-stop", ".json");
        data.toFile().deleteOnExit();
        Files.write(data, seed.toString().getBytes(StandardCharsets.UTF_8));
        Host.startServer(data);
    }

    /**
     * Reads seed.records[table][index]; index counts from zero, and a missing table or index
     * throws.
     */
    private static JsonObject record(JsonObject seed, String table, int index) {
        return seed.getAsJsonObject("records").getAsJsonArray(table).get(index).getAsJsonObject();
    }

    /**
     * Checks only the latest dialog, and only while it is showing; null covers the case where none
     * has been shown yet.
     */
    private static boolean dialogShows(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && Steps.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /**
     * Wraps the checked exception as an AssertionError so the read can run inside a waitUntil
     * lambda.
     */
    private static String serverStatus(String workOrderId) {
        try {
            return WorkOrderPages.serverField("jbbfc__Workorder__c", workOrderId, "jbbfc__Work_Order_Status__c");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void completedFromTheStatusRowIsValidatedAndCompletes() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00005");
        // This test waits only for the timer button's tag, not for a fetch, before it opens the
        // status sheet.
        assertTrue(Host.waitUntil(() -> "Scheduled".equals(page.getBinding().workorderTimerButton.getTag()), 20000));
        page.getBinding().workorderStatusInfoContainer.workorderInfoContainer.performClick();
        chooseOption(main, "Completed");
        // The local status changes first; the pushed status on the server is checked after the
        // modified flags clear.
        assertTrue(Host.waitUntil(() -> "Completed".equals(StartWorkOrderTest.status(main, "WO-00005")), 10000));
        assertTrue(Host.waitUntil(() -> StartWorkOrderTest.count(main, "SELECT COUNT(*) FROM Workorder WHERE IsModified = 1") == 0, 20000));
        assertEquals("a0S000000000004EAA", WorkOrderPages.serverField("jbbfc__Workorder__c", "a0W000000000005EAA", "jbbfc__Work_Order_Status__c"));
    }

    @Test
    public void pausedFromTheStatusRowPausesAndPushes() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00005");
        WorkOrderPages.waitFetched(main, "WO-00005", page);
        page.getBinding().workorderStatusInfoContainer.workorderInfoContainer.performClick();
        chooseOption(main, "Paused");
        assertTrue(Host.waitUntil(() -> "Paused".equals(StartWorkOrderTest.status(main, "WO-00005")), 30000));
        // The longer 60 s wait allows for the status push to reach the server.
        assertTrue(Host.waitUntil(() -> "a0S000000000003EAA".equals(serverStatus("a0W000000000005EAA")), 60000));
    }

    /**
     * Returns the Id of the first time block of WO-00003's record; it needs at least one row.
     */
    private static String id(Activity main) {
        try (android.database.Cursor c = com.briratro.server.database.BriraTroDataHelper.getBriraTroDataHelper(main).getReadableDatabase()
                .rawQuery("SELECT Id FROM Fieldworker_Time_Block WHERE Work_Order = 'a0W000000000003EAA'", null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * isAdded skips a sheet that was dismissed but is still listed; returns null when none is
     * shown.
     */
    private static BottomSheetOptionDialog sheet(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetOptionDialog && f.isAdded()) {
                return (BottomSheetOptionDialog) f;
            }
        }
        return null;
    }

    /** Taps a row of the bottom sheet shown (and Save when it has one). */
    static void choose(Activity main, int position) {
        assertTrue("sheet shown", Host.waitUntil(() -> sheet(main) != null, 5000));
        BottomSheetOptionDialog sheet = sheet(main);
        ListView list = sheet.getBinding().optionList;
        // Builds the row's view from the adapter and clicks it, passing the position as the id
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // A sheet that closes on a row tap is no longer added; one that stays open needs its Save
        // button.
        if (sheet.isAdded()) {
            sheet.getBinding().positiveButton.performClick();
        }
        // Runs pending main-thread work so the choice's effects begin before the caller starts
        // waiting.
        Host.idle();
    }

    /**
     * Matches option with equals against each adapter item, so the items must be the label
     * strings; with no match it fails with an AssertionError naming the option.
     */
    public static void chooseOption(Activity main, String option) {
        assertTrue("sheet shown", Host.waitUntil(() -> sheet(main) != null, 5000));
        ListView list = sheet(main).getBinding().optionList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(list.getAdapter().getItem(i))) {
                choose(main, i);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }
}
