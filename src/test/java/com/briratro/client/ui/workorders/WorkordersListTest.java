/*
 * Robolectric tests of the work-order list on the main screen. They cover the tabs' contents and
 * order, search, grouping by reason, the map link, opening a card, pull to refresh, scanner input,
 * the unsent-changes banner, a date range and the add button's permission. loginAndSync starts the
 * seeded server, logs in, and waits for the sync and for a non-empty first tab, so each test
 * begins with a loaded list. The helpers reach through mainFragment to the ViewPager, each tab's
 * WorkordersFragment and its group header adapter. names flattens groups into work-order numbers,
 * and show switches tab before reading. Several tests change the local database directly and then
 * trigger a refresh or a broadcast.
 */
package com.briratro.client.ui.workorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.model.ItemGroup;
import com.briratro.client.ui.Steps;
import com.briratro.client.ui.mainWorkorder.MainWorkorderViewFragment;
import com.briratro.server.database.BriraTroDataHelper;
import com.briratro.server.model.workorder.Workorder;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The work-order list on the first tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WorkordersListTest {

    /**
     * Set by loginAndSync before each test and used by every helper.
     */
    private Activity main;

    @Before
    public void loginAndSync() throws Exception {
        Host.startServer(Host.SEED);
        main = Steps.login("leader@example.com", "fieldwork1");
        // Both the presence of Workorder rows and Steps.loginSyncDone must hold, so a partial sync
        // does not satisfy the wait.
        assertTrue("synced", Host.waitUntil(() -> Steps.count(main, "Workorder") > 0 && Steps.loginSyncDone(main), 60000));
        // Waits for the first tab's adapter to show at least one seeded order.
        assertTrue("listed", Host.waitUntil(() -> !names(0).isEmpty(), 10000));
    }

    @Test
    public void tabsListWorkOrdersByDateAndStatus() {
        // Today groups by status: In-Progress, Paused, Scheduled
        assertEquals("[WO-00001, WO-00003, WO-00002]", names(0).toString());
        // Open orders by date; the seed's times are relative to the clock, so only membership is fixed
        assertEquals("[WO-00001, WO-00002, WO-00003, WO-00005]", new java.util.TreeSet<>(show(1)).toString());
        // the cancelled WO-00006 is not fetched
        assertEquals("[WO-00004]", show(2).toString());
        // Only the count is fixed for tab 3; names keeps only numbers up to WO-00006.
        assertEquals(5, show(3).size());
    }

    @Test
    public void searchFiltersTheVisibleTabAsYouType() {
        SearchView search = main.findViewById(R.id.workorder_searchview);
        // The false argument means the query is not submitted, so the match comes from filtering
        // as the text changes.
        search.setQuery("dairy", false);
        // Lets the filter run before the tab is read.
        Host.idle();
        assertEquals("[WO-00002]", names(0).toString());
        // An empty query brings back the whole list in its original order.
        search.setQuery("", false);
        Host.idle();
        assertEquals("[WO-00001, WO-00003, WO-00002]", names(0).toString());
    }

    @Test
    public void sortByReasonGroupsAndKeepsWorkOrderWithoutReason() {
        // Clearing the reason of WO-00001 creates an order that has no group of its own.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase()
                .execSQL("UPDATE Workorder SET Work_Order_Reason = NULL WHERE Name = ?", new Object[] {"WO-00001"});
        // Chooses the Reason sort option, which regroups the first tab by work-order reason.
        mainFragment().onOptionSelect("Reason", 0, null, 1);
        // The header list is polled until the regrouping has produced an Installation group.
        assertTrue(Host.waitUntil(() -> headers().contains("Installation"), 10000));
        // The order without a reason sits under an empty-string header, and that group comes
        // first.
        assertEquals("", headers().get(0));
        assertTrue(headers().contains("Maintenance"));
    }

    @Test
    public void directionsHandTheMapsLinkToTheSystem() {
        View card = firstCard();
        card.findViewById(R.id.map_work_order).performClick();
        // Robolectric records the intent the click started instead of launching it.
        Intent maps = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The data string is also the failure message, so a wrong link is shown in the report.
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("http://maps.google.com/maps?daddr="));
    }

    @Test
    public void cardOpensTheWorkOrderPage() {
        firstCard().findViewById(R.id.workorder_item_container).performClick();
        // Lets the fragment transaction run before the fragment manager is inspected.
        Host.idle();
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MainWorkorderViewFragment));
        // The opened work order's name is put on the activity's intent under this key.
        assertEquals("WO-00001", main.getIntent().getStringExtra("com.briratro.server.model.workorder.name"));
        // let the page finish its first load so no work of it outlives the test
        assertTrue(Host.waitUntil(() -> loaded("WO-00001"), 30000));
    }

    @Test
    public void pullToRefreshFetchesTheWorkOrdersAgain() {
        // Removing WO-00002 locally leaves only a fresh fetch able to bring it back.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase()
                .execSQL("DELETE FROM Workorder WHERE Name = ?", new Object[] {"WO-00002"});
        // Calls the refresh handler directly, just as a pull gesture would.
        mainFragment().onRefresh();
        // Passes only once the order is back and the refresh indicator has stopped.
        assertTrue(Host.waitUntil(() -> names(0).contains("WO-00002") && !swipe().isRefreshing(), 30000));
    }

    @Test
    public void scannerBroadcastOpensMaterialEntryForTheInProgressWorkOrder() {
        // the inventory tab fetches the fieldworker's stock
        Steps.tab(main, R.id.nav_inventory);
        // Stock rows must be present before the scan, since a scanned code is matched against the
        // fieldworker's inventory.
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Material_Inv") > 0, 20000));
        Steps.tab(main, R.id.nav_work_orders);
        // The result is not asserted; a slow resume shows up later as a failed dialog wait.
        Host.waitUntil(() -> mainFragment() != null && mainFragment().isResumed(), 5000);
        show(1);
        // Sends the scanner's broadcast action with the scanned code as its data-string extra.
        main.sendBroadcast(new Intent("com.serviceecho.zebra.action").putExtra("com.symbol.datawedge.data_string", "0012345000011"));
        // The material-entry dialog is added to the list fragment's child fragment manager under
        // this tag.
        assertTrue(Host.waitUntil(() -> mainFragment().getChildFragmentManager()
                .findFragmentByTag("com.briratro.client.ui.workorder.item.material.used.dialog") != null, 10000));
    }

    @Test
    public void bannerShowsUnsentChangesAndItsButtonUploadsThem() {
        // Setting IsModified = 1 on WO-00002 gives the list an unsent change.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase()
                .execSQL("UPDATE Workorder SET Field_Message = ?, IsModified = 1 WHERE Name = ?", new Object[] {"Bring the long ladder", "WO-00002"});
        View banner = mainFragment().getView().findViewById(R.id.sync_banner);
        // The fragment's own broadcast makes it check for unsent changes again.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(WorkordersMainFragment.BROADCAST));
        assertTrue(Host.waitUntil(() -> banner.getVisibility() == View.VISIBLE, 10000));
        banner.findViewById(R.id.sync_button).performClick();
        // Checked without waiting, so the click must hide the banner straight away, before the
        // upload finishes.
        assertEquals(View.GONE, banner.getVisibility());
        // The upload is complete when no Workorder row is still flagged as modified.
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder WHERE IsModified = 1") == 0, 30000));
    }

    @Test
    public void pickedDateRangeLimitsTheList() throws Exception {
        show(1);
        // Opens the date-range picker, which is added under the tag Date_Range_Picker.
        mainFragment().onOptionSelect("Set Date Range", 5, null, 1);
        Host.idle();
        com.google.android.material.datepicker.MaterialDatePicker<?> picker = (com.google.android.material.datepicker.MaterialDatePicker<?>)
                ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("Date_Range_Picker");
        // the user taps yesterday, then the range's last day
        java.lang.reflect.Method selector = picker.getClass().getDeclaredMethod("getDateSelector");
        // getDateSelector is declared on the picker without public access, so it is reached
        // through reflection.
        selector.setAccessible(true);
        com.google.android.material.datepicker.DateSelector<?> range = (com.google.android.material.datepicker.DateSelector<?>) selector.invoke(picker);
        // the picker's days end at UTC midnight: west of Greenwich the day after tomorrow's is the first after today's last work order
        long today = java.time.LocalDate.now().toEpochDay() * 86400000L;
        // True when the default time zone is behind UTC right now.
        boolean west = java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) < 0;
        // The first select sets the range's start and the second sets its end. For example, on
        // epoch day 20000, today is 20000 * 86400000 = 1728000000000 ms, and the start is 86400000
        // ms earlier.
        range.select(today - 86400000L);
        // The end is today plus 2 days west of UTC, or plus 1 day otherwise, so it falls after
        // today's last order but before WO-00005.
        range.select(today + (west ? 2 : 1) * 86400000L);
        // Confirming the range applies it to tab 1.
        picker.getDialog().findViewById(R.id.confirm_button).performClick();
        // WO-00005 starts in two days
        assertTrue(Host.waitUntil(() -> names(1).toString().equals("[WO-00001, WO-00003, WO-00002]"), 30000));
    }

    @Test
    public void addButtonShowsOnlyWithCreatePermission() {
        View add = main.findViewById(R.id.add_workorder);
        // The seeded profile allows creating work orders, so the button starts out visible.
        assertTrue(Host.waitUntil(() -> add.getVisibility() == View.VISIBLE, 10000));
        // The Create column is bracketed because CREATE is an SQL keyword. The new row denies
        // creation of jbbfc__Workorder__c.
        BriraTroDataHelper.getBriraTroDataHelper(main).getWritableDatabase()
                .execSQL("INSERT INTO Profile_Line_Item (Name, Object_Type, [Create]) VALUES (?, ?, 0)", new Object[] {"Work orders", "jbbfc__Workorder__c"});
        // The broadcast makes the fragment read the permissions again.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(WorkordersMainFragment.BROADCAST));
        // The button is made INVISIBLE, not GONE, so it still takes its place in the layout.
        assertTrue(Host.waitUntil(() -> add.getVisibility() == View.INVISIBLE, 10000));
    }

    private androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe() {
        // Returns the tab container's SwipeRefreshLayout, whose isRefreshing state the refresh
        // test polls.
        return mainFragment().getView().findViewById(R.id.swipe_container_workorders_main);
    }

    private boolean loaded(String name) {
        // try-with-resources closes the cursor even when a read fails.
        try (android.database.Cursor c = BriraTroDataHelper.getBriraTroDataHelper(main).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM Workorder WHERE Name = ? AND Page_Loaded_Date IS NOT NULL", new String[] {name})) {
            c.moveToFirst();
            // True only when exactly one row with that name has Page_Loaded_Date set.
            return c.getInt(0) == 1;
        }
    }

    private WorkordersMainFragment mainFragment() {
        // Looked up by tag, so it returns null while the fragment is not attached, which the
        // scanner test's wait allows for.
        return (WorkordersMainFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(WorkordersMainFragment.FRAGMENTKEY);
    }

    private WorkordersFragment page(int tab) {
        // Each call reads the pager's adapter again, so it always reflects the current view.
        ViewPager pager = mainFragment().getView().findViewById(R.id.view_pager_workorders_main);
        return ((WorkordersPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    /** Shows a tab and waits for its list. */
    private List<String> show(int tab) {
        ((ViewPager) mainFragment().getView().findViewById(R.id.view_pager_workorders_main)).setCurrentItem(tab);
        // The wait's result is ignored: an empty tab returns an empty list after 10 s instead of
        // failing here.
        Host.waitUntil(() -> !names(tab).isEmpty(), 10000);
        return names(tab);
    }

    private List<ItemGroup> groups(int tab) {
        // An empty list before the tab's view or adapter exists lets names be polled safely before
        // loading finishes.
        if (page(tab).getView() == null) {
            return new ArrayList<>();
        }
        RecyclerView list = page(tab).getView().findViewById(R.id.recyclerview);
        return list.getAdapter() == null ? new ArrayList<>() : ((WorkordersGroupHeaderAdapter) list.getAdapter()).getObjects();
    }

    private List<String> headers() {
        List<String> headers = new ArrayList<>();
        for (ItemGroup group : groups(0)) {
            headers.add(group.getGroupHeader());
        }
        return headers;
    }

    /** Numbers of the seed's work orders in the order the tab shows them (other tests add to the shared stand-in server). */
    private List<String> names(int tab) {
        // Walks each group's children in adapter order, so the result keeps the order the tab
        // shows.
        List<String> names = new ArrayList<>();
        for (ItemGroup group : groups(tab)) {
            for (Object workorder : group.getChildItem()) {
                String name = ((Workorder) workorder).findJBBField("Name").getValueAsString();
                // compareTo is lexical, but the numbers are fixed-width, so "WO-00004" is kept and
                // "WO-00007" compares greater than "WO-00006" and is dropped.
                if (name.compareTo("WO-00006") <= 0) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private View firstCard() {
        RecyclerView list = page(0).getView().findViewById(R.id.recyclerview);
        // Measuring and laying out the list at 480 by 2000 px makes the RecyclerView create child
        // views under Robolectric.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The first child is the first group's row, and its inner workorder_recyclerview holds
        // that group's cards.
        RecyclerView cards = list.getChildAt(0).findViewById(R.id.workorder_recyclerview);
        return cards.getChildAt(0);
    }
}
