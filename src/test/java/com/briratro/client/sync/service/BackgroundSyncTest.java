/*
 * Checks background sync against a test server started before each test. Logging in must enqueue
 * the hourly sync and the location sync jobs. A location delivered to the location service must
 * land in the local Fieldworker table, then reach the server once the location worker runs. A push
 * for one work order must leave other modified work orders unsent. Each test first logs in and
 * waits for the one-off login sync to finish, so that sync's pull cannot overwrite rows the test
 * edits afterwards. Job states are read from WorkManager by unique work name, and server-side
 * results through reflection on the server's private store.
 */
package com.briratro.client.sync.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.fieldworker.LocationUpdateService;
import com.briratro.client.sync.service.fieldworker.FieldWorkerLocationSyncWorker;
import com.briratro.client.ui.Steps;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.stub.ConnectorServer;
import com.briratro.stub.Host;
import com.google.gson.JsonObject;
import com.google.android.gms.location.LocationResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** Periodic and full sync through WorkManager and the location job. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    /**
     * Id under which serverRecord looks up the server record that must hold the pushed latitude.
     */
    private static final String LEADER = "a0F000000000001EAA";

    /**
     * Server started in startServer; serverRecord reads its internal store.
     */
    private ConnectorServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before every test, starting the server with Host.SEED data.
        server = Host.startServer(Host.SEED);
    }

    /** The stand-in's stored record with the given Id. */
    private JsonObject serverRecord(String id) throws Exception {
        // The private store field and its private find(String) are reached through reflection, so
        // renaming either one fails here at run time with NoSuchFieldException or
        // NoSuchMethodException rather than at compile time.
        Field storeField = ConnectorServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        // getDeclaredMethod searches only the store's own runtime class, so a find inherited from
        // a superclass would not be found.
        Method find = store.getClass().getDeclaredMethod("find", String.class);
        find.setAccessible(true);
        return (JsonObject) find.invoke(store, id);
    }

    /**
     * Logs in as the seed leader, then asserts that the one-off "Non-periodic Sync All" work
     * reached a finished state before the 30000 ms limit.
     */
    private static Activity loginAndSync() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> state(main, "Non-periodic Sync All").isFinished(), 30000));
        return main;
    }

    /**
     * Reads the state of the first WorkInfo under the unique name; an empty list reads as
     * CANCELLED, which WorkInfo.State counts as finished.
     */
    private static WorkInfo.State state(Context context, String uniqueName) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get();
            return infos.isEmpty() ? WorkInfo.State.CANCELLED : infos.get(0).getState();
        } catch (Exception e) {
            // InterruptedException and ExecutionException from the future are rethrown unchecked,
            // so the method can be called inside the wait lambdas.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void mainScreenQueuesTheHourlySyncAndTheLocationSync() {
        Activity main = loginAndSync();
        // Periodic work waiting for its next run stays ENQUEUED, so RUNNING or any finished state
        // fails these checks.
        assertEquals(WorkInfo.State.ENQUEUED, state(main, "Periodic Sync All"));
        assertEquals(WorkInfo.State.ENQUEUED, state(main, "Periodic Fieldworker Location Sync"));
    }

    @Test
    public void aDeliveredLocationIsStoredAndPushed() throws Exception {
        Activity main = loginAndSync();
        // Only the latitude 39.8 is checked later: locally against the REAL column and on the
        // server as the string "39.8".
        Location location = new Location("fused");
        location.setLatitude(39.8);
        location.setLongitude(-89.6);
        // On send, the fill-in extras merge into the PendingIntent's own intent, which
        // FLAG_MUTABLE permits; the request code and target match the application's registration.
        Intent fillIn = new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(List.of(location)));
        // the host delivers the location through the PendingIntent the application registers
        PendingIntent.getService(main, LocationUpdateService.REQUESTCODE, new Intent(main, LocationUpdateService.class), PendingIntent.FLAG_MUTABLE)
                .send(main, 0, fillIn);
        // Robolectric only records the service start on send, so the recorded intent is fetched
        // and handed to the service by hand.
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        // handleIntent runs the IntentService's onHandleIntent on the test thread with that
        // intent.
        Robolectric.buildIntentService(LocationUpdateService.class, started).create().handleIntent();
        // IsModified = 1 marks a local change still to push; exactly one such row must carry the
        // new latitude.
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Fieldworker WHERE IsModified = 1 AND Location__Latitude = 39.8") == 1, 10000));

        OneTimeWorkRequest push = OneTimeWorkRequest.from(FieldWorkerLocationSyncWorker.class);
        WorkManager.getInstance(main).enqueue(push);
        // Zero modified Fieldworker rows means the push cleared the flag, which also requires that
        // no other Fieldworker row is left modified.
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Fieldworker WHERE IsModified = 1") == 0, 20000));

        // the app never reads the location back, so look at the stand-in's record
        assertEquals("39.8", serverRecord(LEADER).entrySet().stream().filter(e -> e.getKey().contains("Location__Latitude"))
                .findFirst().get().getValue().getAsString());
    }

    @Test
    public void pushForOneWorkOrderPushesOnlyThatOne() throws Exception {
        Activity main = loginAndSync();
        // Two work orders get a local edit and IsModified = 1; the bound values fill the three
        // placeholders in order.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase()
                .execSQL("UPDATE Workorder SET Field_Notes = ?, IsModified = 1 WHERE Name IN (?, ?)", new Object[]{"later", "WO-00001", "WO-00002"});
        boolean[] pushed = new boolean[1];
        // Registered before the push starts, so a broadcast sent during it cannot be missed.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushed[0] = true;
            }
        }, new IntentFilter("com.briratro.client.sync.push.broadcast"));
        ((BriraTroApplication) main.getApplication()).pushAllInWorkorder("a0W000000000001EAA");
        assertTrue(Host.waitUntil(() -> pushed[0], 30000));
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(main).getReadableDatabase()
                .rawQuery("SELECT Name FROM Workorder WHERE IsModified = 1", null)) {
            // Only WO-00002 may stay modified, so the Id passed to pushAllInWorkorder must be
            // WO-00001's in the seed data.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("WO-00002", c.getString(0));
        }
    }
}
