/*
 * Checks the confirmation shown when a work order is completed while a service is not done. Each
 * test opens a work order page, taps its status row, picks Completed and waits for the
 * ConfirmServiceInstanceDialog, found by scanning the activity's fragments. Yes must complete and
 * push the order while the service stays undone on the server; No must close the dialog and leave
 * the order In-Progress. The third test starts the server from an edited seed where the service
 * needs time and belongs to WO-00002, starts that order on Labour, and expects Yes to mark the
 * service done with a non-negative actual time.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.workorder.info.ConfirmServiceInstanceDialog;
import com.briratro.stub.Host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Completing a work order with a service not done asks first; Yes completes and pushes, No keeps it open. */
@RunWith(RobolectricTestRunner.class)
public class CompleteWithServicesConfirmTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void yesCompletesAndPushes() throws Exception {
        Activity main = completeAndConfirm();
        // The message reports how many services are not done, here 1.
        assertEquals("Stop Work Order?\n1 Services(s) Incomplete.", message(main));
        ((AlertDialog) confirm(main).getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

        assertTrue(Host.waitUntil(() -> "Completed".equals(StartWorkOrderTest.status(main, "WO-00001")), 20000));
        // No work order row may still be marked modified, so the completion has been pushed before
        // the server status is read once.
        assertTrue(Host.waitUntil(() -> StartWorkOrderTest.count(main, "SELECT COUNT(*) FROM Workorder WHERE IsModified = 1") == 0, 30000));
        assertEquals("a0S000000000004EAA", WorkOrderPages.serverField("jbbfc__Workorder__c", "a0W000000000001EAA", "jbbfc__Work_Order_Status__c"));
        // Yes completes the order without marking the service done; the field reads back as the
        // string false.
        assertEquals("the service stays not done", "false",
                WorkOrderPages.serverField("jbbfc__Service_Instance__c", "a0J000000000001EAA", "jbbfc__Is_Done__c"));
    }

    @Test
    public void noKeepsTheWorkOrderInProgress() {
        Activity main = completeAndConfirm();
        ((AlertDialog) confirm(main).getDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        // After No the dialog fragment must no longer be added, which makes confirm return null.
        assertTrue(confirm(main) == null);
        // A wait whose condition never holds just lets 2 seconds of background work run, so a
        // wrong completion has time to show before the status check.
        Host.waitUntil(() -> false, 2000);
        assertEquals("In-Progress", StartWorkOrderTest.status(main, "WO-00001"));
    }

    @Test
    public void yesOnAutoCompleteFillsTheSingleTimeRequiredServiceWithTheWorkedTime() throws Exception {
        // the seed, with the service needing its time on the scheduled WO-00002
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Host.SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        // The first service record in the seed is changed in place: it needs time and is moved
        // onto WO-00002.
        JsonObject service = seed.getAsJsonObject("records").getAsJsonArray("jbbfc__Service_Instance__c").get(0).getAsJsonObject();
        service.addProperty("jbbfc__Time_Required__c", true);
        service.addProperty("jbbfc__Work_Order__c", "a0W000000000002EAA");
        Path data = Files.createTempFile("seed-time-required", ".json");
        data.toFile().deleteOnExit();
        Files.write(data, seed.toString().getBytes(StandardCharsets.UTF_8));
        Host.startServer(data);
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00002");
        WorkOrderPages.waitFetched(main, "WO-00002", page);
        // The order has to run on Labour first so there is worked time to fill the service with.
        page.getBinding().workorderTimerButton.performClick();
        Steps.pickActivity(main, "Labour");
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(StartWorkOrderTest.status(main, "WO-00002"))
                && "In-Progress".equals(page.getBinding().workorderTimerButton.getTag()), 20000));

        page.getBinding().workorderStatusInfoContainer.workorderInfoContainer.performClick();
        StopWorkOrderTest.chooseOption(main, "Completed");
        assertTrue("services confirm shown", Host.waitUntil(() -> confirm(main) != null, 20000));
        // For a service that needs time, the dialog offers to auto-complete it with the actual
        // time instead of counting incomplete services.
        assertEquals("Auto complete service with actual time for SI-0001?", message(main));
        ((AlertDialog) confirm(main).getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

        assertTrue(Host.waitUntil(() -> "Completed".equals(StartWorkOrderTest.status(main, "WO-00002")), 20000));
        // the worked Labour minutes fill the service (sent with the next full sync; the completion pushes time blocks and work orders)
        assertTrue("service auto-completed", Host.waitUntil(() -> StartWorkOrderTest.count(main, "SELECT COUNT(*) FROM Service_Instance"
                + " WHERE Id = 'a0J000000000001EAA' AND Is_Done = 1 AND Actual_Time >= 0") == 1, 10000));
        // The server status is polled up to 60 seconds.
        assertTrue(Host.waitUntil(() -> "a0S000000000004EAA".equals(server("jbbfc__Workorder__c", "a0W000000000002EAA", "jbbfc__Work_Order_Status__c")), 60000));
    }

    /**
     * Wraps the checked exception so the read fits in a waitUntil lambda.
     */
    private static String server(String table, String id, String field) {
        try {
            return WorkOrderPages.serverField(table, id, field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens WO-00001 (In-Progress, one optional service not done) and chooses Completed on its status row. */
    private static Activity completeAndConfirm() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00001");
        WorkOrderPages.waitFetched(main, "WO-00001", page);
        page.getBinding().workorderStatusInfoContainer.workorderInfoContainer.performClick();
        StopWorkOrderTest.chooseOption(main, "Completed");
        assertTrue("services confirm shown", Host.waitUntil(() -> confirm(main) != null, 20000));
        return main;
    }

    /**
     * Returns the first ConfirmServiceInstanceDialog that is still added, or null when none is.
     */
    private static DialogFragment confirm(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmServiceInstanceDialog && f.isAdded()) return (DialogFragment) f;
        }
        return null;
    }

    /**
     * Reads the dialog's standard message view; with no dialog added, confirm returns null and
     * this throws a NullPointerException.
     */
    private static String message(Activity main) {
        return ((TextView) confirm(main).getDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
