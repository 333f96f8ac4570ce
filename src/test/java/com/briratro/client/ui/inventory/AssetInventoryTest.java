/*
 * Checks the assets tab of the inventory screen against the seeded stub server: a serial-number
 * search narrows the list to one asset with its name, location and serial, and the My Assets
 * filter leaves only the empty state. Each test logs in, waits for work orders to sync, opens the
 * inventory tab and moves its pager to page 1. The list is read through the assets child fragment
 * inside the inventory parent fragment.
 */
package com.briratro.client.ui.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.briratro.client.ui.Steps;
import com.briratro.client.ui.inventory.tabs.assets.InventoryAssetsFragment;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse, search and filter my asset inventory. */
@RunWith(RobolectricTestRunner.class)
public class AssetInventoryTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void assetsTabListsDivisionAssetsAndSearchFindsBySerial() {
        FragmentActivity main = openAssets();
        ((SearchView) main.findViewById(R.id.search_view)).setQuery("BP200-0007", false);
        assertTrue(Host.waitUntil(() -> rows(main) == 1, 5000));
        assertEquals("Booster pump #7", text(main, R.id.asset_item_name));
        assertEquals("North", text(main, R.id.asset_item_location));
        assertEquals("BP200-0007", text(main, R.id.asset_item_serial_number));
    }

    @Test
    public void myAssetsFilterLeavesOutDivisionAssets() {
        FragmentActivity main = openAssets();
        main.findViewById(R.id.filter).performClick();
        Host.idle();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("com.briratro.client.widget.bottomSheet.BOTTOM_SHEET");
        ListView options = sheet.requireView().findViewById(R.id.option_list);
        // Asserts the filter sheet's third option is My Assets before tapping it, so a reordered
        // sheet fails here instead of applying another filter.
        assertEquals("My Assets", options.getAdapter().getItem(2).toString());
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        // nothing is on me in the seed: the empty state shows
        assertTrue(Host.waitUntil(() -> tab(main).requireView().findViewById(R.id.empty_state).getVisibility() == View.VISIBLE, 5000));
    }

    /**
     * Waits for the work-order table to fill as a sign that sync has run, then opens the inventory
     * tab at page 1 and waits up to 20 s for asset rows.
     */
    private static FragmentActivity openAssets() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(Host.waitUntil(() -> Steps.count(main, "Workorder") > 0, 20000));
        Steps.tab(main, R.id.nav_inventory);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        FragmentActivity activity = (FragmentActivity) main;
        assertTrue(Host.waitUntil(() -> rows(activity) > 0, 20000));
        return activity;
    }

    /**
     * The assets fragment is a child of the inventory parent fragment, so it is found through the
     * parent's child fragment manager.
     */
    private static Fragment tab(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InventoryParentFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof InventoryAssetsFragment) return child;
                }
            }
        }
        throw new AssertionError("no assets tab");
    }

    private static int rows(FragmentActivity main) {
        ListView list = tab(main).requireView().findViewById(R.id.listview);
        // Counts zero rows while the adapter is missing or the list is hidden, so the empty state
        // counts as no rows.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    private static String text(FragmentActivity main, int id) {
        ListView list = tab(main).requireView().findViewById(R.id.listview);
        // Inflates row 0 afresh from the adapter and reads one of its text views.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
