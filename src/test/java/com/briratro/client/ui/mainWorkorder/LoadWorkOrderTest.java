package com.briratro.client.ui.mainWorkorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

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
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15-J17: opening a work order from the list pushes the work-order page into the first tab. */
@RunWith(RobolectricTestRunner.class)
public class LoadWorkOrderTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void firstOpenFetchesAndShowsTheWorkOrderLaterOpensReadTheLocalCopy() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        MainWorkorderViewFragment page = open(main, "WO-00001");
        assertTrue("details fetched", Host.waitUntil(() -> pageLoadedDate(main, "WO-00001") != null, 20000));
        assertTrue(Host.waitUntil(() -> Steps.recyclerItems(page.getRecentTimeBlockRecyclerview()) > 0
                && Steps.recyclerItems(page.getServicesRecyclerview()) > 0 && Steps.recyclerItems(page.getAssetRecyclerview()) > 0
                && Steps.recyclerItems(page.getMaterialUsedRecyclerview()) > 0, 20000));
        assertEquals("1 Reservoir Rd, Springfield, IL, USA, 62701", page.getWorkorderAddressTextview().getText().toString());
        assertEquals("Acme Water", page.getWorkorderAccountTextview().getText().toString());
        assertEquals("Tess Tran", page.getWorkorderContactTextview().getText().toString());
        assertEquals("In-Progress", page.getWorkorderStatusTextview().getText().toString());
        assertEquals("Lee Leader", page.getWorkorderLeadTextview().getText().toString());
        assertEquals(1, Steps.recyclerItems(page.getServicesRecyclerview()));
        assertEquals(1, Steps.recyclerItems(page.getMaterialUsedRecyclerview()));
        assertEquals(1, Steps.recyclerItems(page.getAssetRecyclerview()));
        assertEquals(2, Steps.recyclerItems(page.getRecentTimeBlockRecyclerview()));

        String loaded = pageLoadedDate(main, "WO-00001");
        main.onBackPressed();
        Host.idle();
        MainWorkorderViewFragment again = open(main, "WO-00001");
        assertTrue(Host.waitUntil(() -> "Acme Water".contentEquals(again.getWorkorderAccountTextview().getText()), 10000));
        assertEquals("no second fetch", loaded, pageLoadedDate(main, "WO-00001"));
    }

    @Test
    public void workOrderNoLongerMineIsLeft() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        open(main, "WO-00002");
        assertTrue(Host.waitUntil(() -> pageLoadedDate(main, "WO-00002") != null, 20000));
        main.onBackPressed();
        Host.idle();
        // a sync has since handed it to another lead
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase().execSQL(
                "UPDATE Workorder SET Fieldworker_Lead = 'a0F000000000002EAA' WHERE Name = 'WO-00002'");
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase().execSQL(
                "DELETE FROM Fieldworker_Time_Block WHERE Work_Order = 'a0W000000000002EAA'");
        open(main, "WO-00002");
        assertTrue(Host.waitUntil(() -> page(main) == null, 10000));
        assertEquals(main.getString(R.string.workorder_reassigned_message), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the work order's row in the work-order list of the first tab; returns the page pushed. */
    static MainWorkorderViewFragment open(Activity main, String name) {
        assertTrue("work orders synced", Host.waitUntil(() -> find(main, name) != null, 20000));
        Object[] hit = find(main, name);
        ((WorkordersFragment) hit[0]).onWorkorderClick((Workorder) hit[1], 0);
        Host.idle();
        return page(main);
    }

    static MainWorkorderViewFragment page(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainWorkorderViewFragment && f.isVisible()) {
                return (MainWorkorderViewFragment) f;
            }
        }
        return null;
    }

    private static Object[] find(Activity main, String name) {
        for (Fragment f : all(((FragmentActivity) main).getSupportFragmentManager())) {
            if (f instanceof WorkordersFragment && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.recyclerview);
                if (rv == null || !(rv.getAdapter() instanceof com.briratro.client.ui.workorders.WorkordersGroupHeaderAdapter)) continue;
                for (Object g : ((com.briratro.client.ui.workorders.WorkordersGroupHeaderAdapter) rv.getAdapter()).getObjects()) {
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

    private static java.util.List<Fragment> all(FragmentManager fm) {
        java.util.List<Fragment> list = new java.util.ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            list.add(f);
            list.addAll(all(f.getChildFragmentManager()));
        }
        return list;
    }

    /** A field of a record as the stand-in server holds it now (a query as the app sends them). */
    static String serverField(String table, String id, String field) throws Exception {
        com.google.gson.JsonObject query = new com.google.gson.JsonObject();
        com.google.gson.JsonObject entry = new com.google.gson.JsonObject();
        com.google.gson.JsonArray fields = new com.google.gson.JsonArray();
        fields.add(field);
        entry.add("Field", fields);
        entry.addProperty("Where", "Id = '" + id + "'");
        query.addProperty("SessionId", Steps.sessionId());
        query.add(table, entry);
        java.net.HttpURLConnection http = (java.net.HttpURLConnection)
                new java.net.URL(com.briratro.util.BriraTroUtils.URL + "/connector/api/get").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(query.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.Reader in = new java.io.InputStreamReader(http.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            com.google.gson.JsonElement value = com.google.gson.JsonParser.parseReader(in).getAsJsonObject()
                    .getAsJsonArray(table).get(0).getAsJsonObject().get(field);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    static String pageLoadedDate(Activity main, String name) {
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(main).getReadableDatabase()
                .rawQuery("SELECT Page_Loaded_Date FROM Workorder WHERE Name = ?", new String[]{name})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
