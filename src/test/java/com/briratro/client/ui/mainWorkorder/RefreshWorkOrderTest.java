/*
 * Opens WO-00002 once and records its loaded date. The server then gains a service record through
 * its upsert endpoint. The test calls the page's refresh handler and waits for a new loaded date
 * and for the new service row. The first loaded date is the baseline the refresh must move past.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.briratro.client.ui.Steps;
import com.briratro.stub.Host;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Swiping the work-order page down fetches the work order's details again. */
@RunWith(RobolectricTestRunner.class)
public class RefreshWorkOrderTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void swipeFetchesWhatTheServerGainedSinceTheFirstOpen() throws Exception {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = WorkOrderPages.open(main, "WO-00002");
        WorkOrderPages.waitFetched(main, "WO-00002", page);
        // The seed gives this work order no services, so a count of one later can only come from
        // the refetch.
        assertEquals(0, Steps.recyclerItems(page.getServicesRecyclerview()));
        String firstLoad = WorkOrderPages.pageLoadedDate(main, "WO-00002");

        // the office adds a service to the work order meanwhile
        JsonObject service = new JsonObject();
        service.addProperty("Name", "SI-0002");
        service.addProperty("jbbfc__Display_Name__c", "Cooler coil clean");
        // This reference ties the new service to WO-00002's record id.
        service.addProperty("jbbfc__Work_Order__c", "a0W000000000002EAA");
        service.addProperty("jbbfc__Service_Template__c", "a0E000000000001EAA");
        service.addProperty("jbbfc__Is_Done__c", false);
        addUp("jbbfc__Service_Instance__c", service);

        // The condition is never true, so this is a plain 1.1 s wait that puts the refresh's load
        // time more than a second after the first.
        Host.waitUntil(() -> false, 1100); // a later load time
        // onRefresh is the swipe-down handler, called directly instead of performing the gesture.
        page.onRefresh();
        assertTrue("refetched", Host.waitUntil(() -> !firstLoad.equals(WorkOrderPages.pageLoadedDate(main, "WO-00002")), 30000));
        assertTrue(Host.waitUntil(() -> Steps.recyclerItems(page.getServicesRecyclerview()) == 1, 20000));
    }

    /** An upsert as the connector takes it from any client. */
    private static void addUp(String table, JsonObject record) throws Exception {
        // The body carries the logged-in session's id plus the table name mapped to an array
        // holding the one record.
        JsonObject body = new JsonObject();
        JsonArray records = new JsonArray();
        records.add(record);
        body.addProperty("SessionId", Steps.sessionId());
        body.add(table, records);
        java.net.HttpURLConnection http = (java.net.HttpURLConnection)
                new java.net.URL(com.briratro.util.BriraTroUtils.URL + "/connector/api/addUp").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
        // The substring check needs the reply to contain "success":true written with no space.
        assertTrue(new String(http.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("\"success\":true"));
    }
}
