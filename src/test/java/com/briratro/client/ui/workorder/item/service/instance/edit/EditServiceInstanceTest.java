package com.briratro.client.ui.workorder.item.service.instance.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.model.ItemGroup;
import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewFragment;
import com.briratro.client.ui.workorders.WorkordersFragment;
import com.briratro.client.ui.workorders.WorkordersGroupHeaderAdapter;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 12 job 3 (J23, J33): edit a service from the work-order page (actual time, done), and delete it. */
@RunWith(RobolectricTestRunner.class)
public class EditServiceInstanceTest {

    private static final String SEEDED = "SELECT %s FROM Service_Instance WHERE Id = 'a0J000000000001EAA'";

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void actualTimeAndDetailAreSavedAndPushedOnBack() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openService(main, "WO-00001", "Pump inspection");
        ExpandableListView list = fragment(screen).getListView();
        assertTrue(Host.waitUntil(() -> list.getExpandableListAdapter() != null, 20000));
        // group 0, child 2: Actual time
        tap(list, 0, 2);
        Dialog dialog = waitForDialog(screen);
        ((EditText) dialog.findViewById(R.id.actual_hour_dialog)).setText("1");
        ((EditText) dialog.findViewById(R.id.actual_minute_dialog)).setText("30");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> "1".equals(value(main, String.format(SEEDED, "CAST(Actual_Time AS REAL) = 90"))), 10000));
        // the time given marks the service done
        assertTrue(Host.waitUntil(() -> "1".equals(value(main, String.format(SEEDED, "Is_Done"))), 10000));
        // group 1: the service's details; the first is the pressure reading
        tap(list, 1, 0);
        Dialog detail = waitForDialog(screen);
        ((EditText) detail.findViewById(R.id.input)).setText("5.1");
        ((AlertDialog) detail).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(() -> "5.1".equals(value(main, "SELECT Value FROM Service_Detail WHERE Id = 'a0K000000000001EAA'")), 10000));

        screen.onBackPressed();
        assertTrue(Host.waitUntil(() -> "true".equals(serverField("jbbfc__Service_Instance__c", "a0J000000000001EAA", "jbbfc__Is_Done__c")), 20000));
        assertEquals(90.0, Double.parseDouble(serverField("jbbfc__Service_Instance__c", "a0J000000000001EAA", "jbbfc__Actual_Time__c")), 0);
        assertTrue(Host.waitUntil(() -> "5.1".equals(serverField("jbbfc__Service_Detail__c", "a0K000000000001EAA", "jbbfc__Value__c")), 20000));
    }

    @Test
    public void deleteFromTheMenuRemovesTheServiceAndCloses() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity screen = openService(main, "WO-00001", "Pump inspection");
        shadowOf(screen).clickMenuItem(R.id.delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitUntil(screen::isFinishing, 10000));
        assertEquals("1", value(main, String.format(SEEDED, "IsLocalDeleted")));
    }

    @Test
    public void checkMarkOnTheWorkOrderPageMarksTheServiceDone() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        RecyclerView services = page(main, "WO-00001").getServicesRecyclerview();
        assertTrue(Host.waitUntil(() -> rowShowing(services, "Pump inspection") != null, 20000));
        rowShowing(services, "Pump inspection").findViewById(R.id.is_completed).performClick();
        assertTrue(Host.waitUntil(() -> "1".equals(value(main, String.format(SEEDED, "Is_Done"))), 10000));
    }

    /** Opens the work order's page from the list and taps the service's row; returns the screen started. */
    private static Activity openService(Activity main, String workorder, String service) {
        RecyclerView services = page(main, workorder).getServicesRecyclerview();
        assertTrue(Host.waitUntil(() -> rowShowing(services, service) != null, 20000));
        rowShowing(services, service).findViewById(R.id.item_container).performClick();
        Activity screen = Host.follow(main, 3000);
        assertTrue(screen instanceof EditServiceInstanceActivity);
        return screen;
    }

    /** Opens the work order's page from the list. */
    private static MainWorkorderViewFragment page(Activity main, String workorder) {
        assertTrue(Host.waitUntil(() -> find(((FragmentActivity) main).getSupportFragmentManager(), workorder) != null, 20000));
        Object[] hit = find(((FragmentActivity) main).getSupportFragmentManager(), workorder);
        ((WorkordersFragment) hit[0]).onWorkorderClick((Workorder) hit[1], 0);
        Host.idle();
        MainWorkorderViewFragment page = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainWorkorderViewFragment && f.isVisible()) page = (MainWorkorderViewFragment) f;
        }
        return page;
    }

    /** Taps a child row of the list, its group opened. */
    private static void tap(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        Host.idle();
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        Host.idle();
    }

    private static Dialog waitForDialog(Activity screen) {
        assertTrue(Host.waitUntil(() -> dialog(((FragmentActivity) screen).getSupportFragmentManager()) != null, 10000));
        return dialog(((FragmentActivity) screen).getSupportFragmentManager());
    }

    /** The laid-out row of the list that shows the text. */
    private static View rowShowing(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static EditServiceInstanceFragment fragment(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof EditServiceInstanceFragment) return (EditServiceInstanceFragment) f;
        }
        return null;
    }

    private static Object[] find(FragmentManager manager, String name) {
        for (Fragment f : manager.getFragments()) {
            Object[] hit = f.isAdded() ? find(f.getChildFragmentManager(), name) : null;
            if (hit != null) return hit;
            if (f instanceof WorkordersFragment && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.recyclerview);
                if (rv == null || !(rv.getAdapter() instanceof WorkordersGroupHeaderAdapter)) continue;
                for (Object g : ((WorkordersGroupHeaderAdapter) rv.getAdapter()).getObjects()) {
                    for (Object wo : ((ItemGroup<?>) g).getChildItem()) {
                        if (name.equals(((Workorder) wo).findJBBField("Name").getValueAsString())) return new Object[]{f, wo};
                    }
                }
            }
        }
        return null;
    }

    private static Dialog dialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return ((DialogFragment) f).getDialog();
            Dialog d = f.isAdded() ? dialog(f.getChildFragmentManager()) : null;
            if (d != null) return d;
        }
        return null;
    }

    private static String value(Activity activity, String sql) {
        try (Cursor c = BriraTroDataHelper.getBriraTroDataHelper(activity).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** A field of a record as the stand-in server holds it now (a query as the app sends them). */
    private static String serverField(String table, String id, String field) {
        try {
            return fetch(table, id, field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String fetch(String table, String id, String field) throws Exception {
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
}
