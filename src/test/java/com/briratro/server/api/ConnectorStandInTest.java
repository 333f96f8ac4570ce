/*
 * Runs the app's Request, fetch and update classes against a ConnectorServer on a free local port
 * loaded with the seed file, without any activity. Each test gets a reset database and a new
 * server. signIn writes the session id, fieldworker id and user prefixes to shared preferences,
 * where the later fetch and update calls read them. fetch runs a RootFetch through JBBFetchRequest
 * and returns the sorted Name, or Title, values of the objects it got back.
 */
package com.briratro.server.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.briratro.exception.SessionInvalidException;
import com.briratro.server.JBBTableDescriptorFactory;
import com.briratro.server.api.query.RootFetch;
import com.briratro.server.api.query.fetch.JBBFetch;
import com.briratro.server.api.query.fetch.JBBFetchRequest;
import com.briratro.server.api.upsert.Update;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.database.DatabaseTask;
import com.briratro.server.model.JBBObject;
import com.briratro.server.model.UpsertResult;
import com.briratro.server.model.note.Note;
import com.briratro.server.model.note.NoteTableDescriptor;
import com.briratro.server.model.user.User;
import com.briratro.server.model.workorder.WorkorderTableDescriptor;
import com.briratro.stub.ConnectorServer;
import com.briratro.util.BriraTroUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The app's own client classes against the connector stand-in (stubs/) loaded with the seed data. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorStandInTest {

    /**
     * The Id the seed login user is expected to have.
     */
    private static final String LEADER = "a0F000000000001EAA";
    /**
     * Name of the preferences file holding the fieldworker id and session id.
     */
    private static final String GENERAL = "com.briratro.server.model.user.general.preference";

    private final Context context = RuntimeEnvironment.getApplication();
    private ConnectorServer server;

    @Before
    public void startServer() throws Exception {
        BriraTroDataHelper.reset(); // a fresh database for this test's fieldworker
        // Port 0 lets the system choose a free port, read back through port().
        server = ConnectorServer.start(0, Paths.get("stubs/seed.json"));
        // The app's static base URL must point at this server before any request.
        BriraTroUtils.URL = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        server.stop();
        // Resetting again keeps this test's rows out of the next test.
        BriraTroDataHelper.reset();
    }

    /**
     * Login failures come back as fields on the User rather than as exceptions, as the
     * wrong-password test shows.
     */
    private User login(String password) throws Exception {
        // FetchLoginTask sends the password Base64-encoded
        return Request.getRequest(context).login("leader@example.com",
                Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
    }

    /** Keeps the session, the fieldworker id and the user's prefixes as FetchLoginTask does. */
    private void signIn() throws Exception {
        User user = login("fieldwork1");
        // commit writes synchronously, so the values are in place before the next request.
        context.getSharedPreferences(GENERAL, Context.MODE_PRIVATE).edit()
                .putString("com.briratro.server.model.fieldworker.id", user.id)
                .putString("com.briratro.server.model.user.session.id", user.sessionId).commit();
        User.getUserSettings(context).edit()
                .putStringSet("com.briratro.server.model.user.prefix", new HashSet<>(Arrays.asList("jbbfc", ""))).commit();
    }

    private Set<String> fetch(RootFetch root) throws Exception {
        JBBFetch fetch = new JBBFetch(context, root.getTableDesc(), root);
        JBBFetchRequest.getFetchRequest(context).fetch(new DatabaseTask.Builder(), false, false, fetch);
        // The TreeSet sorts and drops duplicates, so results compare independently of server
        // order.
        Set<String> names = new TreeSet<>();
        for (JBBObject o : root.getResultObjects()) {
            // Falls back to Title for objects without a Name field, such as notes.
            names.add(o.findJBBField("Name") != null ? o.findJBBField("Name").getValueAsString() : o.findJBBField("Title").getValueAsString());
        }
        return names;
    }

    @Test
    public void loginWithTheSeedUserSucceeds() throws Exception {
        User user = login("fieldwork1");
        assertFalse(user.hasError);
        assertEquals(LEADER, user.id);
        assertEquals("Lee Leader", user.fieldworker);
        assertNotNull(user.sessionId);
    }

    @Test
    public void loginWithAWrongPasswordReturnsTheServersMessage() throws Exception {
        User user = login("wrong");
        assertTrue(user.hasError);
        assertEquals("Invalid username or password.", user.message);
    }

    @Test
    public void workorderFetchReturnsOnlyTheMatchingRecordsAndStoresThem() throws Exception {
        signIn();
        WorkorderTableDescriptor desc = JBBTableDescriptorFactory.getWorkorderTableDescriptor();
        RootFetch root = new RootFetch(context, desc);
        // Filters through the status relationship's Name on the server side.
        root.addDirectWhere(null, "jbbfc__Work_Order_Status__r.Name = 'Scheduled'");

        // Only the two scheduled work orders come back.
        assertEquals(new TreeSet<>(Arrays.asList("WO-00002", "WO-00005")), fetch(root));

        List<String> stored = new ArrayList<>();
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(context).getReadableDatabase()
                .rawQuery("SELECT Name FROM Workorder ORDER BY Name", null)) {
            while (c.moveToNext()) stored.add(c.getString(0));
        }
        // The local table holds exactly those two, so the fetch stored its results and the reset
        // left nothing earlier.
        assertEquals(Arrays.asList("WO-00002", "WO-00005"), stored);
    }

    @Test
    public void anUpdateCreatesARecordThatAFollowingFetchReturns() throws Exception {
        signIn();
        NoteTableDescriptor desc = JBBTableDescriptorFactory.getNoteTableDescriptor();
        Note note = desc.createObject();
        note.setFieldValue("Title", "Dog on site");
        note.setFieldValue("Body", "Ring before entering.");
        note.setFieldValue("ParentId", "a0W000000000001EAA");
        Update update = new Update(context, desc);
        // Only the listed fields are sent.
        update.add(note, "Title", "Body", "ParentId");

        Request.getRequest(context).update(null, update);

        // The single container's result: success with created set marks an insert, and id is the
        // new record's Id.
        UpsertResult result = update.getContainerObjects().get(0).getResult();
        assertTrue(result.success);
        assertTrue(result.created);
        RootFetch root = new RootFetch(context, desc);
        // Fetching by that Id shows the server kept the note.
        root.addDirectWhere(null, "Id = '" + result.id + "'");
        assertEquals(new TreeSet<>(Arrays.asList("Dog on site")), fetch(root));
    }

    @Test
    public void anExpiredSessionGivesSessionInvalidException() throws Exception {
        signIn();
        // Replaces the stored session id with one the server rejects.
        context.getSharedPreferences(GENERAL, Context.MODE_PRIVATE).edit()
                .putString("com.briratro.server.model.user.session.id", "S-expired").commit();
        try {
            fetch(new RootFetch(context, JBBTableDescriptorFactory.getWorkorderTableDescriptor()));
            // Reached only if the fetch returns normally.
            fail("no SessionInvalidException");
        } catch (SessionInvalidException e) {
            assertEquals("Session is invalid. Please login again.", e.getMessage());
        }
    }
}
