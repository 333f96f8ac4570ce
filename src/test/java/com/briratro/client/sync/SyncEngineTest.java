/*
 * Robolectric tests of the sync engine and the async task framework against a local
 * ConnectorServer started from the seed fixture. Most tests log in and wait for the first
 * WorkManager sync to finish, identified by its unique work name. They then trigger a further sync
 * or refresh and assert on local database rows, local broadcasts, or the final work state. The
 * helpers poll WorkManager, collect broadcasts into a list, and run a JBBAsyncTask while recording
 * exactly which listener callback fires.
 */
package com.briratro.client.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.briratro.client.BriraTroApplication;
import com.briratro.client.asynctask.JBBAsyncTask;
import com.briratro.client.event.HasAsyncTask;
import com.briratro.client.event.TaskCompleteListener;
import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.WorkOrderPages;
import com.briratro.client.ui.setting.SyncAll;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.api.query.fetch.JBBFetchRequest;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.database.query.bulk.BulkQuery;
import com.briratro.stub.ConnectorServer;
import com.briratro.stub.Host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The sync engine and the task framework against the connector stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncEngineTest {

    /**
     * Id of the seeded work order that the first test edits and reads back.
     */
    private static final String WO = "a0W000000000001EAA";

    private ConnectorServer server;

    @Before
    public void startServer() throws Exception {
        // The server is kept in a field so a test can stop it in the middle of a run.
        server = Host.startServer(Host.SEED);
    }

    /** Logs in and waits for the first sync (SyncAll → SyncAllWorker under WorkManager) to end. */
    private Activity loginAndSync() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue("first sync ended", Host.waitUntil(() -> syncFinished(main), 30000));
        return main;
    }

    private static boolean syncFinished(Context context) {
        try {
            // get() blocks on the WorkManager future. Any exception counts as not finished, so
            // polling simply continues.
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("Non-periodic Sync All").get();
            // An empty list means the sync was never enqueued. Only the first entry is checked,
            // and isFinished covers succeeded, failed and cancelled states alike.
            return !infos.isEmpty() && infos.get(0).getState().isFinished();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a live list that fills as broadcasts arrive, each entry formatted as action:extras,
     * so tests can match on a substring. Call it before triggering the action so early broadcasts
     * are caught.
     */
    private static List<String> received(Context context, String action) {
        List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                actions.add(intent.getAction() + ":" + intent.getExtras());
            }
        }, new IntentFilter(action));
        return actions;
    }

    @Test
    public void fullSyncFetchesSeedAndPushesAModifiedWorkOrder() throws Exception {
        Activity main = loginAndSync();
        // The seed fixture holds five work orders; the status and fieldworker tables only need to
        // be non-empty.
        assertEquals(5, Steps.count(main, "Workorder"));
        assertTrue(Steps.count(main, "Work_Order_Status") > 0);
        assertTrue(Steps.count(main, "Fieldworker") > 0);

        SQLiteDatabase db = BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase();
        // IsModified = 1 flags the row for upload. After the next sync no row has the flag, which
        // shows the push cleared it.
        db.execSQL("UPDATE Workorder SET Field_Notes = ?, IsModified = 1 WHERE Id = ?", new Object[]{"Gate code 4411", WO});
        SyncAll.sync(main);
        assertTrue(Host.waitUntil(() -> syncFinished(main), 30000));
        assertEquals(0, Steps.count(main, "Workorder WHERE IsModified = 1"));

        // Reads the row back through the fetch layer, limited to the one id, and checks the edited
        // note is the stored value after the round trip.
        RootFetch root = new RootFetch(main, JBBTableDescriptorFactory.getWorkorderTableDescriptor());
        root.addDirectWhere(null, "Id = '" + WO + "'");
        JBBFetchRequest.getFetchRequest(main).fetch(new DatabaseTask.Builder(), false, false,
                new JBBFetch(main, root.getTableDesc(), root));
        assertEquals("Gate code 4411", root.getResultObjects().iterator().next().findJBBField("Field_Notes").getValueAsString());
    }

    @Test
    public void syncWorkordersBroadcastsTheRefresh() {
        Activity main = loginAndSync();
        List<String> got = received(main, "com.briratro.client.ui.workorders.broadcast");
        ((BriraTroApplication) main.getApplication()).syncWorkorders();
        // Waits up to 20 seconds for a workorders broadcast whose extras carry refresh success set
        // to true.
        assertTrue(Host.waitUntil(() -> got.stream().anyMatch(s -> s.contains("com.briratro.client.application.refresh.success=true")), 20000));
    }

    @Test
    public void sessionRefusedDuringSyncBroadcastsLogout() throws Exception {
        Activity main = loginAndSync();
        // Replaces the stored session id with one the server will not accept, so the next sync's
        // request is refused.
        main.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE).edit()
                .putString("com.briratro.server.model.user.session.id", "S-expired").commit();
        List<String> got = received(main, "com.briratro.client.ui.logout.broadcast");
        SyncAll.sync(main);
        assertTrue(Host.waitUntil(() -> !got.isEmpty(), 30000));
    }

    @Test
    public void syncWhoseServerGoesAwayEndsAsAFailure() throws Exception {
        Activity main = loginAndSync();
        // With the server stopped, the test expects the sync to reach a finished state and to be
        // marked FAILED.
        server.stop();
        SyncAll.sync(main);
        assertTrue(Host.waitUntil(() -> syncFinished(main), 30000));
        assertEquals(WorkInfo.State.FAILED, WorkManager.getInstance(main).getWorkInfosForUniqueWork("Non-periodic Sync All").get().get(0).getState());
    }

    @Test
    public void fieldPermissionWithoutANameIsStoredWithTheOthers() throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Host.SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        // Adds a field permission record that has no Name. The assertions then require both that
        // row and a seeded named row to be stored.
        WorkOrderPages.add(seed.getAsJsonObject("records"), "jbbfc__Field_Permission__c", "{Id:'a0Q000000000009EAA',jbbfc__Visibility__c:2}");
        WorkOrderPages.startServer(seed);
        Activity main = loginAndSync();
        assertEquals(1, Steps.count(main, "Field_Permission WHERE Name IS NULL"));
        assertEquals(1, Steps.count(main, "Field_Permission WHERE Name = 'MaterialU.Show_On_Invoice'"));
    }

    @Test
    public void failingWorkReportsErrorNotCompletion() {
        Activity main = loginAndSync();
        // Work that throws must reach onTaskError with the exception's message.
        assertEquals("error:no table", runReportingOnce(main, builder -> {
            throw new IllegalStateException("no table");
        }));
        // a failure inside the database transaction is reported too, not taken for success
        assertTrue(runReportingOnce(main, builder -> builder.add(new BulkQuery<>(
                JBBTableDescriptorFactory.getWorkorderTableDescriptor(), "SELECT No_Such_Column FROM Workorder"))).startsWith("error:"));
    }

    /** Runs the work as a JBBAsyncTask and returns the one listener call it got. */
    private static String runReportingOnce(Activity main, HasAsyncTask work) {
        // Records every listener call, so the test can assert that exactly one arrived and that it
        // was not completion.
        List<String> calls = new ArrayList<>();
        new JBBAsyncTask<Void>(main, new TaskCompleteListener<Void>() {
            @Override
            public void onTaskComplete(Void result) {
                calls.add("complete");
            }

            @Override
            public void onTaskError(Context context, List<Exception> errors) {
                calls.add("error:" + errors.get(0).getMessage());
            }
        }).execute(work);
        // Waits for the first callback, then idles so any later queued callback would also land
        // before the count check.
        assertTrue(Host.waitUntil(() -> !calls.isEmpty(), 10000));
        Host.idle();
        assertEquals(1, calls.size());
        assertFalse(calls.contains("complete"));
        return calls.get(0);
    }
}
