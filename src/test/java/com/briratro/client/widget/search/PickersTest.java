/*
 * Exercises the account and work-order-reason pickers and the simple picklist picker after a real
 * login against the seeded server. The rows helper reports the count of whichever list the picker
 * shows, RecyclerView or ListView, or -1 while it has no adapter or is hidden; tests poll it.
 * rowAction lays out the RecyclerView and fires a row toolbar menu action, and results are read
 * from the result code and intent Robolectric recorded.
 */
package com.briratro.client.widget.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briratro.client.ui.Steps;
import com.briratro.client.widget.search.account.AccountSelectionActivity;
import com.briratro.client.widget.search.workorderreason.WorkOrderReasonSelectionActivity;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.JBBObject;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The object pickers and the simple picklist picker. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Before
    public void startServer() throws Exception {
        // Each test starts a fresh server from the seed file.
        Host.startServer(Host.SEED);
    }

    private static Activity loggedIn() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        // Requires exactly three accounts and some account types; the later checks for three rows
        // depend on this.
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Account") == 3 && Steps.count(main, "AccountType") > 0, 30000));
        return main;
    }

    private static AccountSelectionActivity accountPicker(Activity main) {
        AccountSelectionActivity picker = Robolectric.buildActivity(AccountSelectionActivity.class,
                new Intent(main, AccountSelectionActivity.class)).setup().get();
        // A condition that is never true turns waitUntil into a 300 ms pause; its false result is
        // ignored.
        Host.waitUntil(() -> false, 300);
        return picker;
    }

    private static int rows(ObjectSelectionActivity picker) {
        RecyclerView list = picker.getRecyclerView();
        if (list == null) {
            ListView listView = picker.getListView();
            // Returning -1 rather than 0 keeps a wait for an empty list from passing before the
            // adapter exists.
            return listView.getAdapter() == null || listView.getVisibility() != View.VISIBLE ? -1 : listView.getAdapter().getCount();
        }
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps a menu action of a row's toolbar. */
    private static void rowAction(ObjectSelectionActivity picker, int position, int action) {
        RecyclerView list = picker.getRecyclerView();
        // Layout at 1080 by 1920 px binds the row holders needed by
        // findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        Toolbar toolbar = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.toolbar_object_selection_item);
        // performIdentifierAction runs the item's handler as a tap would; flags are 0.
        toolbar.getMenu().performIdentifierAction(action, 0);
    }

    @Test
    public void localSearchAndPickReturnTheAccount() {
        AccountSelectionActivity picker = accountPicker(loggedIn());
        assertTrue(Host.waitUntil(() -> rows(picker) == 3, 5000));
        // Typing filters locally: of the three accounts only one matches the text.
        picker.onQueryTextChange("Cobalt");
        assertTrue(Host.waitUntil(() -> rows(picker) == 1, 5000));
        // Adds the only remaining row, which finishes the picker.
        rowAction(picker, 0, R.id.add_object_selection_item_menu);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen JBBObject comes back as a Parcelable under RESULT.
        JBBObject account = shadowOf(picker).getResultIntent().getParcelableExtra(ObjectSelectionActivity.RESULT);
        assertEquals("Cobalt Office Park", account.findJBBField("Name").getValueAsString());
    }

    @Test
    public void removeReturnsOkWithoutAResult() {
        AccountSelectionActivity picker = accountPicker(loggedIn());
        assertTrue(Host.waitUntil(() -> rows(picker) == 3, 5000));
        // Remove returns OK with no RESULT extra, which distinguishes it from a pick.
        rowAction(picker, 0, R.id.remove_object_selection_item_menu);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertFalse(shadowOf(picker).getResultIntent().hasExtra(ObjectSelectionActivity.RESULT));
    }

    @Test
    public void submittedSearchFetchesFromTheServer() {
        Activity main = loggedIn();
        // Emptying local accounts means any row after submit must come from the server.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase().execSQL("DELETE FROM Account");
        AccountSelectionActivity picker = accountPicker(main);
        // Zero rather than -1: the list is visible with an empty adapter.
        assertTrue(Host.waitUntil(() -> rows(picker) == 0, 5000));
        // Submitting queries the server; the single match is shown and stored, so the table count
        // becomes 1.
        picker.onQueryTextSubmit("Acme");
        assertTrue(Host.waitUntil(() -> rows(picker) == 1, 10000));
        assertEquals(1, Steps.count(main, "Account"));
    }

    @Test
    public void pullToRefreshRefetchesTheReasons() {
        Activity main = loggedIn();
        // Emptying the reasons means rows after the refresh must come from the server.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase().execSQL("DELETE FROM Work_Order_Reason");
        WorkOrderReasonSelectionActivity picker = Robolectric.buildActivity(WorkOrderReasonSelectionActivity.class,
                new Intent(main, WorkOrderReasonSelectionActivity.class)).setup().get();
        assertTrue(Host.waitUntil(() -> rows(picker) == 0, 5000));
        // Sets refreshing as a swipe would before calling onRefresh directly, so the test can see
        // it cleared afterwards.
        picker.swipeRefreshLayout.setRefreshing(true);
        picker.onRefresh();
        assertTrue(Host.waitUntil(() -> rows(picker) == 3, 10000));
        assertFalse(picker.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void simplePickerListsThePicklistAndReturnsTheName() {
        Activity main = loggedIn();
        // The picker lists the rows of the named table and titles itself with the label resource.
        Intent intent = new Intent(main, SimpleSelectionActivity.class)
                .putExtra(SimpleSelectionActivity.TABLENAME, "AccountType")
                .putExtra(SimpleSelectionActivity.TABLELABEL, R.string.account_type);
        SimpleSelectionActivity picker = Robolectric.buildActivity(SimpleSelectionActivity.class, intent).setup().get();
        ListView list = picker.getListView();
        // The adapter must show one entry per AccountType row.
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == Steps.count(main, "AccountType"), 5000));
        View row = list.getAdapter().getView(0, null, list);
        // The adapter's items are plain strings.
        String first = (String) list.getAdapter().getItem(0);
        row.findViewById(R.id.add_object_selection).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Add on a row returns that row's string as the RESULT extra.
        assertEquals(first, shadowOf(picker).getResultIntent().getStringExtra(ObjectSelectionActivity.RESULT));
    }
}
