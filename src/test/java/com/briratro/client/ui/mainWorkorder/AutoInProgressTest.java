/*
 * Starts the stub server from a copy of the seed with one extra open time block, logs in and opens
 * the paused work order's page. It then polls until the order reads In-Progress locally and its
 * status id on the server matches, and finally checks that the page is still visible.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.briratro.client.ui.Steps;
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

/** A paused work order whose team member is still working (an open In-Progress time block) is set In-Progress when its page loads the team. */
@RunWith(RobolectricTestRunner.class)
public class AutoInProgressTest {

    @Before
    public void startServer() throws Exception {
        // the seed, plus Sam still working on the paused WO-00003 since an hour ago
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Host.SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        // The added block has a start date but no finish date field, which makes it an open block.
        JsonObject block = new JsonObject();
        block.addProperty("Id", "a0B000000000099EAA");
        block.addProperty("jbbfc__Fieldworker__c", "a0F000000000002EAA");
        block.addProperty("jbbfc__Crew_Leader__c", "a0F000000000001EAA");
        block.addProperty("jbbfc__Work_Order__c", "a0W000000000003EAA");
        block.addProperty("jbbfc__Time_Block_Activity__c", "a0T000000000002EAA");
        block.addProperty("jbbfc__Status__c", "a0S000000000002EAA");
        block.addProperty("jbbfc__Start_Date__c", "now-1h");
        block.addProperty("jbbfc__Is_Mobile__c", true);
        seed.getAsJsonObject("records").getAsJsonArray("jbbfc__Fieldworker_Time_Block__c").add(block);
        // The edited seed goes to a temp file removed when the JVM exits, and the server starts
        // from that file instead of the shared seed.
        Path data = Files.createTempFile("seed-working", ".json");
        data.toFile().deleteOnExit();
        Files.write(data, seed.toString().getBytes(StandardCharsets.UTF_8));
        Host.startServer(data);
    }

    @Test
    public void pausedWorkOrderWithAMemberWorkingGoesInProgress() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00003");
        assertTrue(Host.waitUntil(() -> "In-Progress".equals(StartWorkOrderTest.status(main, "WO-00003")), 30000));
        // The server status is polled separately because the local change is pushed later; both
        // waits allow 30 seconds.
        assertTrue("pushed", Host.waitUntil(() -> "a0S000000000002EAA".equals(serverStatus()), 30000));
        assertTrue(page.isVisible());
    }

    /**
     * Wraps the checked exception so the call fits in the waitUntil lambda; a failure ends the
     * test as an AssertionError.
     */
    private static String serverStatus() {
        try {
            return WorkOrderPages.serverField("jbbfc__Workorder__c", "a0W000000000003EAA", "jbbfc__Work_Order_Status__c");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
