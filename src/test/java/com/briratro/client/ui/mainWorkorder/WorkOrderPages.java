/*
 * Helpers shared by the work-order page tests. open polls find, which walks the activity's
 * fragment tree through all and searches the work-order list adapter's groups by Name. It then
 * calls the list fragment's click handler and returns the visible page from page. serverField and
 * fetch post a one-field query to the server's /connector/api/get endpoint under the current
 * session. waitFetched and pageLoadedDate read the local database to tell when a page has finished
 * loading. mobileCardOrg, add and startServer build a modified seed and serve it from a temporary
 * file.
 */
package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.model.ItemGroup;
import com.briratro.client.ui.Steps;
import com.briratro.client.ui.workorders.WorkordersFragment;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.stub.Host;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priberia.briratro.R;

/** Opening a work order's page from the list, shared by the work-order page tests. */
public class WorkOrderPages {

    /** Taps the work order's row in the work-order list of the first tab; returns the page pushed. */
    public static MainWorkorderViewFragment open(Activity main, String name) {
        // The list fills during the login sync, so the row is polled for up to 20 s and then
        // looked up once more outside the lambda.
        assertTrue("work orders synced", Host.waitUntil(() -> find(main, name) != null, 20000));
        Object[] hit = find(main, name);
        ((WorkordersFragment) hit[0]).onWorkorderClick((Workorder) hit[1], 0);
        // Lets the fragment transaction commit so the page is visible when page() looks for it.
        Host.idle();
        return page(main);
    }

    public static MainWorkorderViewFragment page(Activity main) {
        // Searches only the activity's top-level fragments and returns the first visible page, or
        // null.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainWorkorderViewFragment && f.isVisible()) {
                return (MainWorkorderViewFragment) f;
            }
        }
        return null;
    }

    /**
     * Returns {list fragment, Workorder} for the first row whose Name field equals name, or null;
     * fragments with no view, no recycler or a different adapter are skipped.
     */
    public static Object[] find(Activity main, String name) {
        for (Fragment f : all(((FragmentActivity) main).getSupportFragmentManager())) {
            if (f instanceof WorkordersFragment && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.recyclerview);
                if (rv == null || !(rv.getAdapter() instanceof com.briratro.client.ui.workorders.WorkordersGroupHeaderAdapter)) continue;
                for (Object g : ((com.briratro.client.ui.workorders.WorkordersGroupHeaderAdapter) rv.getAdapter()).getObjects()) {
                    // Every child of every group is cast to Workorder, so a group holding other
                    // items would throw ClassCastException.
                    for (Object wo : ((ItemGroup<?>) g).getChildItem()) {
                        if (name.equals(((Workorder) wo).findJBBField("Name").getValueAsString())) {
                            return new Object[]{f, wo};
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Depth-first list: each fragment comes before the fragments of its child manager,
     * recursively, so nested list fragments are found too.
     */
    private static java.util.List<Fragment> all(FragmentManager fm) {
        java.util.List<Fragment> list = new java.util.ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            list.add(f);
            list.addAll(all(f.getChildFragmentManager()));
        }
        return list;
    }

    /** A field of a record as the stand-in server holds it now (a query as the app sends them); null when it holds no such record. */
    public static String serverField(String table, String id, String field) {
        try {
            return fetch(table, id, field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a body such as
     * {"SessionId":"…","jbbfc__Workorder__c":{"Field":["jbbfc__Field_Notes__c"],"Where":"Id =
     * 'a0W…'"}}, keyed by table name.
     */
    private static String fetch(String table, String id, String field) throws Exception {
        com.google.gson.JsonObject query = new com.google.gson.JsonObject();
        com.google.gson.JsonObject entry = new com.google.gson.JsonObject();
        com.google.gson.JsonArray fields = new com.google.gson.JsonArray();
        fields.add(field);
        entry.add("Field", fields);
        entry.addProperty("Where", "Id = '" + id + "'");
        // Uses the app's current session, so a login must come first.
        query.addProperty("SessionId", Steps.sessionId());
        query.add(table, entry);
        java.net.HttpURLConnection http = (java.net.HttpURLConnection)
                new java.net.URL(com.briratro.util.BriraTroUtils.URL + "/connector/api/get").openConnection();
        // Writing to the output stream sends the request as a POST.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(query.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.Reader in = new java.io.InputStreamReader(http.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            // The reply is expected to hold an array under the same table name; without it records
            // is null and size() throws.
            JsonArray records = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray(table);
            // Only the first record is read; an empty array gives null.
            com.google.gson.JsonElement value = records.size() == 0 ? null : records.get(0).getAsJsonObject().get(field);
            // A missing field or JSON null gives null; otherwise getAsString turns a boolean true
            // into "true".
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    /**
     * Waits until the page's first fetch is stored, its background indicator is gone and the reload that follows has
     * loaded the team (which the page records as the work order's local fieldworkers; starting needs them).
     */
    public static void waitFetched(Activity main, String name, MainWorkorderViewFragment page) {
        // Both conditions must hold at once: Page_Loaded_Date is set and the background indicator
        // is GONE.
        assertTrue("details fetched", Host.waitUntil(() -> pageLoadedDate(main, name) != null
                && page.getBinding().collapseToolbar.backgroundTaskIndicator.getVisibility() == android.view.View.GONE, 30000));
        // Exactly one row for the name must have Local_Fieldworkers that are neither empty nor
        // NULL, since NULL <> '' is not true in SQL.
        assertTrue("team loaded", Host.waitUntil(() -> {
            try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(main).getReadableDatabase().rawQuery(
                    "SELECT COUNT(*) FROM Workorder WHERE Name = ? AND Local_Fieldworkers <> ''", new String[]{name})) {
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        }, 20000));
        // Lets any UI work queued by the reload run before the test continues.
        Host.idle();
    }

    /**
     * Null when no Workorder row has this name or its Page_Loaded_Date is NULL.
     */
    public static String pageLoadedDate(Activity main, String name) {
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(main).getReadableDatabase()
                .rawQuery("SELECT Page_Loaded_Date FROM Workorder WHERE Name = ?", new String[]{name})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The seed's org with the mobile-card object present; records go in with add, and startServer serves it. */
    public static JsonObject mobileCardOrg() throws IOException {
        // Reads a fresh copy of the default seed each time, so changes never reach Host.SEED
        // itself.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Host.SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        // Expects the seed's describe section to already hold the card object; only its Exists
        // flag is set.
        seed.getAsJsonObject("describe").getAsJsonObject("jbbfc__SE_Mobile_Card__c").addProperty("Exists", true);
        return seed;
    }

    public static void add(JsonObject records, String table, String record) {
        // The table's array is created on its first add.
        if (!records.has(table)) records.add(table, new JsonArray());
        // The record is parsed leniently, so single-quoted strings and unquoted keys like {Id:'x'}
        // are accepted.
        records.getAsJsonArray(table).add(JsonParser.parseString(record));
    }

    /** Starts the stand-in with the seed given, from a file of its own. */
    public static void startServer(JsonObject seed) throws IOException {
        // Each call gets a new temporary file, removed when the JVM exits.
        Path data = Files.createTempFile("seed", ".json");
        data.toFile().deleteOnExit();
        Files.write(data, seed.toString().getBytes(StandardCharsets.UTF_8));
        Host.startServer(data);
    }
}
